/*
 * Exercises UserInfoActivity through the ProfileTesting helpers. The tests cover following and
 * unfollowing a stylist, checking the fan count each time the page is reopened. They also check
 * the send message button on a page whose uid matches no user, and an admin blocking a user from
 * the picture's long-press dialog. open() starts the page for a user's id and waits until the name
 * is drawn, so later reads see the loaded profile.
 */
package com.obretro.ui.activity;

import static com.obretro.ProfileTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.obretro.Cfgman;
import com.obretro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private UserInfoActivity open(JsonObject user) throws Exception {
        final UserInfoActivity page = start(UserInfoActivity.class, new Intent().putExtra("uid", user.get("id").getAsString()));
        until(() -> text(page, R.id.txvName).equals(user.get("name").getAsString()));
        return page;
    }

    /** A stylist's page: following counts one fan more, unfollowing one fewer; scores as rings. */
    @Test
    public void followThenUnfollowAndTheCounts() throws Exception {
        JsonObject stylist = user("Mia", 2);
        stylist.addProperty("indexscore", 12);
        stylist.addProperty("activescore", 7);
        logIn(user("Ann", 0));

        UserInfoActivity page = open(stylist);
        assertEquals("0", text(page, R.id.txvFans));
        // indexscore 12 shows as 95% and activescore 7 as 70%, which pins down two points of the
        // page's mapping from score to percentage.
        assertEquals("95%", text(page, R.id.txvHotPer));
        assertEquals("70%", text(page, R.id.txvActivePer));
        CheckBox follow = (CheckBox) page.findViewById(R.id.btnDoAtt);
        assertEquals(View.VISIBLE, page.findViewById(R.id.PanelMasterButton).getVisibility());

        follow.performClick();
        // The label changes only after the follow is handled, so it is waited for rather than read
        // at once.
        until(() -> follow.getText().toString().equals("已关注"));
        assertTrue(follow.isChecked());
        // Reopening loads the user again, so the fan count reflects the follow that the server
        // stored.
        page = open(stylist);
        assertEquals("1", text(page, R.id.txvFans));
        CheckBox again = (CheckBox) page.findViewById(R.id.btnDoAtt);
        assertTrue(again.isChecked());

        again.performClick();
        until(() -> again.getText().toString().equals("关注"));
        // Unfollowing brings the fan count back from 1 to 0.
        assertEquals("0", text(open(stylist), R.id.txvFans));
    }

    /** A page whose user did not load stays open when send message is tapped. */
    @Test
    public void sendMessageWaitsForTheUser() throws Exception {
        logIn(user("Ann", 0));
        UserInfoActivity page = start(UserInfoActivity.class, new Intent().putExtra("uid", "nobody"));
        // Any dialog must be closed before the tap, so the tap comes after the load attempt has
        // ended.
        until(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        page.findViewById(R.id.btnSendMsg).performClick();
        // No activity starts, because no user was loaded to send a message to.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    /** An admin blocks a user from a long press on the user's picture. */
    @Test
    public void anAdminBlocksAUser() throws Exception {
        JsonObject admin = user("Root", 0);
        admin.addProperty("adminrole", 1);
        logIn(admin);
        Cfgman.Instance(RuntimeEnvironment.getApplication()).isAdmin = true;
        JsonObject spammer = user("Spam", 0);
        UserInfoActivity page = open(spammer);

        page.findViewById(R.id.imvLogo).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mUserInfoBlock).performClick();
        until(() -> "屏蔽成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The server changes the same JsonObject it was given, so status -1 can be read from
        // spammer directly.
        assertEquals(-1, spammer.get("status").getAsInt());
    }
}
