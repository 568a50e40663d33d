/*
 * Exercises the helper-area guest list. Guest records are placed in the test store with the
 * inherited put, the activity is built and set up, and waitFor polls the adapter until it reports
 * the expected row count. The adapter polled is the one wrapped inside the pull-to-refresh header
 * adapter. The first test checks which guests are listed, the name and source shown in a row, and
 * that opening the screen clears the newGuestTip preference. The second test checks that a reused
 * row view drops a source it showed before.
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
import com.obretro.utility.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyHelpGuestsActivityTest extends HelperAreaTest {

    @Test
    public void theHelpersGuestsAreListedAndTheirMarkCleared() throws Exception {
        // The two guests differ in huid (h1 and h2), and the expected count of 1 shows that only
        // the h1 guest, Bob, is listed.
        put("guests", "{huid:'h1', openid:'o1', name:'Bob', logo:'', sex:1, province:'上海', source:'微信', attentiontime:'0'}");
        put("guests", "{huid:'h2', openid:'o2', name:'Other', logo:'', sex:0, province:'', attentiontime:'0'}");
        // The flag is set to true first, and the later get defaults to true, so reading false can
        // only mean the screen wrote false.
        PrefsUtil.put(com.obretro.App.context, "newGuestTip", true);
        MyHelpGuestsActivity activity = Robolectric.buildActivity(MyHelpGuestsActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.mGuestsListView)).getRefreshableView();
        // The list view wraps its adapter in a HeaderViewListAdapter for the pull-to-refresh
        // header; the wrapped adapter is read so that positions count guest rows only.
        final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Guests load asynchronously, so the count is polled rather than read once.
        waitFor(() -> rows.getCount() == 1);
        View row = rows.getView(0, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.mGuestsName)).getText().toString());
        assertEquals("来源：微信", ((TextView) row.findViewById(R.id.mMyGuestsSrc)).getText().toString());
        assertEquals(false, PrefsUtil.get(activity, "newGuestTip", true));
    }

    /** A row shown again for a guest with no source shows no source. */
    @Test
    public void aGuestWithoutSourceShowsNoneInARowUsedBefore() throws Exception {
        put("guests", "{huid:'h1', openid:'o1', name:'Bob', logo:'', sex:1, province:'上海', source:'微信', attentiontime:'0'}");
        // Both guests share huid h1 and differ in openid, so both are listed; Ann's record has no
        // source field at all.
        put("guests", "{huid:'h1', openid:'o3', name:'Ann', logo:'', sex:0, province:'上海', attentiontime:'0'}");
        MyHelpGuestsActivity activity = Robolectric.buildActivity(MyHelpGuestsActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.mGuestsListView)).getRefreshableView();
        final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() == 2);
        // Row 0 (Bob, who has a source) is built first and passed as the convertView for row 1, so
        // the adapter must overwrite the source text rather than leave Bob's in place.
        View row = rows.getView(1, rows.getView(0, null, list), list);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.mGuestsName)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.mMyGuestsSrc)).getText().toString());
    }
}
