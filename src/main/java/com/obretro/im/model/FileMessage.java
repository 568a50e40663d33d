/*
 * Wraps a TIMMessage whose first element is a file. One constructor takes a received message, and
 * the other builds an outgoing message from a local path. getSummary and save both cast element 0
 * to TIMFileElem.
 */
package com.obretro.im.model;

import android.content.Context;
import android.widget.TextView;

import com.obretro.im.adapter.MessageAdapter;
import com.obretro.utility.BoboUtility;
import com.tencent.TIMFileElem;
import com.tencent.TIMMessage;

import java.io.File;

/** A file message, shown by the file's name. */
public class FileMessage extends ChatMessage {

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    public FileMessage(String path) {
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(path);
        // The name shown is the last part of the path; for example, /sdcard/a/b.pdf gives b.pdf.
        elem.setFileName(new File(path).getName());
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return "[文件]" + ((TIMFileElem) message.getElement(0)).getFileName();
    }

    @Override
    public void showMessage(MessageAdapter.ViewHolder holder, Context context) {
        TextView text = new TextView(context);
        text.setText(getSummary());
        getBubble(holder).addView(text);
    }

    /** Into the app's download directory. */
    @Override
    public void save() {
        // copy reports failure only by returning false. The copy keeps the source file's name, so
        // a file with the same name in the directory is overwritten.
        copy(((TIMFileElem) message.getElement(0)).getPath(), BoboUtility.GetApplicationRootPath("download"));
    }
}
