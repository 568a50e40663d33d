/*
 * Login screen tests. Before each test, a user with CELL and "secret1" is created on the server
 * and LoginActivity is built. logIn() fills the number and password fields and presses the button.
 * Because answers arrive asynchronously, tests wait with until() and then check Cfgman's stored
 * ids, the activities and services started, the requests the server received and the messages
 * shown().
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obretro.AccountTestHelper;
import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.Service.PopupAdService;
import com.obretro.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String CELL = "13800000001";
    private final StandInServer server = AccountTestHelper.server();

    private LoginActivity activity;

    @Before
    public void setUp() {
        // The user must exist before the activity starts, so that the right-password test can log
        // in.
        AccountTestHelper.user(server, CELL, "secret1");
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(String phone, String pwd) {
        ((EditText) activity.findViewById(R.id.edtNumber)).setText(phone);
        ((EditText) activity.findViewById(R.id.edtPwd)).setText(pwd);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    /** The right password: the stand-in's session is kept, the phone's info posted, Main opened. */
    @Test
    public void logsIn() {
        // The count taken before logging in makes the later check require a new PhoneInfo post.
        int posted = server.received("/api/useraccount/PhoneInfo").size();
        logIn(CELL, "secret1");
        // The activity finishes only after a successful login, so finishing marks the point where
        // Cfgman has been filled.
        until(() -> activity.isFinishing());

        Cfgman cfg = Cfgman.Instance(activity);
        // cfg.uid is the session key the server handed out. Looking it up must lead back to this
        // phone's user.
        assertEquals(CELL, server.store().session(cfg.uid).get("cell").getAsString());
        assertEquals("u" + CELL, cfg.userRealID);
        assertEquals(CELL, cfg.uCell);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(shadowOf(activity).getAllStartedServices().stream()
                .anyMatch(i -> PopupAdService.class.getName().equals(i.getComponent().getClassName())));
        // The phone info is posted after the activity finishes, so it is waited for separately.
        until(() -> server.received("/api/useraccount/PhoneInfo").size() > posted);
        JsonObject device = server.store().find("devices", "userid", "u" + CELL);
        assertEquals("1", device.get("devicetype").getAsString());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        logIn(CELL, "secret2");
        String error = activity.getString(R.string.login_pwd_error);
        until(() -> shown(error));
        // A refused login leaves Cfgman's uid unset.
        assertNull(Cfgman.Instance(activity).uid);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anUnknownPhoneIsRefused() {
        logIn("13000000000", "secret1");
        String error = activity.getString(R.string.login_no);
        until(() -> shown(error));
        assertNull(Cfgman.Instance(activity).uid);
    }

    /** Fewer than 11 characters are not a phone number: nothing is sent. */
    @Test
    public void aShortNumberIsNotSent() {
        int sent = server.received("/api/useraccount/login").size();
        logIn("1380000", "secret1");
        // The short-number message is checked right away without waiting, because it is shown
        // before any request is made.
        assertTrue(shown(activity.getString(R.string.login_number_error)));
        assertEquals(sent, server.received("/api/useraccount/login").size());
    }

    @Test
    public void opensTheRegistration() {
        activity.findViewById(R.id.btnReg).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Forgot password: the stand-in sends the password by SMS; the link waits 60 s. */
    @Test
    public void findsThePassword() {
        int asked = server.received("/api/useraccount/findpass").size();
        ((EditText) activity.findViewById(R.id.edtNumber)).setText(CELL);
        TextView forget = (TextView) activity.findViewById(R.id.btnforget);
        forget.performClick();
        String sent = activity.getString(R.string.login_code);
        until(() -> shown(sent));
        assertEquals(asked + 1, server.received("/api/useraccount/findpass").size());
        // After the code is sent, the link stays unclickable and shows a countdown in seconds,
        // such as "60s".
        assertFalse(forget.isClickable());
        assertTrue(forget.getText().toString().matches("\\d+s"));
    }
}
