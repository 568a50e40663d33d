/*
 * Exercises CourseActivity against the server held by AccountTestHelper. Each test seeds a
 * teacher, a course and sometimes steps or voice comments in the server's store, opens the
 * activity with an EducationInfo parsed from the course JSON, and waits with until for the
 * asynchronous loads. Posting is checked both ways: through the texts the activity's lists show
 * and through the rows the server stored. The voice tests hold comment downloads open to check two
 * things: that two rows downloading at once each get their own progress, and that a download
 * finishing after the activity is destroyed causes no failure when the main looper runs.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.until;
import static com.obretro.EducationTesting.course;
import static com.obretro.EducationTesting.teacher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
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
import com.obretro.core.data.CourseCommentInfo;
import com.obretro.core.data.EducationInfo;
import com.obretro.server.StandInServer;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.JsonUtil;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {

    private final StandInServer server = AccountTestHelper.server();

    /**
     * The course JSON is turned into the same EducationInfo type the intent carries, so the
     * activity sees the course exactly as seeded.
     */
    private CourseActivity open(JsonObject course) {
        EducationInfo info = JsonUtil.fromJson(course.toString(), EducationInfo.class);
        return Robolectric.buildActivity(CourseActivity.class,
                CourseActivity.createIntent(RuntimeEnvironment.getApplication(), 1, info)).setup().get();
    }

    /**
     * Builds a fresh row view for each adapter position and gathers every text in it, so a list
     * can be searched without laying it out on screen. Where the list has headers, the adapter's
     * count includes them and their texts are gathered too.
     */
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
        // A 60 by 40 picture file is written and added to the media store rows the picker's album
        // reads.
        image.put(MediaStore.Images.Media.DATA, PhotosTesting.picture("step.png", 60, 40).getPath());
        PhotosTesting.MediaStoreDevice.ROWS.add(image);
        JsonObject me = StartSupport.logIn(server, "Mr Wu");
        JsonObject course = course(server, me, "Short bob", 4, 0, "");
        CourseActivity activity = open(course);
        ListView steps = (ListView) activity.findViewById(R.id.mCourseFrame).findViewById(R.id.mCourseStepList);
        // The logged-in user is the course's teacher, so the input bar is visible at once; a
        // student has to ask first.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mCourseCom).getVisibility());

        ((EditText) activity.findViewById(R.id.mCourseInput)).setText("Cut at 45 degrees");
        activity.findViewById(R.id.mCourseSend).performClick();
        // The step is posted asynchronously; until polls until the step list shows its text.
        until(() -> shown(steps).contains("Cut at 45 degrees"));
        JsonObject step = server.store().find("livesteps", "content", "Cut at 45 degrees");
        // The stored step must carry the course's id as its eduid.
        assertEquals(course.get("id").getAsInt(), step.get("eduid").getAsInt());
        assertTrue(shown(steps).contains("Mr Wu"));

        // The picture button starts the picker for a result. The picker is built from that intent,
        // its first album cell is clicked, and its result is fed back by hand, because Robolectric
        // does not pass results between activities.
        activity.findViewById(R.id.mCoursePic).performClick();
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
        GridView album = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        album.performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // A picture step is stored with classify 2; its picpara records the size of the picked
        // image, here 60 by 40.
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
        // A student sees no input bar until the ask button reveals it.
        assertEquals(View.GONE, activity.findViewById(R.id.mCourseCom).getVisibility());
        activity.findViewById(R.id.mAskCourseQuestion).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mCourseCom).getVisibility());

        ((EditText) activity.findViewById(R.id.mCourseInput)).setText("How short at the back?");
        activity.findViewById(R.id.mCourseSend).performClick();
        // The comments live in the pull-to-refresh view tagged comments inside the course frame;
        // its inner ListView holds the rows.
        ListView comments = ((PullToRefreshListView) activity.findViewById(R.id.mCourseFrame)
                .findViewWithTag("comments")).getRefreshableView();
        until(() -> shown(comments).contains("How short at the back?"));
        assertTrue(shown(comments).contains("Ann"));
        // The comment is looked up in the server's store by the course id, so it must have been
        // stored with that eduid.
        assertEquals("How short at the back?", server.store().find("coursecomments", "eduid",
                course.get("id").getAsInt()).get("content").getAsString());
    }

    @Test
    public void aTextStepShownInARowThatHeldAnImageStepShowsItsText() {
        JsonObject wu = teacher(server, "Mr Wu");
        JsonObject course = course(server, wu, "Short bob", 2, 0, "");
        // Steps are seeded straight into the coursesteps table: classify 2 with an img entry, then
        // classify 1 with text under content.
        server.store().table("coursesteps").add(step(course, 2, "Sectioning", "img", "sections.png"));
        server.store().table("coursesteps").add(step(course, 1, "Finishing", "content", "Blow dry last"));
        StartSupport.logIn(server, "Ann");
        CourseActivity activity = Robolectric.buildActivity(CourseActivity.class, CourseActivity.createIntent(
                RuntimeEnvironment.getApplication(), 2, JsonUtil.fromJson(course.toString(), EducationInfo.class))).setup().get();
        ListView steps = (ListView) activity.findViewById(R.id.mCourseFrame).findViewById(R.id.mCourseStepList);
        // Both seeded steps must be in the adapter before rows are built.
        until(() -> steps.getAdapter() != null && steps.getAdapter().getCount() >= 2);

        View imageRow = steps.getAdapter().getView(0, null, steps);
        // The image row is passed as convertView for the text row, as ListView does when
        // recycling. The text step must still show its text and not stay hidden from the image
        // layout.
        View textRow = steps.getAdapter().getView(1, imageRow, steps);
        TextView text = (TextView) textRow.findViewById(R.id.mCourseStepDes);
        assertEquals("Blow dry last", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
    }

    /** Tapping one voice, then another before the first has come: each download fills its own row. */
    @Test
    public void twoVoicesTappedInTurnEachShowTheirOwnDownload() {
        JsonObject wu = teacher(server, "Mr Wu");
        JsonObject course = course(server, wu, "Short bob", 4, 0, "");
        JsonObject ann = StartSupport.logIn(server, "Ann");
        // Each voice comment gets its own 64-byte .amr file in the server's store.
        voiceComment(course, ann, server.store().putFile(new byte[64], ".amr"));
        voiceComment(course, ann, server.store().putFile(new byte[64], ".amr"));
        ListView comments = comments(open(course));
        // The adapter's count minus headers and footers gives the comment rows alone; two means
        // both seeded comments loaded.
        until(() -> comments.getAdapter().getCount() - comments.getHeaderViewsCount() - comments.getFooterViewsCount() == 2);
        int first = comments.getHeaderViewsCount();
        // The items are kept so their progress fields can be watched after the row views built
        // here are discarded.
        CourseCommentInfo a = (CourseCommentInfo) comments.getAdapter().getItem(first);
        CourseCommentInfo b = (CourseCommentInfo) comments.getAdapter().getItem(first + 1);
        // both taps come before either download is heard of
        comments.getAdapter().getView(first, null, comments).findViewById(R.id.mCommentItemVoiceReply).performClick();
        comments.getAdapter().getView(first + 1, null, comments).findViewById(R.id.mCommentItemVoiceReply).performClick();
        // Both reaching 100 shows that each download updated its own comment's progress.
        until(() -> a.progress == 100 && b.progress == 100);
    }

    /** Leaving the course while a voice downloads: the download that finishes later plays nothing. */
    @Test
    public void aVoiceThatComesAfterTheCourseClosedIsLeftAlone() throws Exception {
        JsonObject wu = teacher(server, "Mr Wu");
        JsonObject course = course(server, wu, "Short bob", 4, 0, "");
        JsonObject ann = StartSupport.logIn(server, "Ann");
        String recording = server.store().putFile(new byte[64], ".amr");
        voiceComment(course, ann, recording);
        CountDownLatch held = new CountDownLatch(1);
        // The raw handler for the recording blocks on the latch, so the download stays open until
        // the test releases it after the activity is destroyed.
        server.raw("/" + recording, r -> {
            held.await();
            return new byte[64];
        });
        try {
            // Built through a controller so the activity can be paused, stopped and destroyed
            // while the download is open.
            ActivityController<CourseActivity> controller = Robolectric.buildActivity(CourseActivity.class,
                    CourseActivity.createIntent(RuntimeEnvironment.getApplication(), 1,
                            JsonUtil.fromJson(course.toString(), EducationInfo.class))).setup();
            ListView comments = comments(controller.get());
            until(() -> comments.getAdapter().getCount() - comments.getHeaderViewsCount() - comments.getFooterViewsCount() == 1);
            comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments)
                    .findViewById(R.id.mCommentItemVoiceReply).performClick();
            // Waits until the server has the request, so the download is in flight before the
            // activity goes.
            until(() -> server.received("/" + recording).size() == 1);
            controller.pause().stop().destroy();
            held.countDown();
            // The download is saved under the application root path, named after the recording's
            // last path segment; a length of 64 shows it completed.
            File saved = new File(BoboUtility.GetApplicationRootPath(null) + Uri.parse(recording).getLastPathSegment());
            until(() -> saved.length() == 64);
            // The pause lets the finished download's work be posted before the main looper is
            // idled, so whatever it does after the activity's destruction runs inside the test.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Counted down again for the case where the test failed before release, so the blocked
            // handler never hangs; calling it at zero has no effect. The handler is then removed
            // so the file is served normally afterwards.
            held.countDown();
            server.raw("/" + recording, null);
        }
    }

    /** The comments, on the chat tab. */
    private static ListView comments(CourseActivity activity) {
        activity.findViewById(R.id.mCourseChat).performClick();
        return ((PullToRefreshListView) activity.findViewById(R.id.mCourseFrame).findViewWithTag("comments")).getRefreshableView();
    }

    /** A voice comment as the stand-in keeps a sent one: its recording stored, its length known. */
    private void voiceComment(JsonObject course, JsonObject author, String recording) {
        JsonObject c = new JsonObject();
        // The id comes from the store's counter, so it never clashes with ids of rows the app
        // posts.
        c.addProperty("id", server.store().nextId());
        c.addProperty("eduid", course.get("id").getAsInt());
        c.addProperty("huid", author.get("id").getAsString());
        c.addProperty("nickname", author.get("name").getAsString());
        c.addProperty("classify", 3);
        c.addProperty("content", recording);
        c.addProperty("voicetime", 5);
        c.addProperty("date", "2024-05-01 20:10");
        server.store().table("coursecomments").add(c);
    }

    /**
     * Builds a coursesteps row whose content object holds the title plus one entry under key, such
     * as img for a picture step or content for a text step.
     */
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
