/*
 * Checks the experts screen with the shared data that ExpertTestHelper keeps before each test. It
 * covers the city's list of experts, the ads and top-experts rows ahead of it, the city popup that
 * reloads the list, and the clicks that open an expert's detail and the search. names reads only
 * the adapter's ExpertInfo items, so its count leaves out the indicator, ads and top-experts rows.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.AccountTestHelper;
import com.obretro.ExpertTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.ExpertInfo;
import com.obretro.server.StandInServer;
import com.obretro.ui.widget.ExpertAdView;
import com.obretro.utility.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The experts of a city, with the ads and the top experts; another city picked; search and detail opened. */
@RunWith(RobolectricTestRunner.class)
public class ExpertActivityTest {

    private final StandInServer server = AccountTestHelper.server();

    @Before
    public void setUp() {
        // Keeps the common expert data before each activity is built.
        ExpertTestHelper.keepCommonData(server);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The other rows, such as the ads and the top experts, hold other item types and are
            // skipped.
            if (adapter.getItem(i) instanceof ExpertInfo) {
                names.add(((ExpertInfo) adapter.getItem(i)).getName());
            }
        }
        return names;
    }

    @Test
    public void listsTheExpertsOfTheCityAndOfAnotherPicked() {
        ExpertActivity activity = Robolectric.buildActivity(ExpertActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.mExpertList)).getRefreshableView();
        // Two experts are listed for the default city.
        until(() -> names(list).size() == 2);
        assertEquals("北京", ((TextView) activity.findViewById(R.id.mExpertCity)).getText().toString());
        assertTrue(names(list).contains("李剪") && names(list).contains("王染"));
        // the ads' row comes first (after the pull indicator), then the top experts
        assertTrue(list.getAdapter().getView(1, null, list) instanceof ExpertAdView);
        // Position 2 is the top-experts row, which itself names an expert.
        assertTrue(StartSupport.texts(list.getAdapter().getView(2, null, list)).contains("李剪"));

        activity.findViewById(R.id.mExpertCity).performClick();
        GridView cities = (GridView) ExpertTestHelper.windowView(R.id.mPopGridView);
        // Grid position 1 is the second city; picking it reloads the list.
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        until(() -> names(list).equals(java.util.Collections.singletonList("张烫")));
        // The popup is dismissed after a pick, so its grid is no longer in any window.
        assertEquals(null, ExpertTestHelper.windowView(R.id.mPopGridView));
        // The pick is kept in prefs so the screen opens on it next time.
        assertEquals("上海", PrefsUtil.get(activity, "mExpertListCity", ""));
        // The last list request carries the new city as its parameter.
        assertEquals("上海", server.received("/api/expert/GetExpertList").get(
                server.received("/api/expert/GetExpertList").size() - 1).param("city"));
    }

    @Test
    public void opensAnExpertAndTheSearch() {
        ExpertActivity activity = Robolectric.buildActivity(ExpertActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.mExpertList)).getRefreshableView();
        until(() -> names(list).size() == 2);
        // The second-to-last adapter item is an expert row, so the cast below holds.
        int last = list.getAdapter().getCount() - 2;
        list.getAdapter().getView(last, null, list).performClick();
        // The detail intent carries the expert as a Parcelable under "expert".
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpertDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((ExpertInfo) list.getAdapter().getItem(last)).getUid(),
                ((ExpertInfo) detail.getParcelableExtra("expert")).getUid());

        activity.findViewById(R.id.mExpertSearchLayout).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpertSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search opens scoped to the current city.
        assertEquals("北京", search.getStringExtra("mCurrentCity"));
    }
}
