/*
 * Checks the video screen started with the intent from VideoPlayActivity.newIntent and a relative
 * path. It must show the full address, made from AppConfig.VIDEO_BASE_URL joined to the path, and
 * hide LoadingView once the main looper has run.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    /** A course's video path, relative to the video host, plays once the screen is shown. */
    @Test
    public void playsTheCoursesVideoFromTheVideoHost() {
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class,
                VideoPlayActivity.newIntent(RuntimeEnvironment.getApplication(), "course/7.mp4")).setup().get();
        // Work queued on the main looper during setup runs here, before the views are read.
        ShadowLooper.idleMainLooper();

        // The view with the VideoView id is a TextView here, so the check reads its text: a play
        // sign, then the joined address.
        assertEquals("\u25B6 " + AppConfig.VIDEO_BASE_URL + "course/7.mp4",
                ((TextView) activity.findViewById(R.id.VideoView)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.LoadingView).getVisibility());
    }
}
