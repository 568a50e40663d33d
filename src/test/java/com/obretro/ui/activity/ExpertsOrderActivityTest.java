/*
 * Tests the list of bookings an expert receives and the booking detail screen. setUp logs in a
 * booker and then a second user, whom ExpertTestHelper makes an expert in a city. The tests expect
 * the activity, opened with no extras, to show the bookings made to that expert. The first test
 * opens a booking's detail from its row and dials the booker's cell. The second switches to the
 * right toggle and checks both the type sent and the finished row.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obretro.AccountTestHelper;
import com.obretro.ExpertTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.server.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The expert's bookings: the list by state, a booking's detail. */
@RunWith(RobolectricTestRunner.class)
public class ExpertsOrderActivityTest {

    private final StandInServer server = AccountTestHelper.server();

    /**
     * Both are user records from StartSupport.logIn; the expert's "id" is the expert id used when
     * bookings are made.
     */
    private JsonObject expert;
    private JsonObject booker;

    @Before
    public void setUp() {
        booker = StartSupport.logIn(server, "ann");
        expert = StartSupport.logIn(server, "李老师");
        ExpertTestHelper.makeExpert(server, expert, "北京");
    }

    /**
     * The pull-to-refresh wrapper holds the inner ListView, whose adapter the tests read.
     */
    private static ListView list(ExpertsOrderActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.mExpertsOrderList)).getRefreshableView();
    }

    @Test
    public void theExpertSeesABookingAndItsDetail() {
        // Status 2 should show on the row as "已支付等待见面".
        JsonObject order = ExpertTestHelper.booking(server, booker, expert.get("id").getAsString(), 2);
        ExpertsOrderActivity activity = Robolectric.buildActivity(ExpertsOrderActivity.class).setup().get();
        ListView list = list(activity);
        // One booking sits at position 1, between the rows the pull-to-refresh list adds, so the
        // count is 3.
        until(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(StartSupport.texts(row).contains("ann"));
        assertTrue(StartSupport.texts(row).contains("已支付等待见面"));

        row.findViewById(R.id.mExpertsOrderDetail).performClick();
        // The detail activity is built from the recorded intent itself, so it gets exactly the
        // extras the row click put in.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpertsOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        ExpertsOrderDetailActivity shown = Robolectric.buildActivity(ExpertsOrderDetailActivity.class, detail).setup().get();
        // The question text arrives after setup, so the test waits for it before checking the
        // phone row.
        until(() -> "短发的层次总是剪不匀，怎么办？".equals(
                ((android.widget.TextView) shown.findViewById(R.id.mExpertsODQRCon)).getText().toString()));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.mExpertsODPhoneLin).getVisibility());
        shown.findViewById(R.id.mExpertsODPhone).performClick();
        Intent dial = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent must carry the booking's cell as a tel: URI.
        assertEquals("tel:" + order.get("cell").getAsString(), dial.getDataString());
    }

    @Test
    public void theMetTabListsTheFinishedBookingsOnly() {
        // Two bookings are made, one with status 2 and one with status 4; each tab is expected to
        // list exactly one of them.
        ExpertTestHelper.booking(server, booker, expert.get("id").getAsString(), 2);
        ExpertTestHelper.booking(server, booker, expert.get("id").getAsString(), 4);
        ExpertsOrderActivity activity = Robolectric.buildActivity(ExpertsOrderActivity.class).setup().get();
        ListView list = list(activity);
        until(() -> list.getAdapter().getCount() == 3);
        // The request count is recorded so that the wait below can tell the tab's own request
        // apart from the first load.
        int asked = server.received("/api/expert/GetOrderList").size();
        activity.findViewById(R.id.mExpertsOrderToggleRight).performClick();
        // The wait covers both the new request and the reload, because the count is 3 both before
        // and after the switch.
        until(() -> server.received("/api/expert/GetOrderList").size() == asked + 1 && list.getAdapter().getCount() == 3);
        // The request made by the tab switch is at index asked, and it carries type "2".
        assertEquals("2", server.received("/api/expert/GetOrderList").get(asked).param("type"));
        assertTrue(StartSupport.texts(list.getAdapter().getView(1, null, list)).contains("完成"));
    }
}
