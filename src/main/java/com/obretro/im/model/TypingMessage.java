package com.obretro.im.model;

import android.content.Context;

import com.obretro.im.adapter.MessageAdapter;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.nio.charset.Charset;

/**
 * The other user's "typing" notice: a custom element holding the status's name. Never shown as a
 * row; a custom element holding anything else reads as INVALID.
 */
public class TypingMessage extends ChatMessage {

    public enum TypingStatus {
        TYPING, INVALID
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public TypingMessage(TIMMessage message) {
        this.message = message;
    }

    public TypingMessage(TypingStatus status) {
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(status.name().getBytes(UTF8));
        message.addElement(elem);
    }

    public TypingStatus getStatus() {
        byte[] data = ((TIMCustomElem) message.getElement(0)).getData();
        return data != null && TypingStatus.TYPING.name().equals(new String(data, UTF8))
                ? TypingStatus.TYPING : TypingStatus.INVALID;
    }

    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public void showMessage(MessageAdapter.ViewHolder holder, Context context) {
    }
}
