package com.obretro.im.logic.event;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * The IM messages that arrive, handed to the app's observers (the chat, the conversation list, the
 * message screen's header) one by one, each with the message as the argument.
 */
public class ImMessageObservable extends Observable implements TIMMessageListener {

    private static ImMessageObservable instance;

    private ImMessageObservable() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static synchronized ImMessageObservable getInstance() {
        if (instance == null) {
            instance = new ImMessageObservable();
        }
        return instance;
    }

    /** Lets the SDK's other listeners hear the messages too. */
    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            setChanged();
            notifyObservers(message);
        }
        return false;
    }
}
