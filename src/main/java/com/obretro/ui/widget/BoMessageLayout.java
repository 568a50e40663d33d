package com.obretro.ui.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obretro.R;
import com.obretro.core.data.SmsInfo;
import com.obretro.core.data.SystemNotifyInfo;
import com.obretro.im.model.ImMessageItem;
import com.obretro.im.model.MessageFactory;
import com.obretro.im.model.MessageListener;
import com.obretro.im.model.TypingMessage;
import com.obretro.im.logic.event.ImMessageObservable;
import com.obretro.im.logic.manager.UnreadCounter;
import com.obretro.im.logic.manager.UserProfileManager;
import com.obretro.im.ui.ConversationActivity;
import com.obretro.ui.activity.ChatMainActivity;
import com.obretro.ui.activity.MySpaceVisitorActivity;
import com.obretro.ui.activity.SystemNotificationActivity;
import com.obretro.core.helper.NotifyHelper;
import com.obretro.core.helper.SmsHelper;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;

/**
 * Header of the message screen. It shows the newest system message, the visitor and favourite
 * badges, the IM unread count and the latest one-to-one chat line.
 */
public class BoMessageLayout extends FrameLayout implements Observer {

    @BindView(R.id.imMsgUnRead)
    TextView mImMsgUnRead;

    @BindView(R.id.systemMsgTime)
    TextView mSystemMsgTime;

    @BindView(R.id.systemMsgContent)
    TextView mSystemMsgContent;

    @BindView(R.id.iMContent)
    TextView iMContent;

    @BindView(R.id.systemMsgUnRead)
    TextView mSystemMsgUnRead;

    @BindView(R.id.msgVisitorUnRead)
    TextView mMsgVisitorUnRead;

    @BindView(R.id.msgFavItemUnRead)
    TextView mMsgFavItemUnRead;

    @BindView(R.id.systemMsgLayout)
    RelativeLayout mSystemMsgLayout;

    @BindView(R.id.favoriteMsgLayout)
    RelativeLayout mFavoriteMsgLayout;

    @BindView(R.id.lastVisitorLayout)
    RelativeLayout mLastVisitorLayout;

    private List<SmsInfo> smsList;
    private SystemNotifyInfo notifyInfo;
    private List<MessageListener> listeners = new LinkedList<>();


    public BoMessageLayout(Context context) {
        this(context, null);
    }

    public BoMessageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoMessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ButterKnife.bind(LayoutInflater.from(context).inflate(R.layout.header_conversion_layout, this));
        // Registered once at construction. From then on, each notification from
        // ImMessageObservable refreshes the IM count and the latest conversation line through
        // update().
        ImMessageObservable.getInstance().addObserver(this);
    }

    /**
     * Only reloads smsList and does not redraw. The system message row catches up on the next
     * updateSystemMsgView call.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            smsList = SmsHelper.Instance(getContext()).GetSmsNoticePreview();
        }
    };

    private BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "Notify" extra arrives as null, and updateNotifyInfo then falls back to
            // the stored notify info.
            updateNotifyInfo((SystemNotifyInfo) intent.getSerializableExtra("Notify"));
        }
    };

    /**
     * smsList must be non-null here, so it is loaded before every call. Only the first entry is
     * shown. While notifyInfo is null, the visitor and favourite badges keep their current state.
     */
    private void updateSystemMsgView() {
        if (smsList.size() > 0) {
            mSystemMsgContent.setText(smsList.get(0).SmsContent);
            mSystemMsgTime.setText(BoboUtility.FormatDateTime(smsList.get(0).SmsDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));

            if (!smsList.get(0).bRead) {
                mSystemMsgUnRead.setVisibility(VISIBLE);
            } else {
                mSystemMsgUnRead.setVisibility(INVISIBLE);
            }
        } else {
            mSystemMsgUnRead.setVisibility(INVISIBLE);
            mSystemMsgContent.setText(getResources().getString(R.string.chat_sys_nothing));
        }

        if (notifyInfo != null) {
            if (notifyInfo.iNewLookMySpace > 0) {
                mMsgVisitorUnRead.setVisibility(VISIBLE);
            } else {
                mMsgVisitorUnRead.setVisibility(GONE);
            }

            if (notifyInfo.iSaveMyImage > 0) {
                mMsgFavItemUnRead.setVisibility(VISIBLE);
            } else {
                mMsgFavItemUnRead.setVisibility(GONE);
            }
        }
    }

    /**
     * A null argument means reload from NotifyHelper. Both data sources are refreshed
     * before any view is redrawn.
     */
    public void updateNotifyInfo(SystemNotifyInfo notifyInfo) {
        if (notifyInfo == null) {
            this.notifyInfo = NotifyHelper.Instance(getContext()).GetNotifyFromDb();
        } else {
            this.notifyInfo = notifyInfo;
        }
        smsList = SmsHelper.Instance(getContext()).GetSmsNoticePreview();
        updateSystemMsgView();
        updateImUnreadCount();
        getNewestConversion();
    }

    public void registerReceivers(Activity activity) {
        SmsHelper.Instance(activity).registerMessageBoradcastReceiver(activity, smsReceiver);
        NotifyHelper.Instance(activity).registerNotifyBoradcastReceiver(activity, notifyReceiver);
    }

    /**
     * Call only after registerReceivers with the same activity. Activity.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    public void unregisterReceivers(Activity activity) {
        activity.unregisterReceiver(smsReceiver);
        activity.unregisterReceiver(notifyReceiver);
    }

    /**
     * The visitor and favourite rows clear and save their counter before opening, so the badge is
     * already off on return. Both open MySpaceVisitorActivity with request code 10077 and differ
     * only by pageUsage, 0 or 1.
     */
    @OnClick({R.id.lastVisitorLayout, R.id.favoriteMsgLayout, R.id.systemMsgLayout, R.id.imMsgLayout, R.id.imOldLayout})
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.lastVisitorLayout: {
                if (notifyInfo != null) {
                    notifyInfo.iNewLookMySpace = 0;
                    NotifyHelper.Instance(getContext()).SetNotifyReadByColoum("iNewLookMySpace");
                }

                bundle.putInt("pageUsage", 0);
                UiUtility.GoActivityForResult((Activity) getContext(), MySpaceVisitorActivity.class, bundle, 10077);
            }

            break;

            case R.id.favoriteMsgLayout: {
                if (notifyInfo != null) {
                    notifyInfo.iSaveMyImage = 0;
                    NotifyHelper.Instance(getContext()).SetNotifyReadByColoum("iSaveMyImage");
                }

                bundle.putInt("pageUsage", 1);
                UiUtility.GoActivityForResult((Activity) getContext(), MySpaceVisitorActivity.class, bundle, 10077);
            }

            break;

            case R.id.systemMsgLayout: {
                // Opening the list marks the newest system message as read.
                if (smsList.size() > 0) {
                    SmsInfo smsInfo = smsList.get(0);
                    SmsHelper.Instance(getContext()).SetMessageReadByUser(smsInfo.mToUid);
                }
                UiUtility.GoActivityForResult((Activity) getContext(), SystemNotificationActivity.class, 10088);
            }

            break;

            case R.id.imMsgLayout: {
                UiUtility.GoActivity(getContext(), ConversationActivity.class);
            }

            break;

            case R.id.imOldLayout: {
                UiUtility.GoActivity(getContext(), ChatMainActivity.class);

            }
            break;

            default:
                break;
        }
    }

    private void updateImUnreadCount() {
        int unreadCount = UnreadCounter.getUnreadCount();
        if (unreadCount > 0) {
            mImMsgUnRead.setVisibility(VISIBLE);

            // Example: 150 unread shows "99+", 42 shows "42".
            if (unreadCount > 99) {
                mImMsgUnRead.setText("99+");
            } else {
                mImMsgUnRead.setText(String.valueOf(unreadCount));
            }

        } else {
            mImMsgUnRead.setVisibility(GONE);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof ImMessageObservable) {
            Log.i("BoMessageLayout", "Observable  update  message");
            updateImUnreadCount();
            getNewestConversion();
        }
    }

    /**
     * Only the first C2C conversation in the list is used; break stops the loop once its fetch has
     * started. Group conversations are skipped. An empty list leaves iMContent as it was. The text
     * is set later, from the callback.
     */
    private void getNewestConversion() {
        List<TIMConversation> conversionList = TIMManager.getInstance().getConversionList();
        if (conversionList.isEmpty()) {
            return;
        }

        for (int i = 0; i < conversionList.size(); i++) {
            TIMConversation conversation = conversionList.get(i);
            if (conversation.getType() != TIMConversationType.C2C) {
                continue;
            }

            //获取最近消息
            conversation.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    handleMessages(timMessages);
                }

                //处理消息
                private void handleMessages(List<TIMMessage> timMessages) {
                    if (timMessages.size() > 0) {
                        showLastMessage(timMessages.get(0));
                    }
                }
            });
            break;
        }
    }

    /**
     * Typing indicators are ignored, so they never replace the last chat line. Text is shown as
     * "nickname:content", for example "nick:hi", using the peer's profile.
     */
    public void showLastMessage(TIMMessage timMessage) {
        List<String> userIDs = new ArrayList<>();
        if (!(MessageFactory.createMessage(timMessage) instanceof TypingMessage)) {
            final ImMessageItem item = new ImMessageItem(timMessage.getConversation());
            userIDs.add(item.getPeerId());
            item.setMessage(MessageFactory.createMessage(timMessage));
            UserProfileManager.getUserProfiles(userIDs, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                    handleProfiles(timUserProfiles);
                }

                private void handleProfiles(List<TIMUserProfile> timUserProfiles) {
                    if (timUserProfiles.size() > 0) {
                        String nickName = timUserProfiles.get(0).getNickName();
                        String message = nickName + ":" + item.getContent();
                        iMContent.setText(message);
                    }
                }
            });
        }
    }
}
