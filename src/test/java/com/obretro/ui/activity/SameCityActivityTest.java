/*
 * Checks the stylist lists against a test server seeded with one logged-in user and three
 * stylists. It covers the top-100 screen ranked by fans and the city screen, ordered by
 * yesterday's visitors and then by a picked sort. It also covers the nearby tab, ranked by
 * distance from a location fix, and the badge tab, filtered by a kind picked in
 * SelectbadgeActivity. Each test builds its activity and waits on the rows of its pull-to-refresh
 * list. Some tests also read back the last request sent to an endpoint to check a parameter the
 * screen passed.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.until;
import static com.obretro.GroupsTestSupport.follow;
import static com.obretro.GroupsTestSupport.rowTexts;
import static com.obretro.GroupsTestSupport.rows;
import static com.obretro.GroupsTestSupport.stylist;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.HotHairAndMasterKind;
import com.obretro.server.StandInServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The top 100 and the stylists of a city, in the orders offered, and those nearby. */
@RunWith(RobolectricTestRunner.class)
public class SameCityActivityTest {

    private final StandInServer server = AccountTestHelper.server();

    @Before
    public void setUp() {
        StartSupport.logIn(server, "ann");
        stylist(server, "lin", "Lin", 1);
        stylist(server, "mei", "Mei", 1);
        // Hu is given 2 where Lin and Mei get 1, and the city lists asserted below leave Hu out
        // while showing the other two.
        stylist(server, "hu", "Hu", 2);
    }

    @After
    public void noFix() {
        // The fix is set statically on LocationClient, so it is reset after every test to keep the
        // fix from theStylistsNearby out of later tests.
        LocationClient.setFix(null);
    }

    /** Most fans first; a row opens the stylist's page. */
    @Test
    public void theTop100() {
        // Read with most fans first, these follows give Hu two fans and Mei one, which is the
        // order asserted below.
        follow(server, "lin", "hu");
        follow(server, "mei", "hu");
        follow(server, "hu", "mei");
        Top100Activity top = Robolectric.buildActivity(Top100Activity.class).setup().get();
        ListView list = ((PullToRefreshListView) top.findViewById(R.id.lvTop)).getRefreshableView();
        // Four rows are expected: the three stylists and the logged-in user.
        until(() -> rows(list).size() == 4);
        assertEquals(Arrays.asList("Hu", "Mei"), names(list).subList(0, 2));
        assertEquals("Hu的沙龙", ((TextView) rows(list).get(0).findViewById(R.id.txvSalon)).getText().toString());
        // Position 2 and id 1 are passed for the second row, Mei's, and the started page must
        // carry Mei's uid.
        list.performItemClick(rows(list).get(1), 2, 1);
        Intent page = shadowOf(top).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("mei", page.getStringExtra("uid"));
    }

    /** The user's city only: by yesterday's visitors at first, then by fans as picked. */
    @Test
    public void theCitysStylistsInTheOrderPicked() {
        // Noon of the previous day is used, so the visit falls inside yesterday whatever time the
        // test runs.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(yesterday().getTime()) + " 12:00:00";
        JsonObject visit = new JsonObject();
        visit.addProperty("uid", "hu");
        visit.addProperty("ouid", "mei");
        visit.addProperty("date", yesterday);
        server.store().table("visits").add(visit);
        follow(server, "hu", "lin");
        SameCityActivity city = Robolectric.buildActivity(SameCityActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) city.findViewById(R.id.lvSameCity)).getRefreshableView();
        // Three rows alone are not enough: Mei must also be first, which shows that the
        // visit-ordered list has arrived.
        until(() -> names(list).size() == 3 && names(list).get(0).equals("Mei"));
        // Mei leads with yesterday's one visit, and Hu is absent although Hu made the visit.
        assertEquals(Arrays.asList("Mei", "ann", "Lin"), names(list));

        city.findViewById(R.id.btnOrder).performClick();
        // The order menu is a dialog, and idling the main looper lets it show before it is
        // fetched.
        ShadowLooper.idleMainLooper();
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ViewGroup) menu.findViewById(R.id.buttonGroup)).getChildAt(2).performClick();
        // The third button in the menu sorts by fans, which brings Lin to the top and sends order
        // 2 to the city endpoint.
        until(() -> names(list).get(0).equals("Lin"));
        assertEquals("2", last("/api/user/cityhair").param("order"));
    }

    /** Nearby: the stylists with a position in the city of the fix, nearest first; no sort button. */
    @Test
    public void theStylistsNearby() {
        // position takes longitude and then latitude, while BDLocation takes latitude first. With
        // the fix at 39.90, 116.40, Mei is 0.01 off on each axis and Lin is 0.09 and 0.10 off, so
        // Mei comes first.
        position("lin", 116.50, 39.99);
        position("mei", 116.41, 39.91);
        LocationClient.setFix(new BDLocation(39.90, 116.40, "北京市"));
        SameCityActivity city = Robolectric.buildActivity(SameCityActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) city.findViewById(R.id.lvSameCity)).getRefreshableView();
        // The default list loads first, and switching to the nearby tab then shrinks it to the two
        // stylists with a stored position.
        until(() -> names(list).size() == 3);
        city.findViewById(R.id.rbSide).performClick();
        until(() -> names(list).size() == 2);
        assertEquals(Arrays.asList("Mei", "Lin"), names(list));
        assertEquals("1", last("/api/user/findhairbygps").param("did"));
        assertEquals(View.INVISIBLE, city.findViewById(R.id.btnOrder).getVisibility());
    }

    /** A badge picked from the kinds the splash kept: its holders in the city. */
    @Test
    public void theHoldersOfABadge() {
        // Mei holds badge 1 of type 2. The splash screen must run first so that the badge kinds
        // are saved in the local database that SelectbadgeActivity reads.
        JsonObject given = new JsonObject();
        given.addProperty("uid", "mei");
        given.addProperty("badgeid", 1);
        given.addProperty("type", 2);
        server.store().table("userbadges").add(given);
        Robolectric.buildActivity(SplashActivity.class).setup();
        until(() -> {
            try {
                // Any exception while counting is treated as not ready, so the wait goes on rather
                // than failing.
                return DbUtils.create(RuntimeEnvironment.getApplication()).count(Selector.from(HotHairAndMasterKind.class)) > 0;
            } catch (Exception e) {
                return false;
            }
        });
        SameCityActivity city = Robolectric.buildActivity(SameCityActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) city.findViewById(R.id.lvSameCity)).getRefreshableView();
        until(() -> names(list).size() == 3);
        city.findViewById(R.id.rbBadge).performClick();
        // The badge tab starts the picker for a result, and this same intent is handed to
        // receiveResult below so that the result matches the request.
        Intent pick = shadowOf(city).getNextStartedActivityForResult().intent;
        SelectbadgeActivity badges = Robolectric.buildActivity(SelectbadgeActivity.class, pick).setup().get();
        ListView kinds = badges.findViewById(R.id.lvBadge);
        assertEquals(Arrays.asList("Colour master", "Perm master", "Salon star"), rowTexts(kinds));
        // The first kind is picked, and the picker's result code and intent go back to the city
        // screen, which reloads to show only the holder, Mei.
        shadowOf(kinds).performItemClick(0);
        shadowOf(city).receiveResult(pick, shadowOf(badges).getResultCode(), shadowOf(badges).getResultIntent());
        until(() -> names(list).size() == 1);
        assertEquals(Arrays.asList("Mei"), names(list));
    }

    /**
     * Stores a position row for uid, with both coordinates written as strings.
     */
    private void position(String uid, double lon, double lat) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", uid);
        p.addProperty("lon", String.valueOf(lon));
        p.addProperty("lat", String.valueOf(lat));
        server.store().table("positions").add(p);
    }

    /**
     * Returns the most recent request the server received on path; with none, get(size - 1) throws
     * IndexOutOfBoundsException.
     */
    private com.obretro.server.Request last(String path) {
        List<com.obretro.server.Request> all = server.received(path);
        return all.get(all.size() - 1);
    }

    private static Calendar yesterday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        return c;
    }

    /**
     * Collects the txvName text of each row that rows returns, in row order.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(((TextView) row.findViewById(R.id.txvName)).getText().toString());
        }
        return names;
    }
}
