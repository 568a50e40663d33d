/*
 * Seeds three reservations for helper h1 through HelperAreaTest's put: two dated tomorrow and one
 * three days ahead. It hosts an OrderFragment in a bare FragmentActivity and waits until the list
 * holds all three. The test then checks tomorrow's calendar cell and clicks it, which narrows the
 * list to two, and checks the first row and the header's count. Finally it confirms Ann's
 * reservation and waits until both the server record and the row's status text change.
 */
package com.obretro.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.HelperAreaTest;
import com.obretro.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderFragmentTest extends HelperAreaTest {

    @Test
    public void aDaysOrdersAreListedWithTheirCount() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // 86400000 ms is one day. The yyyy-MM-dd format puts the month at substring(5, 7) and the
        // day at substring(8).
        String tomorrow = format.format(new Date(System.currentTimeMillis() + 86400000L));
        String later = format.format(new Date(System.currentTimeMillis() + 3 * 86400000L));
        put("reservations", "{id:1, huid:'h1', openid:'o1', cname:'Ann', bdate:'" + tomorrow + "', btime:'10:00', status:1}");
        put("reservations", "{id:2, huid:'h1', openid:'o2', cname:'Bob', bdate:'" + tomorrow + "', btime:'15:00', status:2}");
        put("reservations", "{id:3, huid:'h1', openid:'o3', cname:'Cat', bdate:'" + later + "', btime:'09:00', status:2}");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OrderFragment fragment = new OrderFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = fragment.listView.getRefreshableView();
        // The list's own adapter wraps its header views; the wrapped adapter holds only the
        // reservation rows, so its count is the number of reservations shown.
        final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() == 3);

        // Position 1 of the wrapping adapter is taken as the header that holds the day grid and
        // the order count.
        View header = list.getAdapter().getView(1, null, list);
        GridView days = header.findViewById(R.id.mOrderHeaderGrid);
        final TextView tomorrowCell = (TextView) days.getAdapter().getView(1, null, days)
                .findViewById(R.id.activity_rest_calendar_item_tv);
        // The day's leading zero is removed, so a day of "05" is expected as "5".
        assertEquals(tomorrow.substring(8).replaceFirst("^0", "") + "\n被预约", tomorrowCell.getText().toString());
        // Cell 1 of the grid is the one checked above as tomorrow's, and clicking it filters the
        // list to that day.
        days.performItemClick(tomorrowCell, 1, 1);
        waitFor(() -> rows.getCount() == 2);
        View first = rows.getView(0, null, list);
        assertEquals("Ann", ((TextView) first.findViewById(R.id.mOrderItemName)).getText().toString());
        // Of tomorrow's two reservations, only Ann's has status 1, so one is waiting for
        // confirmation.
        assertEquals("待确认的预约：1个", ((TextView) first.findViewById(R.id.mOrderItemNotConfirm)).getText().toString());
        String count = ((TextView) header.findViewById(R.id.mOrderHeaderOrderCount)).getText().toString();
        // parseInt drops leading zeros from both the month and the day, matching how the header
        // writes them.
        assertEquals(Integer.parseInt(tomorrow.substring(5, 7)) + "月" + Integer.parseInt(tomorrow.substring(8)) + "日共有预约2个", count);

        first.findViewById(R.id.mOrderItemConfirm).performClick();
        // Confirming is expected to change Ann's reservation in the store from status 1 to status
        // 2.
        waitFor(() -> server.store().find("reservations", "id", 1).get("status").getAsInt() == 2);
        waitFor(() -> ((TextView) rows.getView(0, null, list).findViewById(R.id.mOrderItemStatus)).getText().toString()
                .equals("已确认"));
    }
}
