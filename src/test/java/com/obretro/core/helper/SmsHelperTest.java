/*
 * Tests SmsHelper's local message queries against rows saved straight into the DbUtils database,
 * and its sync of new messages from the server's letters table. Rows are written with stored under
 * the logged-in account me. The preview, unread count, per-partner conversation, mark-read and
 * delete calls are then checked against those rows. A third test drops the mSmsGroup column before
 * GetNewSms runs and expects the synced message to be found.
 */
package com.obretro.core.helper;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.obretro.AccountTestHelper;
import com.obretro.StartSupport;
import com.obretro.core.data.SmsInfo;
import com.obretro.server.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsHelperTest {

    /**
     * JUnit builds a new instance for each test, so these fields, and the login, are set up anew
     * per test.
     */
    private final StandInServer server = StartSupport.server();
    private final String me = StartSupport.logIn(server, "Lin").get("id").getAsString();
    private final SmsHelper sms = SmsHelper.Instance(RuntimeEnvironment.getApplication());

    private void stored(int id, String from, String to, boolean read) throws Exception {
        SmsInfo info = new SmsInfo();
        info.id = id;
        info.mSoUid = from;
        info.mToUid = to;
        // The group is the other party: the sender when someone else wrote, the recipient when me
        // wrote. Rows 1 and 2 of the first test therefore share group ann.
        info.mSmsGroup = from.equals(me) ? to : from;
        info.MyUid = me;
        info.SmsContent = "m" + id;
        info.bRead = read;
        DbUtils.create(RuntimeEnvironment.getApplication()).save(info);
    }

    /**
     * Collects mToUid of each preview row. The first test expects partner ids here even for
     * received rows, so it relies on GetSmsPreview putting the partner in mToUid.
     */
    private static List<String> partners(List<SmsInfo> preview) {
        List<String> uids = new ArrayList<>();
        for (SmsInfo s : preview) {
            uids.add(s.mToUid);
        }
        return uids;
    }

    @Test
    public void thePreviewHasOneRowAPartnerAndReadingOrDeletingAChangesIt() throws Exception {
        stored(1, "ann", me, false);
        stored(2, me, "ann", true);
        stored(3, "bob", me, true);
        stored(4, "0", me, false);
        // newest conversation first, the system's always at the front
        assertEquals(List.of("0", "bob", "ann"), partners(sms.GetSmsPreview()));
        // Rows 1 and 4 are unread; row 3 is read, and row 2 was sent by me and marked read.
        assertEquals(2, sms.GetUnReadSmsCount());
        // Both directions count toward ann's conversation: row 1 received and row 2 sent.
        assertEquals(2, sms.GetSmsByUser("ann").size());

        sms.SetMessageReadByUser("ann");
        // Once ann's row 1 is read, only row 4 from uid 0 is still unread.
        assertEquals(1, sms.GetUnReadSmsCount());

        sms.DeleteMessageByUserID("bob");
        assertEquals(List.of("0", "ann"), partners(sms.GetSmsPreview()));
        // Row 4 is the only unread row left, so it is the one returned.
        assertEquals("0", sms.GetLastUnReadSms().mSoUid);
    }

    @Test
    public void aConversationHoldsOnlyTheMessagesOfTheAccountInUse() throws Exception {
        stored(1, "ann", me, false);
        // Saved under another account (MyUid kim) but in group ann; it must not show in me's
        // conversation with ann.
        SmsInfo other = new SmsInfo();
        other.id = 2;
        other.mSoUid = "kim";
        other.mToUid = "ann";
        other.mSmsGroup = "ann";
        other.MyUid = "kim";
        other.SmsContent = "kim's";
        DbUtils.create(RuntimeEnvironment.getApplication()).save(other);
        assertEquals(List.of("m1"), contents(sms.GetSmsByUser("ann")));
    }

    @Test
    public void aTableFromBeforeTheGroupColumnIsMigratedAndSynced() throws Exception {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
        db.createTableIfNotExist(SmsInfo.class);
        // Leaves the table without the group column before any sync, so GetNewSms has to cope with
        // that schema.
        db.getDatabase().execSQL("alter table com_obretro_core_data_SmsInfo drop column mSmsGroup");
        JsonObject letter = new JsonObject();
        letter.addProperty("id", 1);
        letter.addProperty("suid", "0");
        letter.addProperty("ruid", me);
        letter.addProperty("type", 0);
        // The content field is itself a JSON string, escaped inside the letter.
        letter.addProperty("content", "{\"type\":\"002\",\"text\":\"hello\",\"textdetail\":\"hello\",\"url\":\"\"}");
        letter.addProperty("date", "2016-05-01 10:00:00");
        server.store().table("letters").add(letter);
        // The stored message is not asserted at once but polled with until.
        sms.GetNewSms(null);
        AccountTestHelper.until(() -> sms.GetSmsByUser("0").size() == 1);
    }

    private static List<String> contents(List<SmsInfo> messages) {
        List<String> texts = new ArrayList<>();
        for (SmsInfo s : messages) {
            texts.add(s.SmsContent);
        }
        return texts;
    }
}
