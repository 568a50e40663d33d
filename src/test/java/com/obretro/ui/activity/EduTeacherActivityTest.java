/*
 * Checks the teacher list screen against StandInServer. Each test logs in Ann and adds teacher Mr
 * Wu through its field initialisers, seeds courses, then waits with until for the first teacher
 * row before acting on it. firstTeacher is looked up again after each server round trip, since the
 * row may be rebuilt once the server answers and a held view could show stale text.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static com.obretro.EducationTesting.course;
import static com.obretro.EducationTesting.rows;
import static com.obretro.EducationTesting.teacher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EduTeacherActivityTest {

    private final StandInServer server = AccountTestHelper.server();
    /**
     * These initialisers run again for every test, because JUnit makes a new instance per test
     * method.
     */
    private final JsonObject me = StartSupport.logIn(server, "Ann");
    private final JsonObject wu = teacher(server, "Mr Wu");

    private View firstTeacher(EduTeacherActivity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.mEduTeacherList)).getRefreshableView();
        // The returned rows are dropped; only the call on the list matters before a child is read.
        rows(list);
        // Children below the header count are the pull-to-refresh list's header views, so the
        // first teacher sits at that index.
        return list.getChildAt(list.getHeaderViewsCount());
    }

    @Test
    public void followsATeacherAndUnfollows() {
        course(server, wu, "Short bob", 1, 0, "剪发");
        EduTeacherActivity activity = Robolectric.buildActivity(EduTeacherActivity.class).setup().get();
        until(() -> StartSupport.texts(firstTeacher(activity)).contains("Mr Wu"));
        TextView follow = firstTeacher(activity).findViewById(R.id.mEduAttention);
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        until(() -> shown("关注成功"));
        // The follow row keys the follower by Ann's id and the teacher by the id that teacher gave
        // Mr Wu, here t-Mr Wu.
        assertEquals("t-Mr Wu", server.store().find("teacherfollows", "uid", me.get("id").getAsString()).get("ouid").getAsString());
        TextView unfollow = firstTeacher(activity).findViewById(R.id.mEduAttention);
        assertEquals("取消关注", unfollow.getText().toString());

        unfollow.performClick();
        until(() -> shown("已取消关注"));
        // Unfollowing removes the row rather than marking it.
        assertTrue(server.store().table("teacherfollows").isEmpty());
    }

    @Test
    public void aTeachersCoursesAreListedOnTheirOwnPage() {
        course(server, wu, "Short bob", 1, 0, "剪发");
        // A second teacher's course checks that the page lists only the chosen teacher's courses.
        course(server, teacher(server, "Ms Li"), "Colour", 1, 0, "染发");
        EduTeacherActivity activity = Robolectric.buildActivity(EduTeacherActivity.class).setup().get();
        until(() -> StartSupport.texts(firstTeacher(activity)).contains("Mr Wu"));
        ((View) firstTeacher(activity).findViewById(R.id.mEduUserName).getParent()).performClick();
        // The click on the name row's parent opens the teacher page; its intent is taken from the
        // queue and the page is built by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();

        EduTeacherCourseActivity page = Robolectric.buildActivity(EduTeacherCourseActivity.class, intent).setup().get();
        assertEquals("Mr Wu", ((TextView) page.findViewById(R.id.mEduTitle)).getText().toString());
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.mEducationList)).getRefreshableView();
        until(() -> rows(list).size() == 1);
        // Rows start with the course title, so only Mr Wu's course is on his page.
        assertTrue(rows(list).get(0).startsWith("Short bob"));
    }
}
