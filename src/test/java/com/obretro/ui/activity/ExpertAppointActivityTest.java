/*
 * Tests the booking form for an expert's topic. setUp logs in and opens the form with the topic's
 * extras, and the form hands the question, introduction, topic and price on to PayDetailActivity.
 * book runs that screen through Alipay and the Ping++ PaymentActivity, handing each result back by
 * hand. The order is written to expertorders either way; the outcome of the payment shows in its
 * status and in the pay_status extra on the bookings screen.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.server.StandInServer;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The booking form of a topic: the question and the introduction, then the payment screen and its answer. */
@RunWith(RobolectricTestRunner.class)
public class ExpertAppointActivityTest {

    /**
     * Long enough to pass the question's minimum length, unlike the short one in
     * aShortQuestionIsRefused.
     */
    static final String QUESTION = "短发的层次总是剪不匀，客人也不满意，想请教分区和下剪的角度。";
    static final String INTRODUCE = "我在社区开了一家小店，做了三年发型师，主要做男士短发。";

    private final StandInServer server = AccountTestHelper.server();

    private ExpertAppointActivity activity;

    @Before
    public void setUp() {
        StartSupport.logIn(server, "ann");
        // The expert's id, the topic id, the title, a price of 200.0 and a duration, as the form
        // receives them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertAppointActivity.class)
                .putExtra("euid", "e1").putExtra("topicid", 1).putExtra("title", "短发修剪的五个要点")
                .putExtra("price", 200.0).putExtra("time", "1小时");
        activity = Robolectric.buildActivity(ExpertAppointActivity.class, intent).setup().get();
    }

    @Test
    public void theBookingGoesOnToPay() {
        assertEquals("短发修剪的五个要点", ((TextView) activity.findViewById(R.id.mExpertProject)).getText().toString());
        ((EditText) activity.findViewById(R.id.mExpertQuestion)).setText(QUESTION);
        ((EditText) activity.findViewById(R.id.mExpertIntroduce)).setText(INTRODUCE);
        activity.findViewById(R.id.mExpertOrder).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayDetailActivity.class.getName(), pay.getComponent().getClassName());
        // The expert's euid travels on as uid.
        assertEquals("e1", pay.getStringExtra("uid"));
        assertEquals(QUESTION, pay.getStringExtra("question"));
        assertEquals(INTRODUCE, pay.getStringExtra("introduce"));
        assertEquals(1, pay.getIntExtra("topicid", 0));
        // The price is passed through unchanged.
        assertEquals(200.0, pay.getDoubleExtra("price", 0), 0.001);
    }

    /** The booking sent, paid with Alipay; the payment's answer handed back; the bookings screen asked for. */
    private Intent book() {
        ((EditText) activity.findViewById(R.id.mExpertQuestion)).setText(QUESTION);
        ((EditText) activity.findViewById(R.id.mExpertIntroduce)).setText(INTRODUCE);
        activity.findViewById(R.id.mExpertOrder).performClick();
        // The pay screen is built from the launch intent, not started by Robolectric.
        PayDetailActivity pay = Robolectric.buildActivity(PayDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        pay.findViewById(R.id.mPayDetailAliPayRl).performClick();
        pay.findViewById(R.id.mPayDetailNext).performClick();
        // A one-slot array, because the lambda can only capture effectively final locals; it keeps
        // its value across polls.
        Intent[] started = new Intent[1];
        // Polled because the payment screen is launched only after the server answers the order.
        until(() -> {
            // the screens started so far are in one queue: the payment is the last
            for (ShadowActivity.IntentForResult i; (i = shadowOf(pay).getNextStartedActivityForResult()) != null; ) {
                started[0] = i.intent;
            }
            return started[0] != null && PaymentActivity.class.getName().equals(started[0].getComponent().getClassName());
        });
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started[0]).setup().get();
        // Without setNextResult, PaymentActivity answers unpaid.
        shadowOf(pay).receiveResult(started[0], shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        // The pay screen reacts to the result by opening the bookings list with pay_status.
        Intent bookings = shadowOf(pay).getNextStartedActivity();
        assertEquals(MyBookExpertsActivity.class.getName(), bookings.getComponent().getClassName());
        return bookings;
    }

    @Test
    public void payingIsAnsweredUnpaid() {
        assertEquals("cancel", book().getStringExtra("pay_status"));
        // The order exists even though it was not paid, with the question as its content.
        JsonObject order = server.store().find("expertorders", "euid", "e1");
        assertEquals(QUESTION, order.get("content").getAsString());
        // Status 1 for an unpaid order; the paid case below expects 2.
        assertEquals(1, order.get("status").getAsInt());
    }

    @Test
    public void aPaymentMadeByTheTestLeavesTheBookingToMeet() {
        // Set before book so that the PaymentActivity built inside it answers success.
        PaymentActivity.setNextResult("success");
        assertEquals("success", book().getStringExtra("pay_status"));
        assertEquals(2, server.store().find("expertorders", "euid", "e1").get("status").getAsInt());
    }

    @Test
    public void aShortQuestionIsRefused() {
        ((EditText) activity.findViewById(R.id.mExpertQuestion)).setText("怎么剪？");
        ((EditText) activity.findViewById(R.id.mExpertIntroduce)).setText(INTRODUCE);
        activity.findViewById(R.id.mExpertOrder).performClick();
        // The refusal is a toast, and the pay screen never opens.
        assertTrue(shown(activity.getString(R.string.expert_appoint_question_min)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
