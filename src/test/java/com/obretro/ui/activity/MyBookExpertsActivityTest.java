/*
 * Tests the expert booking list. Before each test, ann logs in and three bookings are created with
 * states 1, 2 and 3 for experts e1, e2 and e3. toPay and toMeet are kept so that their status
 * fields can be read after the screen acts on them. Each test waits for the list to fill, builds
 * rows from the list's adapter and clicks their buttons, then checks the screen started or the
 * state the server recorded.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.AccountTestHelper;
import com.obretro.ExpertTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.MyBookExpertOrder;
import com.obretro.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** My bookings by state: pay one, confirm the meeting of another, rate a third; an unpaid answer. */
@RunWith(RobolectricTestRunner.class)
public class MyBookExpertsActivityTest {

    private final StandInServer server = AccountTestHelper.server();

    private JsonObject toPay;
    private JsonObject toMeet;

    @Before
    public void setUp() {
        JsonObject user = StartSupport.logIn(server, "ann");
        toPay = ExpertTestHelper.booking(server, user, "e1", 1);
        toMeet = ExpertTestHelper.booking(server, user, "e2", 2);
        ExpertTestHelper.booking(server, user, "e3", 3);
    }

    private static ListView list(MyBookExpertsActivity activity) {
        // The bookings live in the pull-to-refresh view's inner ListView, whose adapter is read
        // directly.
        return ((PullToRefreshListView) activity.findViewById(R.id.mMyBkExpertsOrderList)).getRefreshableView();
    }

    @Test
    public void paysConfirmsAndRatesTheBookings() {
        MyBookExpertsActivity activity = Robolectric.buildActivity(MyBookExpertsActivity.class).setup().get();
        ListView list = list(activity);
        // Positions and counts refer to the list's own adapter, in which the first booking sits at
        // position 1.
        until(() -> list.getAdapter().getCount() == 4);
        View first = list.getAdapter().getView(1, null, list);
        // The row must show the expert's name for the first booking, along with a visible pay
        // button.
        assertTrue(StartSupport.texts(first).contains("李剪"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.mMyBkExpertsGoPay).getVisibility());
        first.findViewById(R.id.mMyBkExpertsGoPay).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayDetailActivity.class.getName(), pay.getComponent().getClassName());
        // Paying opens PayDetailActivity with the state-1 booking's order as "current_order".
        assertEquals(toPay.get("orderid").getAsString(), ((MyBookExpertOrder) pay.getSerializableExtra("current_order")).getOrderid());

        View second = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, second.findViewById(R.id.mMyBkExpertsMeet).getVisibility());
        second.findViewById(R.id.mMyBkExpertsMeet).performClick();
        // Confirming the meeting moves the state-2 booking to state 3, and the list reloads one
        // row shorter.
        until(() -> toMeet.get("status").getAsInt() == 3 && list.getAdapter().getCount() == 3);

        // The middle toggle switches the list to another group of bookings, which must load back
        // to a count of 4.
        activity.findViewById(R.id.mBkExpertsToggleMid).performClick();
        until(() -> list.getAdapter().getCount() == 4);
        View met = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, met.findViewById(R.id.mMyBkExpertsCom).getVisibility());
        met.findViewById(R.id.mMyBkExpertsCom).performClick();
        ShadowActivity.IntentForResult rate = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ExpertsCommentActivity.class.getName(), rate.intent.getComponent().getClassName());
        // Rating starts ExpertsCommentActivity for a result with an order id that begins with "E".
        assertTrue(rate.intent.getStringExtra("expert_oid").startsWith("E"));
    }

    @Test
    public void anUnpaidAnswerLeavesTheBookingToPay() {
        // A pay result of "cancel" shows "支付取消" and must leave the state-1 booking unpaid with its
        // pay button still visible.
        Intent answer = MyBookExpertsActivity.createPayResultIntent(RuntimeEnvironment.getApplication(), "cancel");
        MyBookExpertsActivity activity = Robolectric.buildActivity(MyBookExpertsActivity.class, answer).setup().get();
        assertTrue(shown("支付取消"));
        ListView list = list(activity);
        until(() -> list.getAdapter().getCount() == 4);
        assertEquals(1, toPay.get("status").getAsInt());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.mMyBkExpertsGoPay).getVisibility());
    }

    @Test
    public void backGoesToTheMainScreen() {
        MyBookExpertsActivity activity = Robolectric.buildActivity(MyBookExpertsActivity.class).setup().get();
        // Back does not just close the screen: it starts MainActivity and finishes this one.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
