package com.obretro.im.model;

import com.tencent.TIMConversation;

/** A conversation with its latest message, as the message screen shows it. */
public class ImMessageItem {

    private final TIMConversation conversation;
    private ChatMessage message;

    public ImMessageItem(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public String getPeerId() {
        return conversation.getPeer();
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }

    /** The latest message's line, or "" before there is one. */
    public String getContent() {
        return message == null ? "" : message.getSummary();
    }
}
