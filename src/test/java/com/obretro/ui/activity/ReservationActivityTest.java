/*
 * Checks the helper-area reservation list and its help link. A reservation with status 1 is put in
 * the store and listed with the customer's name and a confirm label. Clicking the label sets
 * status 2 on the server, after which a newly built row shows the confirmed label and hides the
 * cancel control. The question-mark view starts HelpActivity, whose WebView loads the order help
 * page.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

public class ReservationActivityTest extends HelperAreaTest {

    @Test
    public void aReservationConfirmedIsReadBackConfirmed() throws Exception {
        // Status 1 is shown with the confirm action; status 2, awaited below, is what the confirm
        // click writes.
        put("reservations", "{id:7, huid:'h1', openid:'o1', cname:'Ann', clogo:'', cell:'13800000001',"
                + " remarks:'short cut', date:'2030-01-02 10:00:00', bdate:'2030-01-05 10:00', status:1}");
        ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.mReservationListView)).getRefreshableView();
        final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() == 1);
        View row = rows.getView(0, null, list);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.mReservationName)).getText().toString());
        assertEquals("确认", ((TextView) row.findViewById(R.id.mReservationOk)).getText().toString());

        row.findViewById(R.id.mReservationOk).performClick();
        // Waits first for the server record to change and then for the list, since the row text
        // follows the reply.
        waitFor(() -> server.store().find("reservations", "id", 7).get("status").getAsInt() == 2);
        // Each poll builds a row with no convertView, so the text comes from the adapter's current
        // data rather than from the view that was clicked.
        waitFor(() -> ((TextView) rows.getView(0, null, list).findViewById(R.id.mReservationOk)).getText().toString()
                .equals("已确认"));
        assertEquals(View.GONE, rows.getView(0, null, list).findViewById(R.id.mReservationCancel).getVisibility());
    }

    @Test
    public void theQuestionMarkOpensTheOrderHelp() {
        ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class).setup().get();
        activity.findViewById(R.id.mReservationQuestion).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        // The launched intent is only recorded, so HelpActivity is built from it directly to check
        // the URL it loads.
        HelpActivity page = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.activity_help_web)).getLastLoadedUrl()
                .endsWith("/help/myhair/order.html"));
    }
}
