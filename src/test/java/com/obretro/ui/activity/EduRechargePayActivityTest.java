/*
 * Drives the coin recharge screen end to end against StandInServer. open seeds a coin account and
 * waits for the balance and the price to show. pay walks through the package pick, the pay-type
 * screen and the Ping++ PaymentActivity, handing each result back by hand. The tests then check
 * the toast, the stored balance and the recorded recharge. PaymentActivity's next result is held
 * statically, so unpaid clears it after each test; with nothing set, the payment comes back
 * unpaid.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.server.StandInServer;
import com.pingplusplus.android.PaymentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EduRechargePayActivityTest {

    private final StandInServer server = StartSupport.server();
    /**
     * Kept so the tests read the balance from the same object stored in coinaccounts; the credit
     * in paidCreditsTheCoins shows up here without another lookup.
     */
    private JsonObject account;

    @After
    public void unpaid() {
        // Cleared after every test because the result is held statically and would otherwise carry
        // into the next test's payment.
        PaymentActivity.setNextResult(null);
    }

    private EduRechargePayActivity open() {
        JsonObject u = StartSupport.logIn(server, "Payer");
        // The account starts at 12.0 coins, so buying the 300-coin package should end at 312.0.
        account = new JsonObject();
        account.addProperty("huid", u.get("id").getAsString());
        account.addProperty("bobocoin", 12.0);
        server.store().table("coinaccounts").add(account);
        final EduRechargePayActivity activity = Robolectric.buildActivity(EduRechargePayActivity.class,
                EduRechargePayActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        // Both texts fill in only after the server answers, so reading them earlier would see
        // empty views.
        StartSupport.waitFor(() -> text(activity, R.id.mAccountBoCoin).length() > 0
                && text(activity, R.id.mRechargePayMoney).length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The second package picked, Alipay chosen, the charge handed to Ping++; its answer comes back. */
    private void pay(final EduRechargePayActivity activity) {
        // Position 1 is the second package: its price shows as 30, and the pay-type screen titles
        // it 300 coins.
        tap((RecyclerView) activity.findViewById(R.id.mEduPayRecyclerView), 1);
        assertEquals("30", text(activity, R.id.mRechargePayMoney));
        activity.findViewById(R.id.mEduRechargePay).performClick();
        // The pay-type screen is not started by Robolectric; it is built from the captured intent,
        // and its result is handed back through receiveResult.
        ShadowActivity.IntentForResult select = shadowOf(activity).getNextStartedActivityForResult();
        PayTypeSelectActivity type = Robolectric.buildActivity(PayTypeSelectActivity.class, select.intent).setup().get();
        assertEquals("300 coins", text(type, R.id.mPayDetailTitle));
        type.findViewById(R.id.mPayDetailAliPayRl).performClick();
        type.findViewById(R.id.mPayDetailNext).performClick();
        shadowOf(activity).receiveResult(select.intent, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());

        // The charge is requested from the server only after the pay type comes back, so the
        // PaymentActivity launch appears later and has to be polled for.
        StartSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult charge = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), charge.intent.getComponent().getClassName());
        // The charge extra is JSON text, so finding the channel pair confirms that Alipay reached
        // Ping++.
        assertTrue(charge.intent.getStringExtra(PaymentActivity.EXTRA_CHARGE).contains("\"channel\":\"alipay\""));
        Activity ping = Robolectric.buildActivity(PaymentActivity.class, charge.intent).setup().get();
        shadowOf(activity).receiveResult(charge.intent, shadowOf(ping).getResultCode(), shadowOf(ping).getResultIntent());
        // Running the main looper lets the activity's result handling post its toast before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(RecyclerView list, int position) {
        // Idling first lets the RecyclerView lay out so getChildAt finds a child; the index is a
        // child index, which matches the adapter position only while the list shows its first item
        // at the top.
        shadowOf(Looper.getMainLooper()).idle();
        View cell = list.getChildAt(position);
        // Touches land at the cell's centre: a cell at left 0 with width 300 is hit at x 150.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make the list take it as a tap on that
        // cell.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Ping++ answers unpaid: the user is told, and the balance stays. */
    @Test
    public void unpaidLeavesTheBalance() {
        EduRechargePayActivity activity = open();
        assertEquals("12.00 " + activity.getString(R.string.edu_bobo_coin), text(activity, R.id.mAccountBoCoin));
        pay(activity);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // The balance stays at 12.0, compared as an exact double.
        assertEquals(12.0, account.get("bobocoin").getAsDouble(), 0);
        // The recharge row is written even though the payment was not made.
        assertEquals("alipay", server.store().table("recharges").get(0).get("channel").getAsString());
    }

    /** Paid by the test's own call: the stand-in credits the package's coins, and the screen closes. */
    @Test
    public void paidCreditsTheCoins() {
        EduRechargePayActivity activity = open();
        PaymentActivity.setNextResult("success");
        pay(activity);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // 12 plus the package's 300 coins.
        assertEquals(312.0, account.get("bobocoin").getAsDouble(), 0);
        // The screen closes after a delay; six seconds of main-looper time lets that run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(activity.isFinishing());
    }

    /** Paying without agreeing to the terms is refused and opens nothing. */
    @Test
    public void theTermsMustBeAgreed() {
        EduRechargePayActivity activity = open();
        // One click on the agreement turns it off, so the screen starts out agreed.
        activity.findViewById(R.id.mAgreeProtocol).performClick();
        activity.findViewById(R.id.mEduRechargePay).performClick();
        assertEquals("必须同意协议才能充值！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
