/*
 * Seeds three income records for the helper "h1" through HelperAreaTest.put. It then checks the
 * balance line and the per-month grouping of the record rows in IncomeRecordActivity.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.HelperAreaTest;
import com.obretro.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IncomeRecordActivityTest extends HelperAreaTest {

    @Test
    public void recordsAreGroupedByMonthUnderTheBalance() throws Exception {
        // Type 1 adds to the balance and type 0 subtracts from it: 100 − 30 + 50.5 = 120.50, shown
        // with two decimals.
        put("incomes", "{uid:'h1', type:1, title:'Cut', money:100, date:'2030-02-10 10:00:00', status:1}");
        put("incomes", "{uid:'h1', type:0, title:'Withdrawal', money:30, date:'2030-02-03 10:00:00', status:1}");
        put("incomes", "{uid:'h1', type:1, title:'Dye', money:50.5, date:'2030-01-20 10:00:00', status:1}");
        IncomeRecordActivity activity = Robolectric.buildActivity(IncomeRecordActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.mIncomeListView)).getRefreshableView();
        // The list has header views, so the wrapped adapter is used to count and build only the
        // record rows.
        final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() == 3);
        assertEquals("余额: ¥ 120.50", ((TextView) activity.findViewById(R.id.mIncomeMoney)).getText().toString());

        String[] shown = new String[3];
        for (int i = 0; i < 3; i++) {
            View row = rows.getView(i, null, list);
            // A month heading is shown only on the first row of each month. With rows newest
            // first, the rows read "2030-02 +100.00", then "-30.00", then "2030-01 +50.50".
            shown[i] = (row.findViewById(R.id.mIncomeTitleTimeLayout).getVisibility() == View.VISIBLE
                    ? ((TextView) row.findViewById(R.id.mIncomeTitleTime)).getText() + " " : "")
                    + ((TextView) row.findViewById(R.id.mIncomeMoney)).getText();
        }
        assertEquals("2030-02 +100.00", shown[0]);
        assertEquals("-30.00", shown[1]);
        assertEquals("2030-01 +50.50", shown[2]);
    }
}
