/*
 * Checks the payment-channel picker started through PayTypeSelectActivity.createIntent with a
 * price and a package title. The screen shows both values and lets a channel row be chosen. On the
 * next button it finishes with RESULT_OK and an intent holding the channel name and a numeric
 * kind. The second test shows that the WeChat channel goes through only when a package named
 * com.tencent.mm is installed.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.obretro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTypeSelectActivityTest {

    /**
     * Builds the screen through its own intent factory with price "30.0" and title "300 coins";
     * the price then shows as "¥30.0", so the currency sign comes from the screen.
     */
    private PayTypeSelectActivity open() {
        return Robolectric.buildActivity(PayTypeSelectActivity.class,
                PayTypeSelectActivity.createIntent(RuntimeEnvironment.getApplication(), "30.0", "300 coins")).setup().get();
    }

    /** The package is shown; the channel picked comes back with its kind. */
    @Test
    public void returnsTheChannelChosen() {
        PayTypeSelectActivity activity = open();
        assertEquals("300 coins", ((TextView) activity.findViewById(R.id.mPayDetailTitle)).getText().toString());
        assertEquals("¥30.0", ((TextView) activity.findViewById(R.id.mPayDetailPrice)).getText().toString());
        // Two channel rows are clicked in turn and alipay comes back, so a later click replaces
        // the earlier choice.
        activity.findViewById(R.id.mPayDetailWeChatPayRl).performClick();
        activity.findViewById(R.id.mPayDetailAliPayRl).performClick();
        activity.findViewById(R.id.mPayDetailNext).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("alipay", result.getStringExtra(PayTypeSelectActivity.PAY_CHANNEL_EXTRA));
        // Kind 1 goes with alipay; the wx channel in the next test returns kind 2.
        assertEquals(1, result.getIntExtra(PayTypeSelectActivity.PAY_KIND_EXTRA, 0));
    }

    /** WeChat pay without the WeChat app: told so, and the screen stays; with it, "wx" comes back. */
    @Test
    public void weChatNeedsItsApp() {
        PayTypeSelectActivity activity = open();
        // This clicks mPayDetailWeChatPay, a different view id from the mPayDetailWeChatPayRl row
        // used above, and it still selects the wx channel.
        activity.findViewById(R.id.mPayDetailWeChatPay).performClick();
        activity.findViewById(R.id.mPayDetailNext).performClick();
        // Without the package, the next button only shows a toast and the screen stays open, so
        // the same selection can be retried.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.bindblog_no_wechat_pay), ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // A PackageInfo carrying only the package name is enough for the next click to finish with
        // wx.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        activity.findViewById(R.id.mPayDetailNext).performClick();
        assertEquals("wx", shadowOf(activity).getResultIntent().getStringExtra(PayTypeSelectActivity.PAY_CHANNEL_EXTRA));
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra(PayTypeSelectActivity.PAY_KIND_EXTRA, 0));
    }
}
