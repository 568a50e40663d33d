package com.obretro.im.model;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.obretro.im.adapter.MessageAdapter;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One message of the IM chat as the chat screen shows it: the SDK's message, whether its time is
 * shown above it (first message, or more than five minutes after the one before), and a note
 * under one's own message (why it was not sent).
 */
public abstract class ChatMessage {

    protected TIMMessage message;
    private boolean hasTime;
    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    public void setPreMessage(TIMMessage preMessage) {
        hasTime = preMessage == null || message.timestamp() - preMessage.timestamp() > 300;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public boolean canResend() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    public void delete() {
        message.remove();
    }

    /** Keeps a copy of the message's file where the user finds it; only pictures and files have one. */
    public void save() {
    }

    /** The line that stands for the message in the conversation lists. */
    public abstract String getSummary();

    /** Shows the message in a row of MessageAdapter. */
    public abstract void showMessage(MessageAdapter.ViewHolder holder, Context context);

    /** The row set for this message: time, side, sender, note; the bubble on its side comes back empty. */
    protected FrameLayout getBubble(MessageAdapter.ViewHolder holder) {
        holder.time.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.timestamp() * 1000)));
        holder.leftPanel.setVisibility(isSelf() ? View.GONE : View.VISIBLE);
        holder.rightPanel.setVisibility(isSelf() ? View.VISIBLE : View.GONE);
        holder.sender.setText(message.getSenderProfile() == null ? "" : message.getSenderProfile().getNickName());
        holder.error.setVisibility(message.status() == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
        holder.rightDesc.setVisibility(desc == null ? View.GONE : View.VISIBLE);
        holder.rightDesc.setText(desc);
        FrameLayout bubble = isSelf() ? holder.rightMessage : holder.leftMessage;
        bubble.removeAllViews();
        bubble.setOnClickListener(null);
        return bubble;
    }

    /** Copies the file into the directory; false when it could not. */
    protected static boolean copy(String path, String dir) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                OutputStream out = new FileOutputStream(new File(dir, new File(path).getName()));
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
