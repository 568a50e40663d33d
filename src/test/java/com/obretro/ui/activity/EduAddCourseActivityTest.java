/*
 * Covers adding a course through EduAddCourseActivity. A live course with subject and price is
 * stored under the logged-in user, then listed on their course screen, whose row opens the
 * live-record screen. A course without a subject is refused before anything is sent. A course sent
 * without touching the type still gets a valid classify. Rooms entered by the live-record screen
 * are left after each test through EducationTesting.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static com.obretro.EducationTesting.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.AccountTestHelper;
import com.obretro.EducationTesting;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EduAddCourseActivityTest {

    private final StandInServer server = AccountTestHelper.server();

    @After
    public void leaveTheRoom() throws Exception {
        EducationTesting.leaveTheRooms();
    }

    @Test
    public void aLiveCourseAddedIsListedAmongTheTeachersCoursesAndOpensItsRecordScreen() {
        JsonObject me = StartSupport.logIn(server, "Ann");
        EduAddCourseActivity activity = Robolectric.buildActivity(EduAddCourseActivity.class).setup().get();
        // Picks the live type; the stored course is then expected to have classify 4.
        activity.findViewById(R.id.mLiveCourse).performClick();
        ((EditText) activity.findViewById(R.id.mEduAddCourseSub)).setText("Layered cut");
        ((EditText) activity.findViewById(R.id.mEduAddCoursePrice)).setText("12");
        activity.findViewById(R.id.mEduAddCourse).performClick();

        // The save is asynchronous; it ends either by starting a screen or by finishing, so either
        // is waited for.
        until(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
        JsonObject course = server.store().find("courses", "title", "Layered cut");
        // The course is stored under the logged-in user's id as its huid.
        assertEquals(me.get("id").getAsString(), course.get("huid").getAsString());
        assertEquals(4, course.get("classify").getAsInt());
        assertTrue(activity.isFinishing());

        // Built with an empty intent; with no extras the screen lists the logged-in user's
        // courses.
        EduMyCourseActivity mine = Robolectric.buildActivity(EduMyCourseActivity.class,
                new Intent()).setup().get();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.mEducationList)).getRefreshableView();
        until(() -> rows(list).size() == 1);
        assertTrue(rows(list).get(0).startsWith("Layered cut|Ann"));

        // The position is offset by the header count, because item positions include the list's
        // headers.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent live = shadowOf(mine).getNextStartedActivity();
        assertEquals(EduLiveRecordActivity.class.getName(), live.getComponent().getClassName());
        // Counted before the record screen opens, so the wait below sees a request made by that
        // screen.
        int counted = server.received("/api/main/GetEduLiveMemberCount").size();
        EduLiveRecordActivity record = Robolectric.buildActivity(EduLiveRecordActivity.class, live).setup().get();
        assertFalse(record.isFinishing());
        // the teacher is in the room once its audience is counted
        until(() -> server.received("/api/main/GetEduLiveMemberCount").size() > counted);
    }

    @Test
    public void aCourseWithoutASubjectIsNotSent() {
        StartSupport.logIn(server, "Ann");
        EduAddCourseActivity activity = Robolectric.buildActivity(EduAddCourseActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mEduAddCoursePrice)).setText("12");
        // Counted first so the check after the click is relative to requests already logged.
        int sent = server.received("/api/edu/AddCourse").size();
        activity.findViewById(R.id.mEduAddCourse).performClick();

        // The subject prompt is shown, and the request count stays unchanged.
        assertTrue(shown("请输入课程主题"));
        assertEquals(sent, server.received("/api/edu/AddCourse").size());
    }

    @Test
    public void aCourseSentWithTheTypeUntouchedHasAValidType() {
        StartSupport.logIn(server, "Ann");
        EduAddCourseActivity activity = Robolectric.buildActivity(EduAddCourseActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mEduAddCourseSub)).setText("Blunt fringe");
        ((EditText) activity.findViewById(R.id.mEduAddCoursePrice)).setText("8");
        activity.findViewById(R.id.mEduAddCourse).performClick();

        until(() -> server.store().find("courses", "title", "Blunt fringe") != null);
        // With no type chosen, the course is stored with classify 4, the same value the live
        // choice gives.
        assertEquals(4, server.store().find("courses", "title", "Blunt fringe").get("classify").getAsInt());
    }
}
