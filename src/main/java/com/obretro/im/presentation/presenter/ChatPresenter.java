package com.obretro.im.presentation.presenter;

import com.obretro.im.logic.event.ImMessageObservable;
import com.obretro.im.logic.manager.UserProfileManager;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.ui.viewfeatures.ChatView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The IM chat's logic for its screen: the conversation with one peer, its history a page at a
 * time, sending, the typing notice, the draft and the arriving messages.
 */
public class ChatPresenter implements Observer {

    private static final int PAGE = 20;

    private final ChatView view;
    private final String identify;
    private final TIMConversation conversation;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        this.identify = identify;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /** Hears the arriving messages; shows the first page (read now) and the saved draft. */
    public void start() {
        ImMessageObservable.getInstance().addObserver(this);
        loadMoreMessages(null);
        conversation.setReadMessage();
        if (conversation.hasDraft()) {
            view.showDraft(conversation.getDraft());
        }
    }

    /** The page of messages older than the one given (the newest page for null). */
    public void loadMoreMessages(TIMMessage last) {
        conversation.getMessage(PAGE, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                view.showMessage(messages);
            }
        });
    }

    /** The title: the peers' nickname, or their identifier while no profile is known. */
    public void loadConversations(List<String> identifiers) {
        view.showTitle(identify);
        UserProfileManager.getUserProfiles(identifiers, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                if (profiles.size() > 0 && profiles.get(0).getNickName().length() > 0) {
                    view.showTitle(profiles.get(0).getNickName());
                }
            }
        });
    }

    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                view.onSendMessageSuccess(sent);
            }
        });
    }

    /** The typing notice goes to the peer only, not into the history. */
    public void sendTyping(TIMMessage message) {
        conversation.sendOnlineMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage sent) {
            }
        });
    }

    /** Keeps the unsent message's elements as the draft; null clears it. */
    public void saveDraft(TIMMessage message) {
        TIMMessageDraft draft = null;
        if (message != null) {
            draft = new TIMMessageDraft();
            for (int i = 0; i < message.getElementCount(); i++) {
                draft.addElem(message.getElement(i));
            }
        }
        conversation.setDraft(draft);
    }

    /** What arrived while the screen was shown has been read. */
    public void pause() {
        conversation.setReadMessage();
    }

    public void destroy() {
        ImMessageObservable.getInstance().deleteObserver(this);
    }

    /** A message of this conversation is shown and read; others are left to their lists. */
    @Override
    public void update(Observable observable, Object data) {
        TIMMessage message = (TIMMessage) data;
        if (message.getConversation() == conversation) {
            view.showMessage(message);
            conversation.setReadMessage();
        }
    }
}
