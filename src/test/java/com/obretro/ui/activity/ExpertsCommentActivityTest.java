/*
 * Checks the comment screen for a booking. setUp logs a user in and creates a booking with status
 * 3 through ExpertTestHelper, and open() starts the activity for that booking's orderid. The first
 * test sets three stars with key presses, types a comment and posts it. It then reads the comment,
 * rating and status back from the booking object, which the server updates in place, and checks
 * the result code and that the activity finishes. The second test posts only spaces and checks
 * that no AddComment request goes out and the status stays 3.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obretro.AccountTestHelper;
import com.obretro.ExpertTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.server.StandInServer;
import com.obretro.ui.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rating a booking that was met: the stars and the comment, then the booking is done. */
@RunWith(RobolectricTestRunner.class)
public class ExpertsCommentActivityTest {

    private final StandInServer server = AccountTestHelper.server();

    /**
     * The booking made in setUp; the tests read its fields after the server has handled a post.
     */
    private JsonObject order;

    @Before
    public void setUp() {
        JsonObject user = StartSupport.logIn(server, "ann");
        // Status 3 is the state before commenting: the success test expects it to become 4, and
        // the blank test expects it to stay 3.
        order = ExpertTestHelper.booking(server, user, "e1", 3);
    }

    private ExpertsCommentActivity open() {
        // The intent, built by the activity's own createIntent, carries only the booking's
        // orderid.
        return Robolectric.buildActivity(ExpertsCommentActivity.class, ExpertsCommentActivity.createIntent(
                RuntimeEnvironment.getApplication(), order.get("orderid").getAsString())).setup().get();
    }

    @Test
    public void theStarsAndTheCommentAreStored() {
        ExpertsCommentActivity activity = open();
        RatingBar bar = (RatingBar) activity.findViewById(R.id.mExpertComBar);
        // the user moves the stars along with the keys: three steps from none
        bar.requestFocus();
        for (int i = 0; i < 3; i++) {
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        ((EditText) activity.findViewById(R.id.mExpertComContent)).setText("讲得很细，层次的问题解决了。");
        activity.findViewById(R.id.mExpertComPost).performClick();

        String done = activity.getString(R.string.expert_comment_success);
        // The post is answered asynchronously, so the test waits for the success message before
        // reading the booking.
        until(() -> shown(done));
        assertEquals("讲得很细，层次的问题解决了。", order.get("comment").getAsString());
        assertEquals(3, order.get("rating").getAsInt());
        assertEquals(4, order.get("status").getAsInt());
        // After a successful post the activity returns result code 10000 and finishes.
        assertEquals(10000, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBlankCommentIsNotSent() {
        ExpertsCommentActivity activity = open();
        ((EditText) activity.findViewById(R.id.mExpertComContent)).setText("   ");
        // Counting the requests before the click shows that the blank comment added none.
        int sent = server.received("/api/expert/AddComment").size();
        activity.findViewById(R.id.mExpertComPost).performClick();
        assertTrue(shown(activity.getString(R.string.com_content_empty)));
        assertEquals(sent, server.received("/api/expert/AddComment").size());
        assertEquals(3, order.get("status").getAsInt());
    }
}
