/*
 * Posts one system notification for incoming one-to-one messages. The lazily created singleton
 * registers with ImMessageObservable in its constructor, so nothing is posted until getInstance is
 * first called. update filters each event, raises a running count and reposts under the same id,
 * which replaces the earlier notification instead of stacking. reset zeroes the count and cancels
 * the notification.
 */
package com.obretro.im.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obretro.App;
import com.obretro.R;
import com.obretro.im.logic.event.ImMessageObservable;
import com.obretro.im.model.ChatMessage;
import com.obretro.im.model.MessageFactory;
import com.obretro.im.model.TypingMessage;
import com.obretro.im.ui.ConversationActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;

import java.util.Observable;
import java.util.Observer;

/**
 * The notification of the private messages that arrive: one notification, counting them, that
 * opens the conversation list; reset takes it away once a chat has been seen.
 */
public class ImManager implements Observer {

    /**
     * One fixed id, so each notify replaces the previous notification.
     */
    private static final int NOTIFICATION_ID = 0x1a;
    private static ImManager instance;
    /**
     * Messages counted since the last reset. It survives the notification being tapped away.
     */
    private int count;

    private ImManager() {
        ImMessageObservable.getInstance().addObserver(this);
    }

    /**
     * synchronized so two threads cannot build two instances, each of which would register and
     * post its own notifications.
     */
    public static synchronized ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    public void reset() {
        count = 0;
        manager().cancel(NOTIFICATION_ID);
    }

    @Override
    public void update(Observable observable, Object data) {
        TIMMessage message = (TIMMessage) data;
        ChatMessage chatMessage = MessageFactory.createMessage(message);
        // Skips messages the factory cannot wrap, typing notices, the user's own messages and any
        // conversation that is not C2C.
        if (chatMessage == null || chatMessage instanceof TypingMessage || message.isSelf()
                || message.getConversation().getType() != TIMConversationType.C2C) {
            return;
        }
        count++;
        Context context = App.context;
        // With no sender profile the name is empty, so the text begins with ":".
        String sender = message.getSenderProfile() == null ? "" : message.getSenderProfile().getNickName();
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        Intent intent = new Intent(context, ConversationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.sms_new_info) + (count > 1 ? " (" + count + ")" : ""))
                .setContentText(sender + ":" + chatMessage.getSummary())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager().notify(NOTIFICATION_ID, notification);
    }

    private static NotificationManager manager() {
        return (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
