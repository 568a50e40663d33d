package com.tencent.qcloud.ui.viewfeatures;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;

import java.util.List;

/**
 * Stand-in for the ChatView interface of the Tencent IM demo's UI module (never published): what
 * a chat screen does for its presenter and its input panel.
 */
public interface ChatView {
	void showMessage(TIMMessage message);

	void showMessage(List<TIMMessage> messages);

	void clearAllMessage();

	void onSendMessageSuccess(TIMMessage message);

	void onSendMessageFail(int code, String desc, TIMMessage message);

	void sendImage();

	void sendPhoto();

	void sendText();

	void sendFile();

	void startSendVoice();

	void endSendVoice(boolean isCancel);

	void cancelSendVoice();

	void updateTipText(boolean cancel);

	void sendVideo(String fileName);

	void sending();

	void showDraft(TIMMessageDraft draft);

	void showTitle(String title);
}
