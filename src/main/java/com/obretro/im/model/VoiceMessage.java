/*
 * Wraps a voice message. The sending constructor stores the recorded file path and its duration in
 * one sound element. The row shows a play sign, the duration and a double-quote mark. Each tap on
 * the bubble plays the file with a new MediaPlayer, which is released when playback ends or when
 * setup fails.
 */
package com.obretro.im.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obretro.im.adapter.MessageAdapter;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;

/** A voice message: its length is shown, a tap plays it. */
public class VoiceMessage extends ChatMessage {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    public VoiceMessage(long duration, String path) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        // The duration is printed as given. For example, 4 shows as ▶ 4".
        elem.setDuration(duration);
        message.addElement(elem);
    }

    private TIMSoundElem elem() {
        // Element 0 must be a sound element, which MessageFactory's Sound case and the recording
        // constructor both ensure.
        return (TIMSoundElem) message.getElement(0);
    }

    @Override
    public String getSummary() {
        return "[语音]";
    }

    @Override
    public void showMessage(MessageAdapter.ViewHolder holder, Context context) {
        TextView text = new TextView(context);
        text.setText("\u25B6 " + elem().getDuration() + "\"");
        FrameLayout bubble = getBubble(holder);
        bubble.addView(text);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new player is made per tap, so each one owns its release.
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(elem().getPath());
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Frees the player's native resources once the clip finishes. Without
                            // this, each tap would keep a player alive.
                            mp.release();
                        }
                    });
                    // prepare is synchronous, so the tap handler waits until the file is ready
                    // before start.
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    // A failure in setDataSource, prepare or start means the completion listener
                    // never fires, so the player is released here instead.
                    player.release();
                    e.printStackTrace();
                }
            }
        });
    }
}
