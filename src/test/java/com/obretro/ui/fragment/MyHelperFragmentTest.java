/*
 * Opens the helper tab of MainActivity for a logged-in user and checks what it shows and what it
 * opens. The first test seeds an application with status 2 and checks the name, the applying
 * status text and which tips are visible. It then opens the sign-up screen and delivers a result
 * with status 4 while the activity goes through pause, stop, restart and resume, and expects the
 * success text afterwards. The second test checks the help intent from the task panel, and checks
 * that a settings result of -2 clears the stored uid and hides the settings panel.
 */
package com.obretro.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.UserInfo;
import com.obretro.server.StandInServer;
import com.obretro.ui.activity.HelpActivity;
import com.obretro.ui.activity.JoinActivity;
import com.obretro.ui.activity.MainActivity;
import com.obretro.ui.activity.SettingActivity;
import com.obretro.utility.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MyHelperFragmentTest {

    private final StandInServer server = StartSupport.server();
    /**
     * open() sets controller and main, so each test must call it before it uses either one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Test
    public void showsTheUserTheSignUpStateAndTheMarksAndOpensTheSignUp() {
        JsonObject me = StartSupport.logIn(server, "Lin");
        JsonObject application = new JsonObject();
        application.addProperty("uid", me.get("id").getAsString());
        // Status 2 is expected to show the applying text below, and the same value comes back as
        // the curStatus extra of the sign-up intent.
        application.addProperty("status", 2);
        server.store().table("applications").add(application);
        // Passing true stores newOrderTip as true before the tab opens, and the test then expects
        // the order tip to be visible.
        TextView status = open(true);
        StartSupport.waitFor(() -> status.getText().length() > 0 && text(R.id.txvHelperName).length() > 0);
        assertEquals("Lin", text(R.id.txvHelperName));
        assertEquals(main.getString(R.string.helper_join_applying), status.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txvOrderTip).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.txvGuestTip).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txvJoinTip).getVisibility());

        main.findViewById(R.id.PanelJoin).performClick();
        ShadowActivity.IntentForResult join = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(JoinActivity.class.getName(), join.intent.getComponent().getClassName());
        // The default of 0 differs from the expected value, so a 2 proves that the extra was
        // actually put.
        assertEquals(2, join.intent.getIntExtra("curStatus", 0));
        assertEquals("Lin", ((UserInfo) join.intent.getSerializableExtra("curUser")).getName());
        // The activity is stopped before the result arrives and restarted afterwards, as when a
        // user returns from another screen, and the status text is checked only after resume.
        controller.pause().stop();
        // The result is delivered for the join intent with result code 1000199 and curStatus 4;
        // after the restart the label reads success and the join tip is hidden.
        shadowOf(main).receiveResult(join.intent, 1000199, new Intent().putExtra("curStatus", 4));
        controller.restart().resume();
        assertEquals(main.getString(R.string.helper_join_success), status.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.txvJoinTip).getVisibility());
    }

    @Test
    public void opensTheHelpPagesAndLogsOutFromTheSettings() {
        StartSupport.logIn(server, "Lin");
        open(false);
        main.findViewById(R.id.PanelTask).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // The help action extra is the fragment's class name followed by ".task".
        assertEquals(MyHelperFragment.class.getName() + ".task", help.getStringExtra(HelpActivity.HELP_ACTION));

        main.findViewById(R.id.PanelSetting).performClick();
        ShadowActivity.IntentForResult setting = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), setting.intent.getComponent().getClassName());
        // After the settings screen returns result code -2, the uid held by Cfgman is expected to
        // be null.
        shadowOf(main).receiveResult(setting.intent, -2, new Intent());
        assertNull(Cfgman.Instance(main).uid);
        // This applies the fragment change that follows the logout, so the visibility check below
        // sees its result.
        main.getSupportFragmentManager().executePendingTransactions();
        assertFalse(main.findViewById(R.id.PanelSetting).isShown());
    }

    /**
     * Builds and sets up a fresh MainActivity and stores newOrderTip in the preferences. It then
     * opens the helper tab and runs the pending transaction so that the tab's views exist, and
     * returns the join-status label.
     */
    private TextView open(boolean newOrder) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        PrefsUtil.put(main, "newOrderTip", newOrder);
        main.findViewById(R.id.btnMyHelper).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return main.findViewById(R.id.txvJoinStatus);
    }

    /**
     * Reads the text of the view with this id; the cast fails if that view is not a TextView.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
