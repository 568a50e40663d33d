/*
 * Tests the course preview info screen, opened for the teacher's own course that has an image
 * preview. The intent comes from EduCoursePreInfoActivity.start with a plain host activity. The
 * test checks which buttons are visible, then clicks delete and waits for the screen to finish
 * before reading the course's preview fields.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.until;
import static com.obretro.EducationTesting.course;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonObject;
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

@RunWith(RobolectricTestRunner.class)
public class EduCoursePreInfoActivityTest {

    private final StandInServer server = AccountTestHelper.server();

    /** The teacher's image preview is shown with a delete button; deleting it clears it on the server. */
    @Test
    public void theCoursesPreviewIsDeleted() {
        JsonObject me = StartSupport.logIn(server, "Mr Wu");
        JsonObject course = course(server, me, "Short bob", 4, 0, "");
        // Preview type 1 is an image here, so the play button is expected to be gone and only the
        // delete button shown.
        course.addProperty("preview", "course/7.jpg");
        course.addProperty("previewtype", 1);
        EduCoursePreInfoActivity activity = Robolectric.buildActivity(EduCoursePreInfoActivity.class,
                EduCoursePreInfoActivity.start(Robolectric.setupActivity(android.app.Activity.class),
                        JsonUtil.fromJson(course.toString(), EducationInfo.class))).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.mCoursePreviewPlay).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mCourseInfoDelete).getVisibility());

        // The delete click is expected to finish the screen, which until(activity::isFinishing)
        // waits for.
        activity.findViewById(R.id.mCourseInfoDelete).performClick();
        until(activity::isFinishing);
        // The stored preview is expected to be cleared to an empty path and type 0.
        assertEquals("", course.get("preview").getAsString());
        assertEquals(0, course.get("previewtype").getAsInt());
    }
}
