/*
 * Bob logs in first and Ann second, through field initializers that run for each test. The test
 * stores a system letter about Bob following someone and a keep by Bob of one of Ann's posts. It
 * lets SmsHelper and NotifyHelper fetch these into their local store, then builds MassageActivity
 * and checks the header's text, time and dots. It then clicks each row and checks the screen it
 * opens and the state the click clears.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.helper.NotifyHelper;
import com.obretro.core.helper.SmsHelper;
import com.obretro.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The message screen's header: the latest notice, the favourites' dot, the rows that open the lists. */
@RunWith(RobolectricTestRunner.class)
public class MassageActivityTest {

    private final StandInServer server = AccountTestHelper.server();
    private final JsonObject bob = StartSupport.logIn(server, "Bob");
    private final JsonObject ann = StartSupport.logIn(server, "Ann");

    @Test
    public void theHeaderShowsTheLatestNoticeAndTheCounters() {
        JsonObject letter = new JsonObject();
        letter.addProperty("id", 1);
        // The letter comes from uid "0" with an empty receiver and type 5. Its content is a JSON
        // object whose text the header shows and whose url carries Bob's id.
        letter.addProperty("suid", "0");
        letter.addProperty("ruid", "");
        letter.addProperty("type", 5);
        letter.addProperty("content", "{\"type\":\"002\",\"text\":\"Bob 关注了你\",\"textdetail\":\"Bob 关注了你\",\"url\":\""
                + bob.get("id").getAsString() + "\"}");
        // Stored to the second and shown to the minute, "2016-05-01 10:00".
        letter.addProperty("date", "2016-05-01 10:00:00");
        server.store().table("letters").add(letter);
        // Bob keeps a post of Ann's
        JsonObject post = new JsonObject();
        post.addProperty("id", 5);
        post.addProperty("uid", ann.get("id").getAsString());
        server.store().table("posts").add(post);
        JsonObject keep = new JsonObject();
        keep.addProperty("uid", bob.get("id").getAsString());
        keep.addProperty("bgid", 5);
        server.store().table("keeps").add(keep);
        // Both helpers are singletons tied to the application, so the instances read here are the
        // ones MassageActivity reads too.
        SmsHelper sms = SmsHelper.Instance(RuntimeEnvironment.getApplication());
        NotifyHelper notify = NotifyHelper.Instance(RuntimeEnvironment.getApplication());
        sms.GetNewSms(null);
        notify.GetNewNotify(info -> { });
        // The activity is built only after one notice preview is cached and the notify record
        // exists, because the header is filled from these stored values.
        until(() -> sms.GetSmsNoticePreview().size() == 1 && notify.GetNotifyFromDb() != null);

        MassageActivity activity = Robolectric.buildActivity(MassageActivity.class).setup().get();
        assertEquals("Bob 关注了你", ((TextView) activity.findViewById(R.id.systemMsgContent)).getText().toString());
        assertEquals("2016-05-01 10:00", ((TextView) activity.findViewById(R.id.systemMsgTime)).getText().toString());
        // The notice is still unread, so its dot shows. No visits were seeded, so the visitor dot
        // stays hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.systemMsgUnRead).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msgFavItemUnRead).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.msgVisitorUnRead).getVisibility());

        // the notices open read
        activity.findViewById(R.id.systemMsgLayout).performClick();
        Intent notices = shadowOf(activity).getNextStartedActivity();
        assertEquals(SystemNotificationActivity.class.getName(), notices.getComponent().getClassName());
        // Opening the notices marks the cached preview as read.
        assertTrue(sms.GetSmsNoticePreview().get(0).bRead);

        // the favourites' counter is cleared as its list opens
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.favoriteMsgLayout).performClick();
        Intent keepers = shadowOf(activity).getNextStartedActivity();
        assertEquals(MySpaceVisitorActivity.class.getName(), keepers.getComponent().getClassName());
        // The favourites row opens the visitor list with pageUsage 1, and its counter iSaveMyImage
        // is reset to 0.
        assertEquals(1, keepers.getIntExtra("pageUsage", -1));
        assertEquals(0, notify.GetNotifyFromDb().iSaveMyImage);

        ShadowLooper.idleMainLooper();
        // The old-messages row opens the chat list.
        activity.findViewById(R.id.mOldMsg).performClick();
        assertEquals(ChatMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
