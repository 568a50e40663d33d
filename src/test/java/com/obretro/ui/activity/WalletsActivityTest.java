/*
 * Seeds a helper user and that user's coin account through HelperAreaTest's put, then opens
 * WalletsActivity. It checks the balance shown and that the money row opens IncomeRecordActivity.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.obretro.HelperAreaTest;
import com.obretro.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WalletsActivityTest extends HelperAreaTest {

    @Test
    public void theCoinBalanceIsShownAndIncomeRecordsOpen() throws Exception {
        put("users", "{id:'h1', name:'Helper', cell:'13800000009'}");
        put("coinaccounts", "{huid:'h1', bobocoin:12.5}");
        final WalletsActivity activity = Robolectric.buildActivity(WalletsActivity.class).setup().get();
        // The balance is filled in after the account is fetched, so any text at all ends the wait.
        waitFor(() -> ((TextView) activity.findViewById(R.id.mBoBoCoinCount)).length() > 0);
        // The balance 12.5 is shown with two decimals after a currency sign.
        assertEquals("¥ 12.50", ((TextView) activity.findViewById(R.id.mBoBoCoinCount)).getText().toString());
        activity.findViewById(R.id.mWalletsMoneyLin).performClick();
        assertEquals(IncomeRecordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
