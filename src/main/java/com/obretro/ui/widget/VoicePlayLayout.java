package com.obretro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obretro.R;

/**
 * A voice message bubble: its length, and while it is the clicked one, the seconds played so far
 * and its download progress; a mark shows when its download failed.
 */
public class VoicePlayLayout extends LinearLayout {

    private final ImageView iconView;
    private final TextView timeView;
    private final ProgressBar progressBar;
    private final ImageView errorView;
    private int progress;

    public VoicePlayLayout(Context context) {
        this(context, null);
    }

    public VoicePlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.voice_play_layout, this);
        iconView = (ImageView) findViewById(R.id.mVoicePlayIcon);
        timeView = (TextView) findViewById(R.id.mVoicePlayTime);
        progressBar = (ProgressBar) findViewById(R.id.mVoicePlayProgress);
        errorView = (ImageView) findViewById(R.id.mVoicePlayError);
    }

    /**
     * The download progress of this voice, 0 to 100.
     */
    public void updateProgress(int progress) {
        this.progress = progress;
        progressBar.setProgress(progress);
    }

    /**
     * Shows "12''" for a 12 s voice, or "3''/12''" while it is the clicked one and has played
     * 3 s. The progress bar shows while the clicked voice is still downloading.
     */
    public void bindVoice(String url, int voicetime, int playtime, boolean click, boolean downloadfail) {
        timeView.setText(click ? playtime + "''/" + voicetime + "''" : voicetime + "''");
        iconView.setSelected(click);
        errorView.setVisibility(downloadfail ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(click && !downloadfail && progress > 0 && progress < 100 ? View.VISIBLE : View.GONE);
    }
}
