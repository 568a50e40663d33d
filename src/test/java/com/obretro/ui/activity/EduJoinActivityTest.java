/*
 * Tests the list of courses the user has joined, shown under the coin balance. Only courses with a
 * "purchases" row for Ann are expected to be listed. Clicking a crowd-funded row opens its
 * crowd-funding page with the course passed as a serializable extra. A second test recreates the
 * screen and checks that its frame holds a single list.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.until;
import static com.obretro.EducationTesting.coins;
import static com.obretro.EducationTesting.course;
import static com.obretro.EducationTesting.rows;
import static com.obretro.EducationTesting.teacher;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.EducationInfo;
import com.obretro.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EduJoinActivityTest {

    private final StandInServer server = AccountTestHelper.server();

    @Test
    public void listsTheJoinedCoursesUnderTheBalanceAndOpensThem() {
        JsonObject me = StartSupport.logIn(server, "Ann");
        JsonObject wu = teacher(server, "Mr Wu");
        course(server, wu, "Short bob", 1, 0, "剪发");
        // Only this course gets a purchase row, so the free "Short bob" stays out of the list and
        // one row is expected.
        JsonObject funded = course(server, wu, "Salon week", 3, 100, "烫发");
        JsonObject p = new JsonObject();
        p.addProperty("cid", 1);
        p.addProperty("uid", me.get("id").getAsString());
        p.addProperty("eduid", funded.get("id").getAsInt());
        server.store().table("purchases").add(p);
        // 7.5 coins shows as "7.50" with two decimals in the balance label.
        coins(server, me, 7.5);

        EduJoinActivity activity = Robolectric.buildActivity(EduJoinActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.mEducationList)).getRefreshableView();
        until(() -> rows(list).size() == 1);
        assertEquals("7.50 波波币", ((TextView) activity.findViewById(R.id.mAccountBoCoin)).getText().toString());
        // The row holds the title, the teacher, a date, a learner count of 0 and the joined label.
        // The date is not set in this test.
        assertEquals("Salon week|Mr Wu|2024-05-01 20:00|0 人学习|已加入", rows(list).get(0));

        // a crowd funded course opens its crowd funding page
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(EduCrowdFundingActivity.class.getName(), opened.getComponent().getClassName());
        // The course travels in the "mEducationInfo" extra, so its title can be read from the
        // intent without starting the page.
        assertEquals("Salon week", ((EducationInfo) opened.getSerializableExtra("mEducationInfo")).getTitle());
    }

    @Test
    public void aRecreatedScreenShowsOneList() {
        StartSupport.logIn(server, "Ann");
        // recreate() rebuilds the activity after setup. A single child in the frame shows that the
        // list content is not added a second time when the screen is recreated.
        EduJoinActivity activity = Robolectric.buildActivity(EduJoinActivity.class).setup().recreate().get();
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.mFrameLayout);
        assertEquals(1, frame.getChildCount());
    }
}
