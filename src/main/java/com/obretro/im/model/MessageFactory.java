package com.obretro.im.model;

import com.tencent.TIMMessage;

/** The chat's message for an SDK message, by the kind of its first element; null for none. */
public class MessageFactory {

    public static ChatMessage createMessage(TIMMessage message) {
        if (message.getElementCount() == 0) {
            return null;
        }
        switch (message.getElement(0).getType()) {
            case Text:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case File:
                return new FileMessage(message);
            case Video:
                return new VideoMessage(message);
            case Custom:
                return new TypingMessage(message);
            default:
                return null;
        }
    }
}
