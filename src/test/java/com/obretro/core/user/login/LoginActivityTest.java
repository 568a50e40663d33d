/*
 * Drives LoginActivity through its phone and password fields against a server seeded in setUp with
 * one user, CELL with password secret1. A correct login must leave the session in Cfgman, start
 * MainActivity and PopupAdService, and request the user info. A wrong password shows the error and
 * leaves no uid. The forget link asks the server to send the password and turns into a countdown.
 */
package com.obretro.core.user.login;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.obretro.AccountTestHelper;
import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.Service.PopupAdService;
import com.obretro.ui.activity.MainActivity;
import com.obretro.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The newer login (opened by the expert, stylist, blog and shop screens). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String CELL = "13800000001";
    /**
     * A field, so each test instance gets its server from AccountTestHelper before setUp seeds the
     * user.
     */
    private final StandInServer server = AccountTestHelper.server();

    private LoginActivity activity;

    @Before
    public void setUp() {
        AccountTestHelper.user(server, CELL, "secret1");
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields and clicks login; the phone is always CELL and only the password varies.
     */
    private void logIn(String pwd) {
        ((EditText) activity.findViewById(R.id.mLoginPhone)).setText(CELL);
        ((EditText) activity.findViewById(R.id.mLoginPwd)).setText(pwd);
        activity.findViewById(R.id.mLoginLogin).performClick();
    }

    /** The session stays in Cfgman, the user's info is read into the app, Main opens. */
    @Test
    public void logsIn() {
        // Counts the getinfo requests already received, so the last check demands a new one
        // whatever came before.
        int read = server.received("/api/useraccount/getinfo").size();
        logIn("secret1");
        // The activity finishing is the sign that the login has completed, so the checks wait for
        // it.
        until(() -> activity.isFinishing());
        Cfgman cfg = Cfgman.Instance(activity);
        // The session stored on the server under Cfgman's uid must belong to CELL.
        assertEquals(CELL, server.store().session(cfg.uid).get("cell").getAsString());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(activity).getAllStartedServices().stream()
                .anyMatch(i -> PopupAdService.class.getName().equals(i.getComponent().getClassName())));
        until(() -> server.received("/api/useraccount/getinfo").size() > read);
    }

    @Test
    public void aWrongPasswordIsRefused() {
        logIn("secret2");
        String error = activity.getString(R.string.login_pwd_error);
        until(() -> shown(error));
        // A refused login must leave Cfgman with no uid.
        assertNull(Cfgman.Instance(activity).uid);
        assertFalse(activity.isFinishing());
    }

    /** Forgot password: the stand-in sends it by SMS and the link counts down. */
    @Test
    public void findsThePassword() {
        // Same baseline count as in logsIn, so exactly one new findpass request is required.
        int asked = server.received("/api/useraccount/findpass").size();
        ((EditText) activity.findViewById(R.id.mLoginPhone)).setText(CELL);
        TextView forget = (TextView) activity.findViewById(R.id.mLoginForget);
        forget.performClick();
        String sent = activity.getString(R.string.login_code);
        until(() -> shown(sent));
        assertEquals(asked + 1, server.received("/api/useraccount/findpass").size());
        // During the countdown the link can't be clicked and its text is digits followed by s.
        assertFalse(forget.isClickable());
        assertTrue(forget.getText().toString().matches("\\d+s"));
    }
}
