package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.until;
import static com.obretro.EducationTesting.course;
import static com.obretro.EducationTesting.teacher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.AccountTestHelper;
import com.obretro.PhotosTesting;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.EducationInfo;
import com.obretro.server.StandInServer;
import com.obretro.utility.JsonUtil;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {

    private final StandInServer server = AccountTestHelper.server();

    private CourseActivity open(JsonObject course) {
        EducationInfo info = JsonUtil.fromJson(course.toString(), EducationInfo.class);
        return Robolectric.buildActivity(CourseActivity.class,
                CourseActivity.createIntent(RuntimeEnvironment.getApplication(), 1, info)).setup().get();
    }

    private static List<String> shown(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(StartSupport.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTeachersStepsArePostedAndReadBack() throws Exception {
        PhotosTesting.sdCard();
        PhotosTesting.mediaStore();
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DATA, PhotosTesting.picture("step.png", 60, 40).getPath());
        PhotosTesting.MediaStoreDevice.ROWS.add(image);
        JsonObject me = StartSupport.logIn(server, "Mr Wu");
        JsonObject course = course(server, me, "Short bob", 4, 0, "");
        CourseActivity activity = open(course);
        ListView steps = (ListView) activity.findViewById(R.id.mCourseFrame).findViewById(R.id.mCourseStepList);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mCourseCom).getVisibility());

        ((EditText) activity.findViewById(R.id.mCourseInput)).setText("Cut at 45 degrees");
        activity.findViewById(R.id.mCourseSend).performClick();
        until(() -> shown(steps).contains("Cut at 45 degrees"));
        JsonObject step = server.store().find("livesteps", "content", "Cut at 45 degrees");
        assertEquals(course.get("id").getAsInt(), step.get("eduid").getAsInt());
        assertTrue(shown(steps).contains("Mr Wu"));

        activity.findViewById(R.id.mCoursePic).performClick();
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
        GridView album = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        album.performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        until(() -> server.store().findAll("livesteps", "classify", 2).size() == 1);
        JsonObject picture = server.store().findAll("livesteps", "classify", 2).get(0).getAsJsonObject("picpara");
        assertEquals(60, picture.get("width").getAsInt());
        assertEquals(40, picture.get("height").getAsInt());
    }

    @Test
    public void aStudentsCommentIsPostedAndReadBack() {
        JsonObject wu = teacher(server, "Mr Wu");
        JsonObject course = course(server, wu, "Short bob", 4, 0, "");
        StartSupport.logIn(server, "Ann");
        CourseActivity activity = open(course);
        assertEquals(View.GONE, activity.findViewById(R.id.mCourseCom).getVisibility());
        activity.findViewById(R.id.mAskCourseQuestion).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mCourseCom).getVisibility());

        ((EditText) activity.findViewById(R.id.mCourseInput)).setText("How short at the back?");
        activity.findViewById(R.id.mCourseSend).performClick();
        ListView comments = ((PullToRefreshListView) activity.findViewById(R.id.mCourseFrame)
                .findViewWithTag("comments")).getRefreshableView();
        until(() -> shown(comments).contains("How short at the back?"));
        assertTrue(shown(comments).contains("Ann"));
        assertEquals("How short at the back?", server.store().find("coursecomments", "eduid",
                course.get("id").getAsInt()).get("content").getAsString());
    }

    @Test
    public void aTextStepShownInARowThatHeldAnImageStepShowsItsText() {
        JsonObject wu = teacher(server, "Mr Wu");
        JsonObject course = course(server, wu, "Short bob", 2, 0, "");
        server.store().table("coursesteps").add(step(course, 2, "Sectioning", "img", "sections.png"));
        server.store().table("coursesteps").add(step(course, 1, "Finishing", "content", "Blow dry last"));
        StartSupport.logIn(server, "Ann");
        CourseActivity activity = Robolectric.buildActivity(CourseActivity.class, CourseActivity.createIntent(
                RuntimeEnvironment.getApplication(), 2, JsonUtil.fromJson(course.toString(), EducationInfo.class))).setup().get();
        ListView steps = (ListView) activity.findViewById(R.id.mCourseFrame).findViewById(R.id.mCourseStepList);
        until(() -> steps.getAdapter() != null && steps.getAdapter().getCount() >= 2);

        View imageRow = steps.getAdapter().getView(0, null, steps);
        View textRow = steps.getAdapter().getView(1, imageRow, steps);
        TextView text = (TextView) textRow.findViewById(R.id.mCourseStepDes);
        assertEquals("Blow dry last", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
    }

    private JsonObject step(JsonObject course, int classify, String title, String key, String value) {
        JsonObject content = new JsonObject();
        content.addProperty("title", title);
        content.addProperty(key, value);
        JsonObject step = new JsonObject();
        step.addProperty("id", server.store().nextId());
        step.addProperty("eduid", course.get("id").getAsInt());
        step.addProperty("classify", classify);
        step.add("content", content);
        return step;
    }
}
