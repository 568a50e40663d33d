/*
 * Tests the course buy screen against the server from AccountTestHelper.server(), with Ann logged
 * in and one course by Mr Wu priced at 30. Each test builds the screen through open(), acts on its
 * buttons or dialogs, and then checks the next started activity and the balance or tables on the
 * server. The three cases are a coin purchase followed by a refusal, a video preview, and a redeem
 * code that works only once.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static com.obretro.EducationTesting.balance;
import static com.obretro.EducationTesting.coins;
import static com.obretro.EducationTesting.course;
import static com.obretro.EducationTesting.teacher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.EducationInfo;
import com.obretro.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EduBuyActivityTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh server, login
     * and course from these field initialisers.
     */
    private final StandInServer server = AccountTestHelper.server();
    private final JsonObject me = StartSupport.logIn(server, "Ann");
    private final JsonObject course = course(server, teacher(server, "Mr Wu"), "Perms", 1, 30, "烫发");

    /**
     * Turns the course JSON into an EducationInfo with Gson on each call, so properties added to
     * course before the call, as in the preview test, reach the screen.
     */
    private EduBuyActivity open() {
        EducationInfo info = new Gson().fromJson(course, EducationInfo.class);
        return Robolectric.buildActivity(EduBuyActivity.class,
                EduBuyActivity.newIntent(RuntimeEnvironment.getApplication(), info, 0)).setup().get();
    }

    /**
     * Reads any TextView by id as a String, so it can be compared against formatted amounts such
     * as "50.00".
     */
    private String text(EduBuyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void buysTheCourseWithCoinsAndIsRefusedWithoutThem() {
        // Starts Ann with 50 coins, so paying the 30 price leaves 50 - 30 = 20, which is checked
        // after the screen finishes.
        coins(server, me, 50);
        EduBuyActivity activity = open();
        until(() -> text(activity, R.id.mAccountCoin).equals("50.00"));
        // The price label shows the course's 30 with one decimal, while the balance label above
        // uses two.
        assertEquals("30.0", text(activity, R.id.mItemPayMoney));

        activity.findViewById(R.id.mEduItemPay).performClick();
        until(activity::isFinishing);
        assertEquals(CourseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(20, balance(server, me), 0.001);

        // the next course costs more than is left: the dialog offers a recharge
        EduBuyActivity again = open();
        // The buyer count is part of the condition, so the reopened screen is read only once it
        // reflects the purchase just made.
        until(() -> text(again, R.id.mAccountCoin).equals("20.00") && text(again, R.id.mUserCountInfo).equals("1 人已购买"));
        again.findViewById(R.id.mEduItemPay).performClick();
        until(() -> shown("波波币不足"));
        // The positive button of the shortage dialog leads to the recharge screen, and the checks
        // that follow show no coins were taken and no second purchase row was written.
        ShadowDialog.getLatestDialog().findViewById(R.id.mCustomDialogPositive).performClick();
        assertEquals(EduRechargePayActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(20, balance(server, me), 0.001);
        assertEquals(1, server.store().findAll("purchases", "uid", me.get("id").getAsString()).size());
    }

    @Test
    public void aVideoPreviewPlaysInTheVideoScreen() {
        // Preview type 2 with a video path is expected to show the play button, and the click
        // passes the path on in the "mVideoPath" extra.
        course.addProperty("previewtype", 2);
        course.addProperty("preview", "upload/preview.mp4");
        EduBuyActivity activity = open();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.mCoursePreviewPlay).getVisibility());
        activity.findViewById(R.id.mCoursePreviewPlay).performClick();
        assertEquals("upload/preview.mp4", shadowOf(activity).getNextStartedActivity().getStringExtra("mVideoPath"));
    }

    @Test
    public void aCouponCodeOpensTheCourseOnce() {
        // Builds a coupon row that ties the code to this course's id, and it is added to the
        // "coupons" table before the screen opens.
        JsonObject coupon = new JsonObject();
        coupon.addProperty("code", "GIFT-7");
        coupon.addProperty("eduid", course.get("id").getAsInt());
        server.store().table("coupons").add(coupon);
        EduBuyActivity activity = open();
        activity.findViewById(R.id.mEduKey).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.mEduKeyCode)).setText("GIFT-7");
        ShadowDialog.getLatestDialog().findViewById(R.id.mEduKeyConfirm).performClick();
        until(activity::isFinishing);
        assertTrue(shown("兑换成功"));
        assertEquals(CourseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // No coins were given in this test, so the zero balance shows the course was opened by the
        // code and not paid for.
        assertEquals(0, balance(server, me), 0.001);

        EduBuyActivity again = open();
        again.findViewById(R.id.mEduKey).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.mEduKeyCode)).setText("GIFT-7");
        ShadowDialog.getLatestDialog().findViewById(R.id.mEduKeyConfirm).performClick();
        // Entering the same code a second time is expected to show the invalid-code message, and
        // no activity is started.
        until(() -> shown("兑换码无效"));
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
