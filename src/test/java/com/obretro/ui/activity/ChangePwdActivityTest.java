/*
 * Exercises the change-password screen through its three fields and its finish button, against the
 * account test server. Each test logs in a user whose password on the server is secret and keeps
 * the session id held by Cfgman. It then checks the server's user row and Cfgman after a change. A
 * successful change replaces the password and logs out. A wrong old password, a rejected form or
 * an unknown session leaves the password unchanged. Asynchronous outcomes are awaited with until.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obretro.AccountTestHelper;
import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

    private final StandInServer server = AccountTestHelper.server();

    /**
     * The user row returned by the login; its pass field shows whether a change reached the
     * server.
     */
    private JsonObject user;
    private String uid;
    private ChangePwdActivity activity;

    @Before
    public void setUp() {
        user = StartSupport.logIn(server, "ann");
        // The session id right after login, compared later to show that a failed change keeps the
        // session.
        uid = Cfgman.Instance(RuntimeEnvironment.getApplication()).uid;
        activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
    }

    /**
     * Fills the old, new and confirmation fields, then presses finish, which starts validation and
     * any request.
     */
    private void change(String old, String pwd, String confirm) {
        ((EditText) activity.findViewById(R.id.edtOld)).setText(old);
        ((EditText) activity.findViewById(R.id.edtNew)).setText(pwd);
        ((EditText) activity.findViewById(R.id.edtNewConfirm)).setText(confirm);
        activity.findViewById(R.id.btnFinish).performClick();
    }

    /** The stand-in keeps the new password; the app logs out and opens Main, then the login. */
    @Test
    public void changesThePassword() {
        change("secret", "new456", "new456");
        until(() -> activity.isFinishing());
        assertEquals("new456", user.get("pass").getAsString());
        // A successful change clears the session id in Cfgman.
        assertNull(Cfgman.Instance(activity).uid);
        // the latest first: the login opens over Main
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongOldPasswordChangesNothing() {
        change("old999", "new456", "new456");
        // This failure message comes back with the server's reply, so the test waits for it to be
        // shown.
        String fail = activity.getString(R.string.change_update_fail);
        until(() -> shown(fail));
        assertEquals("secret", user.get("pass").getAsString());
        assertEquals(uid, Cfgman.Instance(activity).uid);
    }

    @Test
    public void theNewPasswordMustDifferFromTheOld() {
        // Counting requests before and after shows that a new password equal to the old one is
        // rejected on the device, with no request sent.
        int sent = server.received("/api/useraccount/updatepass").size();
        change("secret", "secret", "secret");
        assertEquals(true, shown(activity.getString(R.string.change_new_or_notsame)));
        assertEquals(sent, server.received("/api/useraccount/updatepass").size());
    }

    /** A session the stand-in no longer knows (status -1000): AsynHelper says so and opens the login. */
    @Test
    public void aLostSessionOpensTheLogin() {
        // An id the server does not know, written into the shared Cfgman, makes the server reject
        // the request.
        Cfgman.Instance(activity).uid = "gone";
        change("secret", "new456", "new456");
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, shown(activity.getString(R.string.com_try_agin_login)));
        assertEquals("secret", user.get("pass").getAsString());
    }
}
