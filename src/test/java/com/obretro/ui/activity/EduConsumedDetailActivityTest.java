/*
 * Tests the screen for coins spent and recharges, which has two tabs, one for each list. Purchase
 * and recharge rows are written into the server's tables before the activity is built, and each
 * tab's fragment list is then read as text rows. The list() helper searches the attached
 * fragments, so it can only be used after the fragment for that tab has a view.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.until;
import static com.obretro.EducationTesting.rows;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.server.StandInServer;
import com.obretro.ui.fragment.CoinRechargeHistoryFragment;
import com.obretro.ui.fragment.EduConsumedCoinFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EduConsumedDetailActivityTest {

    private final StandInServer server = AccountTestHelper.server();

    /**
     * Returns the list view of the first attached fragment of the given type. It returns null
     * while no such fragment is attached, which is why each condition below tests for null before
     * counting rows.
     */
    private static ListView list(EduConsumedDetailActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.mEducationJoinList)).getRefreshableView();
            }
        }
        return null;
    }

    /**
     * Builds one "purchases" row for course id 1 with the nickname Ann. In the expected rows,
     * consumertype 1 shows the course-purchase label and consumertype 2 shows the other label.
     */
    private static JsonObject record(String uid, int cid, int type, double price, String date, String title) {
        JsonObject p = new JsonObject();
        p.addProperty("cid", cid);
        p.addProperty("uid", uid);
        p.addProperty("eduid", 1);
        p.addProperty("price", price);
        p.addProperty("consumerdate", date);
        p.addProperty("consumertype", type);
        p.addProperty("edutitle", title);
        p.addProperty("nickname", "Ann");
        return p;
    }

    @Test
    public void listsTheCoinsSpentByDayAndTheRecharges() {
        String me = StartSupport.logIn(server, "Ann").get("id").getAsString();
        // Two of the three purchases fall on the same day, 2024-05-02, so only the later one
        // carries the date header.
        server.store().table("purchases").add(record(me, 1, 1, 30, "2024-05-01 09:00", "Perms"));
        server.store().table("purchases").add(record(me, 2, 2, 10, "2024-05-02 10:00", "Perms"));
        server.store().table("purchases").add(record(me, 3, 1, 6, "2024-05-02 18:30", "Colour"));
        JsonObject recharge = new JsonObject();
        recharge.addProperty("id", 7);
        recharge.addProperty("orderid", "R7");
        recharge.addProperty("uid", me);
        recharge.addProperty("money", 60.0);
        recharge.addProperty("date", "2024-04-30 08:00");
        recharge.addProperty("paid", true);
        server.store().table("recharges").add(recharge);
        // The unpaid copy keeps every field of the paid recharge except id and paid, so the
        // recharge list holding exactly one row shows that rows with paid set to false are left
        // out.
        JsonObject unpaid = recharge.deepCopy();
        unpaid.addProperty("id", 8);
        unpaid.addProperty("paid", false);
        server.store().table("recharges").add(unpaid);

        EduConsumedDetailActivity activity = Robolectric.buildActivity(EduConsumedDetailActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.mEduConsumedTab);
        assertEquals("波波币", tabs.getTabAt(0).getText().toString());
        assertEquals("充值记录", tabs.getTabAt(1).getText().toString());

        until(() -> list(activity, EduConsumedCoinFragment.class) != null
                && rows(list(activity, EduConsumedCoinFragment.class)).size() == 3);
        // newest first; the second record of a day shows no date of its own
        assertEquals(java.util.Arrays.asList("2024-05-02|购买课程|Colour|Ann| 6.00", "打赏|Perms|Ann| 10.00",
                "2024-05-01|购买课程|Perms|Ann| 30.00"), rows(list(activity, EduConsumedCoinFragment.class)));

        // The recharge fragment is read only after its tab is selected, and list() returns null
        // for it until then.
        tabs.getTabAt(1).select();
        until(() -> list(activity, CoinRechargeHistoryFragment.class) != null
                && rows(list(activity, CoinRechargeHistoryFragment.class)).size() == 1);
        // The recharge row has the day header, a label, the full timestamp, the order id R7 and
        // the 60 amount with two decimals.
        assertEquals("2024-04-30|充值记录|2024-04-30 08:00|订单号：R7| 60.00",
                rows(list(activity, CoinRechargeHistoryFragment.class)).get(0));
    }
}
