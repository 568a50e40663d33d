/*
 * Tests the real-name application screen against the account test server. Before each test the
 * user ann is logged in; each test then opens the screen with a logo extra and runs apply. apply
 * types a name, picks a birth year on the date dialog's year wheel and presses the auth button.
 * Outcomes are read from shown messages, the server's vipapplications table and its list of
 * received requests. A first application is stored with the name and birth date, and a second is
 * refused. An applicant aged fifteen sends no request, and an empty logo brings the image prompt.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.server.StandInServer;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RealNameAuthActivityTest {

    /**
     * setUp logs in against this server and the tests read its store and request log.
     */
    private final StandInServer server = AccountTestHelper.server();

    private JsonObject user;

    @Before
    public void setUp() {
        user = StartSupport.logIn(server, "ann");
    }

    private RealNameAuthActivity open(String logo) {
        // The logo extra is the head-image address; an empty string brings the image prompt in the
        // last test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealNameAuthActivity.class).putExtra("logo", logo);
        return Robolectric.buildActivity(RealNameAuthActivity.class, intent).setup().get();
    }

    /** Name, then the birth year picked in the date dialog, then the check is asked. */
    private void apply(RealNameAuthActivity activity, int yearsAgo) {
        EditText name = (EditText) activity.findViewById(R.id.edtName);
        // the user types the name: the field has the focus (Robolectric keeps it apart)
        shadowOf(activity).setCurrentFocus(name);
        name.setText("张三");
        activity.findViewById(R.id.modifydate).performClick();
        // On the year wheel, item 100 - yearsAgo is the year yearsAgo before now; 30 selects item
        // 70, and the first test's age assertion confirms the year chosen.
        Dialog date = ShadowDialog.getLatestDialog();
        ((WheelView) date.findViewById(R.id.year)).setCurrentItem(100 - yearsAgo);
        date.findViewById(R.id.btnok).performClick();
        activity.findViewById(R.id.btnAuth).performClick();
    }

    @Test
    public void appliesForTheRealNameCheck() {
        RealNameAuthActivity activity = open("http://img/uploadimg/1.jpg");
        apply(activity, 30);
        String done = activity.getString(R.string.real_apply_success);
        // The success message appears only after the server replies, so it is polled for.
        until(() -> shown(done));
        JsonObject application = server.store().find("vipapplications", "userid", user.get("id").getAsString());
        assertEquals("张三", application.get("name").getAsString());
        // The stored age is a date string starting with the birth year and a dash; with current
        // year N and 30 years ago, the prefix is N-30 followed by "-".
        assertTrue(application.get("age").getAsString().startsWith((Calendar.getInstance().get(Calendar.YEAR) - 30) + "-"));
        // Confirming the success dialog closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.mCustomDialogPositive).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondApplicationIsRefused() {
        apply(open("http://img/uploadimg/1.jpg"), 30);
        // The second attempt waits until the first application is in the store, so the refusal
        // reflects an existing application rather than a race.
        until(() -> server.store().find("vipapplications", "userid", user.get("id").getAsString()) != null);
        RealNameAuthActivity again = open("http://img/uploadimg/1.jpg");
        apply(again, 30);
        String refused = again.getString(R.string.real_apply);
        until(() -> shown(refused));
    }

    @Test
    public void underSixteenIsNotSent() {
        // The request count is taken before the screen opens; an equal count afterwards shows the
        // age check stopped the send on the device.
        int sent = server.received("/api/user/applyvip").size();
        RealNameAuthActivity activity = open("http://img/uploadimg/1.jpg");
        // Fifteen years is below the sixteen the test name gives as the minimum.
        apply(activity, 15);
        assertTrue(shown(activity.getString(R.string.real_to_young)));
        assertEquals(sent, server.received("/api/user/applyvip").size());
    }

    @Test
    public void aHeadImageMustBeUploadedFirst() {
        RealNameAuthActivity activity = open("");
        apply(activity, 30);
        assertTrue(shown(activity.getString(R.string.real_img)));
    }
}
