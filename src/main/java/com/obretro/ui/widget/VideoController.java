package com.obretro.ui.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obretro.R;
import com.pili.pldroid.player.IMediaController;

/**
 * The controls a video view shows over the activity's content: a bar at its foot that hides
 * itself after three seconds, unless it is kept shown.
 */
public class VideoController implements IMediaController {

    private static final long SHOWN_MS = 3000;

    private final TextView bar;
    private final boolean keepShown;
    private final Runnable hideLater = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * @param fullScreen the bar says that the video fills the screen
     * @param keepShown  the bar stays until hide() is called
     */
    public VideoController(Activity activity, boolean fullScreen, boolean keepShown) {
        this.keepShown = keepShown;
        bar = new TextView(activity);
        bar.setText(fullScreen ? R.string.edu_video_controls_full : R.string.edu_video_controls);
        bar.setBackgroundColor(0x99000000);
        bar.setTextColor(0xFFFFFFFF);
        bar.setGravity(Gravity.CENTER);
        bar.setVisibility(View.GONE);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    public void show() {
        bar.setVisibility(View.VISIBLE);
        bar.removeCallbacks(hideLater);
        if (!keepShown) {
            bar.postDelayed(hideLater, SHOWN_MS);
        }
    }

    @Override
    public void hide() {
        bar.removeCallbacks(hideLater);
        bar.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        return bar.getVisibility() == View.VISIBLE;
    }
}
