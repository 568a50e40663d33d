/*
 * Exercises the education home screen: the list of courses on offer, the ad carousel, the switch
 * to bought courses, and buying a priced course from the pay sheet with coins. The list helper
 * finds whichever fragment is showing, so every check goes through it again after the screen
 * switches tabs. The tests poll with until because rows arrive from StandInServer asynchronously.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static com.obretro.EducationTesting.balance;
import static com.obretro.EducationTesting.coins;
import static com.obretro.EducationTesting.course;
import static com.obretro.EducationTesting.rows;
import static com.obretro.EducationTesting.teacher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.server.Request;
import com.obretro.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EducationMainActivityTest {

    private final StandInServer server = AccountTestHelper.server();
    private final JsonObject me = StartSupport.logIn(server, "Ann");
    private final JsonObject teacher = teacher(server, "Mr Wu");

    private ListView list(EducationMainActivity activity) {
        // Pending transactions run first so getFragments reflects the fragment just shown, not the
        // one being replaced.
        activity.getSupportFragmentManager().executePendingTransactions();
        ListView found = null;
        // If several fragments are visible the last one wins; null comes back while none has a
        // view yet.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null) {
                found = ((PullToRefreshListView) f.getView().findViewById(R.id.mEducationList)).getRefreshableView();
            }
        }
        return found;
    }

    @Test
    public void listsTheCoursesOnOfferAndThenTheOnesBought() {
        course(server, teacher, "Short cuts", 1, 0, "剪发");
        // The second course is priced 30; the purchase row below marks it as bought by Ann.
        JsonObject bought = course(server, teacher, "Perms", 2, 30, "烫发");
        JsonObject p = new JsonObject();
        p.addProperty("cid", 1);
        p.addProperty("uid", me.get("id").getAsString());
        // The purchase points at the course through its server id.
        p.addProperty("eduid", bought.get("id").getAsInt());
        server.store().table("purchases").add(p);

        JsonObject ad = new JsonObject();
        ad.addProperty("image", "seed/edu_ad2.png");
        ad.addProperty("text", "Colour week");
        server.store().table("eduads").add(ad);

        EducationMainActivity activity = Robolectric.buildActivity(EducationMainActivity.class).setup().get();
        // The carousel view exists only after the ads load, so its presence is waited for as well.
        until(() -> rows(list(activity)).size() == 2 && activity.findViewById(R.id.mAutoScrollViewPager) != null);
        // two ads: the carousel turns by itself and its dots show
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mAdIndicator).getVisibility());
        // The adapter reports 20000 pages, a fixed large count rather than the number of ads.
        assertEquals(20000, ((ViewPager) activity.findViewById(R.id.mAutoScrollViewPager)).getAdapter().getCount());
        List<String> offered = rows(list(activity));
        // Rows read the title, then the teacher after a pipe, and end with the price; the priced
        // course comes first.
        assertTrue(offered.get(0), offered.get(0).startsWith("Perms|Mr Wu"));
        assertTrue(offered.get(0), offered.get(0).endsWith("30.00 波波币"));
        // A zero price shows as the free label rather than as 0.00.
        assertTrue(offered.get(1), offered.get(1).startsWith("Short cuts") && offered.get(1).endsWith("免费"));

        activity.findViewById(R.id.mEducationParticipate).performClick();
        assertEquals("我的课程", ((android.widget.TextView) activity.findViewById(R.id.mEduTitle)).getText().toString());
        // The bought tab's fragment replaces the first one, so the list is looked up anew and may
        // be null while it attaches.
        until(() -> list(activity) != null && rows(list(activity)).size() == 1);
        assertTrue(rows(list(activity)).get(0).startsWith("Perms"));
    }

    @Test
    public void aPricedCourseIsPaidFromThePaySheetAndALiveOneWaitsForItsStart() {
        JsonObject priced = course(server, teacher, "Colour", 1, 12, "染发");
        // A zero-price course whose click only warns that the live session has not started.
        course(server, teacher, "Live colour", 4, 0, "染发");
        EducationMainActivity activity = Robolectric.buildActivity(EducationMainActivity.class).setup().get();
        until(() -> rows(list(activity)).size() == 2);
        ListView list = list(activity);

        // The row at the header count is the live course; the priced one follows it.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        until(() -> shown("直播还未开始！"));

        list.performItemClick(list.getChildAt(list.getHeaderViewsCount() + 1), list.getHeaderViewsCount() + 1, 0);
        // The pay sheet shows the price with two decimals.
        until(() -> shown("12.00"));
        List<Request> checks = server.received("/api/edu/CheckBuy");
        // The last CheckBuy request carries the priced course's id, so the check runs before the
        // sheet opens.
        assertEquals(String.valueOf(priced.get("id").getAsInt()), checks.get(checks.size() - 1).param("eduid"));
        // Nothing opens until the sheet's pay button is pressed.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // paid from the pay sheet with the coins a recharge left
        coins(server, me, 20);
        // Paying with 20 coins leaves 20 − 12 = 8, which is checked after CourseActivity opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.mPayDialogPay).performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CourseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(8, balance(server, me), 0.001);
    }
}
