/*
 * Walks the four-step registration screen against the account test server, recognising each step
 * by its panel becoming visible. Phone and two passwords request an SMS code, the code is checked,
 * and registering creates the user. The code is read back from the server's smscodes table, so no
 * test needs to know it in advance. Other tests cover a wrong code, passwords that differ (no code
 * is sent), and an already registered phone. A registered phone is offered a password reminder
 * sent through the findpass request.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The one phone number every test uses; codes and users are looked up by it in the cell
     * column.
     */
    private static final String CELL = "13800000001";
    private final StandInServer server = AccountTestHelper.server();

    private RegisterActivity activity;

    @Before
    public void setUp() {
        // Each test gets a newly built screen taken through its full start-up lifecycle.
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * All steps are panels inside the one activity, so the current step is told by which panel is
     * visible.
     */
    private boolean showing(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Step 1: phone and password twice, then the stand-in sends an SMS code. */
    private void askCode() {
        type(R.id.mRegisterPhone, CELL);
        type(R.id.mRegisterPwd, "abc123");
        type(R.id.mRegisterRePwd, "abc123");
        activity.findViewById(R.id.mRegisterCheckPhone).performClick();
    }

    @Test
    public void registersWithTheSmsCode() {
        askCode();
        // The code request completes asynchronously, so step 2 is polled for.
        until(() -> showing(R.id.mRegisterStep2));
        type(R.id.mRegisterCode, server.store().find("smscodes", "cell", CELL).get("code").getAsString());
        activity.findViewById(R.id.mRegisterCheckCode).performClick();
        until(() -> showing(R.id.mRegisterStep3));
        assertEquals(CELL, ((TextView) activity.findViewById(R.id.mRegisterUserPhone)).getText().toString());

        activity.findViewById(R.id.mRegisterReg).performClick();
        until(() -> showing(R.id.mRegisterStep4));
        JsonObject user = server.store().find("users", "cell", CELL);
        assertEquals("abc123", user.get("pass").getAsString());
        assertEquals(1, user.get("did").getAsInt());
    }

    @Test
    public void aWrongCodeIsRefused() {
        askCode();
        until(() -> showing(R.id.mRegisterStep2));
        String code = server.store().find("smscodes", "cell", CELL).get("code").getAsString();
        // Picks any code other than the real one: if the real code is 0000, 1111 is typed, so the
        // entry is always wrong.
        type(R.id.mRegisterCode, code.equals("0000") ? "1111" : "0000");
        activity.findViewById(R.id.mRegisterCheckCode).performClick();
        String error = activity.getString(R.string.register_verifycode_error);
        until(() -> shown(error));
        // After the error the screen stays on step 2 and no user exists for the phone.
        assertTrue(showing(R.id.mRegisterStep2));
        assertNull(server.store().find("users", "cell", CELL));
    }

    @Test
    public void passwordsThatDifferAskNoCode() {
        // The count is taken before the click, so an unchanged count afterwards proves the
        // mismatch blocks the send.
        int sent = server.received("/api/message/sendcode").size();
        type(R.id.mRegisterPhone, CELL);
        type(R.id.mRegisterPwd, "abc123");
        type(R.id.mRegisterRePwd, "abc124");
        activity.findViewById(R.id.mRegisterCheckPhone).performClick();
        assertTrue(shown(activity.getString(R.string.register_re_pwd_error)));
        assertEquals(sent, server.received("/api/message/sendcode").size());
    }

    /** A registered phone is offered its password, which the stand-in sends by SMS. */
    @Test
    public void findsThePasswordOfARegisteredPhone() {
        // Creating the user first makes CELL a registered phone, so step 1 ends in the offer
        // dialog instead of step 2.
        AccountTestHelper.user(server, CELL, "old123");
        askCode();
        String offer = activity.getString(R.string.register_vip);
        until(() -> shown(offer));
        // Counting only after the offer appears means the one extra request below comes from the
        // dialog's confirm button alone.
        int asked = server.received("/api/useraccount/findpass").size();
        ShadowDialog.getLatestDialog().findViewById(R.id.mCustomDialogPositive).performClick();
        String sent = activity.getString(R.string.register_login);
        until(() -> shown(sent));
        assertEquals(asked + 1, server.received("/api/useraccount/findpass").size());
    }
}
