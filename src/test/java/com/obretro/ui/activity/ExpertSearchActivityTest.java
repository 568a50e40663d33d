/*
 * Drives the expert search screen for one city against the test server. setUp seeds the shared
 * expert data and then builds the activity, passing the city in the "mCurrentCity" extra. One test
 * clicks a hot tag and checks three things: the result row, the hidden tag panel, and the keyword
 * sent in the last GetExpertList request. The other clicks search with no word typed, then checks
 * that no request goes out and that the tag panel stays visible.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.AccountTestHelper;
import com.obretro.ExpertTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.server.StandInServer;
import com.obretro.ui.widget.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching the experts of a city by a hot tag or a typed word. */
@RunWith(RobolectricTestRunner.class)
public class ExpertSearchActivityTest {

    /**
     * Taken from AccountTestHelper; the tests read its recorded requests by path to learn what the
     * activity sent.
     */
    private final StandInServer server = AccountTestHelper.server();

    private ExpertSearchActivity activity;

    @Before
    public void setUp() {
        // Runs before the activity is built, so the tags are already there when the first test
        // counts them right after setup, with no wait.
        ExpertTestHelper.keepCommonData(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertSearchActivity.class)
                .putExtra("mCurrentCity", "北京");
        activity = Robolectric.buildActivity(ExpertSearchActivity.class, intent).setup().get();
    }

    @Test
    public void aHotTagFindsTheExpertsOfTheCity() {
        FlowLayout tags = (FlowLayout) activity.findViewById(R.id.mExpertFlowLayout);
        // Three tag views are expected; the click below takes the second one, at index 1.
        assertEquals(3, tags.getChildCount());
        // 染发: 王染 of 北京 (张烫 of 上海 is not of the city)
        tags.getChildAt(1).performClick();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.mSearchExpertList)).getRefreshableView();
        // The expert row sits at position 1, between the rows the pull-to-refresh list adds around
        // its items, so a count of 3 means one expert was found.
        until(() -> list.getAdapter().getCount() == 3);
        assertTrue(StartSupport.texts(list.getAdapter().getView(1, null, list)).contains("王染"));
        assertEquals(View.GONE, activity.findViewById(R.id.mExpertSearchTag).getVisibility());
        // Only the last GetExpertList request is checked, since earlier ones may come from setup;
        // its keywords parameter must be the clicked tag.
        assertEquals("染发", server.received("/api/expert/GetExpertList").get(
                server.received("/api/expert/GetExpertList").size() - 1).param("keywords"));
    }

    @Test
    public void anEmptyWordIsNotSearched() {
        // Counting the requests before the click lets the test show that the empty search added
        // none, whatever setup had already sent.
        int asked = server.received("/api/expert/GetExpertList").size();
        activity.findViewById(R.id.mExpertSearch).performClick();
        assertTrue(shown(activity.getString(R.string.search_word_empty)));
        assertEquals(asked, server.received("/api/expert/GetExpertList").size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mExpertSearchTag).getVisibility());
    }
}
