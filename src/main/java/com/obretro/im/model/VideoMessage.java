package com.obretro.im.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obretro.im.adapter.MessageAdapter;
import com.tencent.TIMMessage;
import com.tencent.TIMVideoElem;

import java.io.File;

/** A video message: a tap opens the video in the phone's player. */
public class VideoMessage extends ChatMessage {

    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    public VideoMessage(String path) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(path);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return "[视频]";
    }

    @Override
    public void showMessage(MessageAdapter.ViewHolder holder, final Context context) {
        TextView text = new TextView(context);
        text.setText("\u25B6 " + getSummary());
        FrameLayout bubble = getBubble(holder);
        bubble.addView(text);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is read from element 0 when tapped, not when bound. Element 0 must be a
                // video element, which MessageFactory and the path constructor both ensure.
                String path = ((TIMVideoElem) message.getElement(0)).getVideoPath();
                context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), "video/*"));
            }
        });
    }
}
