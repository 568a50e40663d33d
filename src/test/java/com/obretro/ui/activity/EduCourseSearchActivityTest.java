/*
 * Tests searching for courses by title and by class type, and the class type page. The search test
 * runs one flow: it waits for the hot keys and the type grid, searches by text, opens a result
 * twice (before and after buying it), then clears the text and picks a type. The last request to
 * GetEducationList shows which category was sent. The empty-search test counts requests before and
 * after to show that nothing was sent.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static com.obretro.EducationTesting.coins;
import static com.obretro.EducationTesting.course;
import static com.obretro.EducationTesting.rows;
import static com.obretro.EducationTesting.teacher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.EduCatalogInfo;
import com.obretro.server.StandInServer;
import com.obretro.ui.widget.FlowLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EduCourseSearchActivityTest {

    private final StandInServer server = AccountTestHelper.server();

    /**
     * The results list lives inside the pull-to-refresh view, and rows are read from its
     * refreshable ListView.
     */
    private ListView results(EduCourseSearchActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.mEducationList)).getRefreshableView();
    }

    @Test
    public void findsCoursesByTitleAndByClassType() {
        JsonObject me = StartSupport.logIn(server, "Ann");
        JsonObject wu = teacher(server, "Mr Wu");
        // The two courses carry three different categories between them, and the hot key layout is
        // expected to hold three keys.
        course(server, wu, "Short bob", 1, 0, "剪发");
        course(server, wu, "Soft perm", 1, 9, "烫发,短发");
        EduCourseSearchActivity activity = Robolectric.buildActivity(EduCourseSearchActivity.class).setup().get();
        FlowLayout hotKeys = activity.findViewById(R.id.mEduFlowLayout);
        GridView types = activity.findViewById(R.id.mCatalogGridView);
        until(() -> hotKeys.getChildCount() == 3 && types.getAdapter() != null);
        assertTrue(StartSupport.texts(hotKeys).contains("短发"));

        ((EditText) activity.findViewById(R.id.mEduSearchEdt)).setText("perm");
        activity.findViewById(R.id.mEduSearch).performClick();
        until(() -> rows(results(activity)).size() == 1);
        assertTrue(rows(results(activity)).get(0).startsWith("Soft perm"));
        assertTrue(rows(results(activity)).get(0).endsWith("|9.00 波波币"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mFrameLayout).getVisibility());

        // a priced course not bought opens the buy screen; once bought there, the course room
        results(activity).performItemClick(null, results(activity).getHeaderViewsCount(), 0);
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(EduBuyActivity.class.getName(), buy.getComponent().getClassName());
        // Exactly 9 coins covers the 9 price, so the payment on the buy screen goes through.
        coins(server, me, 9);
        EduBuyActivity buying = Robolectric.buildActivity(EduBuyActivity.class, buy).setup().get();
        buying.findViewById(R.id.mEduItemPay).performClick();
        until(buying::isFinishing);
        // Takes the course room intent off the buy screen so that it is not left behind as its
        // next started activity.
        shadowOf(buying).getNextStartedActivity(); // the course room the buy screen opened
        // Runs the main looper for a second of virtual time so pending posted work finishes before
        // the second click on the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        results(activity).performItemClick(null, results(activity).getHeaderViewsCount(), 0);
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CourseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a class type lists its courses, a course may be in several
        ((EditText) activity.findViewById(R.id.mEduSearchEdt)).setText("");
        // Clearing the text is expected to bring back the tag area holding the hot keys and types.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mEduSearchTag).getVisibility());
        // Type position 0 is expected to be the 剪发 catalog, so only "Short bob" matches, and the
        // last request sent records that category.
        types.performItemClick(null, 0, 0);
        until(() -> rows(results(activity)).size() == 1 && rows(results(activity)).get(0).startsWith("Short bob"));
        java.util.List<com.obretro.server.Request> sent = server.received("/api/edu/GetEducationList");
        assertEquals("剪发", sent.get(sent.size() - 1).param("category"));
    }

    @Test
    public void aClassTypesPageListsItsCourses() {
        JsonObject wu = teacher(server, "Mr Wu");
        course(server, wu, "Short bob", 1, 0, "剪发");
        course(server, wu, "Soft perm", 1, 9, "烫发,短发");
        // The catalog goes in as the "EduCatalogInfo" extra. Only "Soft perm" carries 烫发 among its
        // categories, so it is the single row.
        EduCatalogInfo perms = new Gson().fromJson("{\"title\":\"烫发\",\"value\":\"烫发\"}", EduCatalogInfo.class);
        EduCatalogCourseActivity activity = Robolectric.buildActivity(EduCatalogCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EduCatalogCourseActivity.class).putExtra("EduCatalogInfo", perms))
                .setup().get();
        assertEquals("烫发", ((TextView) activity.findViewById(R.id.mEduTitle)).getText().toString());
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.mEducationList)).getRefreshableView();
        until(() -> rows(list).size() == 1);
        assertTrue(rows(list).get(0).startsWith("Soft perm"));
    }

    @Test
    public void anEmptySearchIsNotSent() {
        int sent = server.received("/api/edu/GetEducationList").size();
        EduCourseSearchActivity activity = Robolectric.buildActivity(EduCourseSearchActivity.class).setup().get();
        activity.findViewById(R.id.mEduSearch).performClick();
        assertTrue(shown("请输入搜索内容"));
        assertEquals(sent, server.received("/api/edu/GetEducationList").size());
    }
}
