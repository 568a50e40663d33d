/*
 * Drives SystemNotificationActivity with notices written straight into the server's letters table.
 * SmsHelper's GetNewSms fetches the notice into the preview that the activity lists. Tapping a row
 * opens BlogDetailActivity for the post named in the notice's url, or shows com_not_blog when no
 * such post exists. JUnit builds a new instance for each test, so server and ann are new each
 * time. Ann is logged in before the test adds posts and notices.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.core.helper.SmsHelper;
import com.obretro.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The system's notices: fetched with the letters, listed, a tap opens what they are about. */
@RunWith(RobolectricTestRunner.class)
public class SystemNotificationActivityTest {

    private final StandInServer server = AccountTestHelper.server();
    private final JsonObject ann = StartSupport.logIn(server, "Ann");

    /** A notice of the system to everyone, about a post, as the stand-in would keep it. */
    private void notice(int id, String text, String postId) {
        JsonObject content = new JsonObject();
        content.addProperty("type", "003");
        content.addProperty("text", text);
        content.addProperty("textdetail", text);
        content.addProperty("url", postId);
        JsonObject letter = new JsonObject();
        letter.addProperty("id", id);
        letter.addProperty("suid", "0");
        letter.addProperty("ruid", "");
        letter.addProperty("type", 5);
        // The content is stored as one JSON string: the inner object with type, text, textdetail
        // and url is serialized by toString().
        letter.addProperty("content", content.toString());
        // The id is spliced in as the day digit, so it produces a two-digit day only for ids 1 to
        // 9.
        letter.addProperty("date", "2016-05-0" + id + " 10:00:00");
        server.store().table("letters").add(letter);
    }

    private ListView noticesFetchedAndShown() {
        SmsHelper sms = SmsHelper.Instance(RuntimeEnvironment.getApplication());
        // The fetch is polled with until, and the wait ends at exactly one preview, which matches
        // the single notice each test stores.
        sms.GetNewSms(null);
        until(() -> sms.GetSmsNoticePreview().size() == 1);
        // The activity is built only after the preview is filled, so its list draws on notices
        // that have already been fetched.
        SystemNotificationActivity activity = Robolectric.buildActivity(SystemNotificationActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.notificationList);
        // The adapter can be set after setup(), so the wait covers both its presence and a
        // non-empty count.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void aNoticeOpensItsPost() {
        JsonObject post = new JsonObject();
        post.addProperty("id", 77);
        // The post's uid is the logged-in Ann's id, and its id 77 is the one the notice points at
        // through its url.
        post.addProperty("uid", ann.get("id").getAsString());
        post.addProperty("content", "夏日短发");
        server.store().table("posts").add(post);
        notice(1, "你的作品被推荐到首页", "77");

        ListView list = noticesFetchedAndShown();
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(StartSupport.texts(row).contains("你的作品被推荐到首页"));
        // A visible mChatItemDetailGo shows that the row offers to open something.
        assertEquals(View.VISIBLE, row.findViewById(R.id.mChatItemDetailGo).getVisibility());
        row.performClick();
        // The row's context is the activity that shows the list, so that activity's shadow records
        // what the tap starts.
        Activity opened = (Activity) list.getContext();
        // The start is waited for with peek, which leaves the intent in place for the get that
        // follows.
        until(() -> shadowOf(opened).peekNextStartedActivity() != null);
        Intent intent = shadowOf(opened).getNextStartedActivity();
        assertEquals(BlogDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(77, ((SelectFavHairInfo) intent.getSerializableExtra("blogData")).getId());
    }

    /** A notice whose post is gone says so and opens nothing. */
    @Test
    public void aNoticeOfARemovedPostSaysSo() {
        // No post 78 is ever stored, so looking it up finds nothing.
        notice(1, "你的作品被推荐到首页", "78");
        ListView list = noticesFetchedAndShown();
        list.getAdapter().getView(0, null, list).performClick();
        SystemNotificationActivity activity = (SystemNotificationActivity) list.getContext();
        until(() -> shown(activity.getString(R.string.com_not_blog)));
        // getNextStartedActivity returns null when nothing was started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
