package com.obretro.core.helper;

import static org.junit.Assert.assertEquals;

import com.lidroid.xutils.DbUtils;
import com.obretro.StartSupport;
import com.obretro.core.data.SmsInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsHelperTest {

    private final String me = StartSupport.logIn(StartSupport.server(), "Lin").get("id").getAsString();
    private final SmsHelper sms = SmsHelper.Instance(RuntimeEnvironment.getApplication());

    private void stored(int id, String from, String to, boolean read) throws Exception {
        SmsInfo info = new SmsInfo();
        info.id = id;
        info.mSoUid = from;
        info.mToUid = to;
        info.mSmsGroup = from.equals(me) ? to : from;
        info.MyUid = me;
        info.SmsContent = "m" + id;
        info.bRead = read;
        DbUtils.create(RuntimeEnvironment.getApplication()).save(info);
    }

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
        assertEquals(2, sms.GetUnReadSmsCount());
        assertEquals(2, sms.GetSmsByUser("ann").size());

        sms.SetMessageReadByUser("ann");
        assertEquals(1, sms.GetUnReadSmsCount());

        sms.DeleteMessageByUserID("bob");
        assertEquals(List.of("0", "ann"), partners(sms.GetSmsPreview()));
        assertEquals("0", sms.GetLastUnReadSms().mSoUid);
    }
}
