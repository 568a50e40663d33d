/*
 * Tests the teacher's list of a course's participants and the forbid button on each row. Join rows
 * are written into the server's "coursejoins" table, the screen is opened with the course
 * converted to an EducationInfo, and open() returns the list inside the pull-to-refresh view. One
 * test checks that forbidding another member updates both the row and the stored isgag flag, and
 * the other checks that the teacher forbidding himself is blocked before any request is sent.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static com.obretro.EducationTesting.course;
import static com.obretro.EducationTesting.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.EducationInfo;
import com.obretro.server.StandInServer;
import com.obretro.utility.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EduCourseJoinActivityTest {

    private final StandInServer server = AccountTestHelper.server();

    private ListView open(JsonObject course) {
        EducationInfo info = JsonUtil.fromJson(course.toString(), EducationInfo.class);
        EduCourseJoinActivity activity = Robolectric.buildActivity(EduCourseJoinActivity.class,
                EduCourseJoinActivity.newIntent(RuntimeEnvironment.getApplication(), info)).setup().get();
        return ((PullToRefreshListView) activity.findViewById(R.id.mEducationBuyList)).getRefreshableView();
    }

    /**
     * Adds one join row with isgag 0, so a participant starts out able to speak. The join date is
     * fixed so that the expected row text can contain it.
     */
    private static void joined(StandInServer server, JsonObject course, String huid, String name) {
        JsonObject j = new JsonObject();
        j.addProperty("eduid", course.get("id").getAsInt());
        j.addProperty("huid", huid);
        j.addProperty("hname", name);
        j.addProperty("joindate", "2024-05-01 20:01");
        j.addProperty("isgag", 0);
        server.store().table("coursejoins").add(j);
    }

    @Test
    public void theTeacherForbidsAParticipant() {
        JsonObject me = StartSupport.logIn(server, "Mr Wu");
        JsonObject course = course(server, me, "Short bob", 4, 0, "");
        joined(server, course, "u-bo", "Bo");
        ListView list = open(course);
        until(() -> rows(list).size() == 1);
        assertEquals("禁言|Bo|2024-05-01 20:01 加入", rows(list).get(0));

        // Calls getChildAt with the header count so that any header views are skipped and the
        // first participant row is reached.
        View row = list.getChildAt(list.getHeaderViewsCount());
        row.findViewById(R.id.mJoinForbid).performClick();
        until(() -> rows(list).get(0).startsWith("解除禁言"));
        // After the click, the first label becomes the lift-forbid text and a forbidden status
        // appears between the name and the join date.
        assertEquals("解除禁言|Bo|禁言中|2024-05-01 20:01 加入", rows(list).get(0));
        assertEquals(1, server.store().find("coursejoins", "huid", "u-bo").get("isgag").getAsInt());
    }

    @Test
    public void theTeacherCannotForbidHimself() {
        JsonObject me = StartSupport.logIn(server, "Mr Wu");
        JsonObject course = course(server, me, "Short bob", 4, 0, "");
        joined(server, course, me.get("id").getAsString(), "Mr Wu");
        ListView list = open(course);
        until(() -> rows(list).size() == 1);

        // Counts the SetForbidden requests before the click. An unchanged count afterwards shows
        // that the self-check happens on the client and sends nothing.
        int sent = server.received("/api/edu/SetForbidden").size();
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.mJoinForbid).performClick();
        assertTrue(shown("不能禁言自己"));
        assertEquals(sent, server.received("/api/edu/SetForbidden").size());
    }
}
