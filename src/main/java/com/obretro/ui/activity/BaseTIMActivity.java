/*
 * Logs the current user into the Tencent IM service with a signature fetched from the course API,
 * joins the group chat named by the education info's room id, and turns incoming and self-sent
 * group messages into LiveMsg rows shown through a RecyclerView adapter. The flow is
 * fetchSigAndLogin, then loginIm; login success registers the listeners, starts a five-second
 * live-count poll, sets nickname and avatar, and applies to join the group. Messages are batched:
 * enqueueMsg adds to pendingMsgs, and flushMsgs moves them into msgList, with a Timer posting back
 * to a Handler so later batches wait for a 500 ms tick. Subclasses hook in through
 * onLiveCountChanged and the protected fields.
 */
package com.obretro.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.CourseApi;
import com.obretro.core.data.EducationInfo;
import com.obretro.core.data.LiveMsg;
import com.obretro.network.ApiClient;
import com.obretro.ui.dialog.WaitingDialog;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.LogUtil;
import com.obretro.utility.ToastUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMUserProfile;
import com.tencent.TIMUserStatusListener;
import com.tencent.TIMValueCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseTIMActivity extends BaseActivity {

	protected static final String TAG = BaseTIMActivity.class.getSimpleName();
	protected MsgAdapter adapter;
	protected WaitingDialog loadingDialog;
	// =//= STATE
	private int loginState = 0; // 0 uninitialize; 1 logined; -1 failed

	/**
	 * sendMsg sends nothing unless this is 1, so the join notice is sent only after the join
	 * callback has set it.
	 */
	private int joinState = 0; // 0 uninitialize; 1 joined; -1 failed

	// =//= LIVE MESSAGES

	protected LinkedList<LiveMsg> msgList = new LinkedList<LiveMsg>();
	/**
	 * Receives every parsed custom message with userAction 4, in addition to msgList; nothing in
	 * this class removes from it.
	 */
	protected LinkedList<LiveMsg> actionMsgs = new LinkedList<LiveMsg>();
	/**
	 * True while a flush cycle is active; enqueueMsg flushes at once only when it is false.
	 * onDestroy sets it so late messages stay in pendingMsgs instead of touching the adapter.
	 */
	private boolean flushing = false;
	/**
	 * Set by enqueueMsg and cleared when flushMsgs copies pendingMsgs; a timer tick that finds it
	 * false ends the cycle by resetting flushing.
	 */
	private boolean hasPending = false;
	/**
	 * One background Timer runs every flush task; onDestroy cancels it.
	 */
	private final Timer flushTimer = new Timer();
	private LinkedList<LiveMsg> pendingMsgs = new LinkedList<LiveMsg>();
	/**
	 * Most recently scheduled tick, cancelled before a new one is scheduled so only one is
	 * outstanding.
	 */
	private TimerTask flushTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = new WaitingDialog(this);
		adapter = new MsgAdapter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is only created by startCountDown after a successful login, so it may still be
		// null here.
		if (null != countDownTimer) {
			countDownTimer.cancel();
		}
		// Detaching the listeners, setting flushing, cancelling the timer and dropping queued
		// MSG_FLUSH messages keeps message delivery from reaching the adapter of a destroyed
		// activity.
		TIMManager.getInstance().removeMessageListener(msgListener);
		TIMManager.getInstance().setConnectionListener(null);
		TIMManager.getInstance().setUserStatusListener(null);
		flushing = true;
		flushTimer.cancel();
		handler.removeMessages(MSG_FLUSH);

	}

	/**
	 * 开启倒计时
	 */
	private CountDownTimer countDownTimer;

	protected void startCountDown() {
		// With a total of Integer.MAX_VALUE ms and a 5000 ms interval the timer runs for weeks, so
		// onTick polls the live member count every five seconds until onDestroy cancels it.
		countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 5000) {
			public void onTick(long millisUntilFinished) {
				pollLiveMemberCount();
			}

			public void onFinish() {
			}
		};
		countDownTimer.start();
	}

	private void pollLiveMemberCount() {
		// Uses educationInfo, which fetchSigAndLogin stores before login. A missing data or
		// livecount field throws JSONException, which is only printed, so onLiveCountChanged is
		// skipped for that tick.
		ApiClient.getInstance().get("/api/main/GetEduLiveMemberCount", "groupid=" + educationInfo.getRoomid(), new ApiClient.ApiCallback() {

			@Override
			public void onSuccess(JSONObject json, int code, String msg) {
				try {
					JSONObject data = json.getJSONObject(ApiClient.DATA_KEY);
					int newLiveCount = data.getInt("livecount");
					onLiveCountChanged(newLiveCount);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError() {
			}
		});

	}

	/**
	 * Empty hook called with each polled live count; subclasses override it to show the number.
	 */
	protected void onLiveCountChanged(int count) {

	}

	/**
	 * Current user's role in the group, filled by loadMemberRole after joining; while it is null,
	 * quitGroup does nothing.
	 */
	private TIMGroupMemberRoleType memberRole;
	private String roomId;
	private TIMConversation conversation;
	private EducationInfo educationInfo;

	private void joinRoom(final EducationInfo info) {
		roomId = info.getRoomid();
		// roomId and conversation are set before the group is joined because sendMsg and
		// silenceMember use them.
		conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, info.getRoomid());

		TIMManager.getInstance().addMessageListener(msgListener);
		TIMManager.getInstance().setConnectionListener(connListener);
		TIMManager.getInstance().setUserStatusListener(userStatusListener);

		startCountDown();
	}

	/**
	 * 获取签名后登录
	 * 
	 * @param info
	 */
	protected void fetchSigAndLogin(final EducationInfo info) {
		// Stores info for the live-count poll before the request, so the poll started after login
		// can read the room id.
		educationInfo = info;
		CourseApi.getInstance().getUserSig(AppConfig.getInstance().userId, new ApiCallbacks.ResultCallback() {

			@Override
			public void onResult(ApiCallbacks.ApiResult result) throws Exception {
				// The loginState check runs when the signature arrives, not when it is requested.
				String sig = (String) result.getData();
				if (loginState != 1) {
					loginIm(info, sig);
				}
			}
	
		});
	}

	private void loginIm(final EducationInfo info, String sig) { 
		
		// Tencent IM account type and app id
		TIMUser user = new TIMUser();
		user.setAccountType("0000");
		user.setAppIdAt3rd("0000000000");
		user.setIdentifier(AppConfig.getInstance().userId);
		TIMManager.getInstance().login(Integer.valueOf("0000000000").intValue(), user, sig, new TIMCallBack() {
			@Override
			public void onSuccess() {
				// joinRoom runs before joinGroup so the conversation and listeners exist by the
				// time the join callback calls sendMsg.
				loginState = 1;
				LogUtil.debug(TAG, "login succ");
				joinRoom(info);
				setUserProfile();
				joinGroup(info.getRoomid());
			}

			@Override
			public void onError(int code, String desc) {
				LogUtil.debug(TAG, "login failed. code: " + code + " errmsg: " + desc);
				loginState = -1;
			}
		});
	}
	
	protected void quitGroup(String id){
		// Only a member whose role was loaded and is not Owner quits; an owner, or a user whose
		// role never loaded, stays in the group and only a debug line is logged.
		if(memberRole != null && memberRole != TIMGroupMemberRoleType.Owner )
		{
			TIMCallBack callback = new TIMCallBack() {
				@Override
				public void onError(int code, String desc) {		
				}
				@Override
				public void onSuccess() {
					LogUtil.debug(TAG, "quit group succ");
					// Sent as custom action 2; parseCustomMsg turns action 2 into null, so the
					// leave notice never appears in any list.
					sendMsg("离开房间",1, 2);
				}
			};
			 TIMGroupManager. getInstance().quitGroup(id,callback);
		}else {
			LogUtil.debug(TAG, "mTIMGroupMemberRoleType == TIMGroupMemberRoleType.Owner");
		}
			
	}

	private void setUserProfile() {
		TIMFriendshipManager.getInstance().setNickName(AppConfig.getInstance().nickName, new TIMCallBack() {

			@Override
			public void onError(int code, String desc) {
				LogUtil.debug(TAG, "setNickName failed: " + code + " desc");
			}

			@Override
			public void onSuccess() {
				LogUtil.debug(TAG, "setNickName succ");
				// The avatar URL is set only after the nickname succeeds, so a nickname failure
				// leaves the avatar unchanged as well.
				TIMFriendshipManager.getInstance().setFaceUrl(AppConfig.getInstance().faceUrl, new TIMCallBack() {

					@Override
					public void onError(int code, String desc) {
						LogUtil.debug(TAG, "setFaceUrl failed: " + code + " desc" + desc);
					}

					@Override
					public void onSuccess() {
						LogUtil.debug(TAG, "setFaceUrl succ");
					}
				});
			}
		});
	}

	private void joinGroup(final String id) {
		TIMCallBack callBack = new TIMCallBack() {

			@Override
			public void onSuccess() {
				// joinState must be set before sendMsg, which otherwise returns without sending;
				// other members render this action 1 notice as a welcome line.
				joinState = 1;
				sendMsg("进入房间",1, 1);
				loadMemberRole(id);
				LogUtil.debug(TAG, "join group");

			}

			@Override
			public void onError(int arg0, String arg1) {
				joinState = -1;
				Log.e(TAG, "disconnected");
			}
		};

		TIMGroupManager.getInstance().applyJoinGroup(id, "some reason", callBack);
	}

	public void silenceMember(final LiveMsg liveMsg) {
		TIMCallBack callBack = new TIMCallBack() {
			@Override
			public void onSuccess() {

				Log.e(TAG, "modifyGroupMemberInfoSetSilence succ");
				// Needs the TIMMessage and sender profile stored on liveMsg by onNewMessage; the
				// notice goes out as action 5, which bindMsg shows in red.
				String content = liveMsg.getTIMMessage().getSenderProfile().getNickName() + "被管理员禁言24小时";
				sendMsg(content, 1, 5);

			}

			@Override
			public void onError(int arg0, String arg1) {
				Log.e(TAG, "modifyGroupMemberInfoSetSilence failed: " + arg0 + " desc" + arg1);
			}
		};

		// Duration is in seconds: 60 * 60 * 24 = 86400, one day.
		TIMGroupManager.getInstance().modifyGroupMemberInfoSetSilence(roomId, liveMsg.getUid(), 60 * 60 * 24, callBack);
	}

	protected void loadMemberCount(final String id, final TextView countView) {
		List<String> list = new ArrayList<String>();
		TIMValueCallBack<List<TIMGroupDetailInfo>> callBack = new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
			@Override
			public void onSuccess(List<TIMGroupDetailInfo> info) {
				updateMemberCount(info);
			}

			@Override
			public void onError(int arg0, String arg1) {
			}

			public void updateMemberCount(List<TIMGroupDetailInfo> info) {
				if (null != info && info.size() > 0) {
					// Only the first group's member count is shown, matching the single id
					// queried; a null or empty result leaves the view unchanged.
					countView.setText("" + info.get(0).getMemberNum());
					LogUtil.debug(TAG, "getMemberNum  " + info.get(0).getMemberNum());
				}

			}
		};
		list.add(id);
		TIMGroupManager.getInstance().getGroupDetailInfo(list, callBack);
	}

	protected void loadMemberRole(final String id) {

		List<String> users = new ArrayList<String>();
		// The current user's id goes first in the query, and updateRole reads the role from the
		// first returned entry.
		users.add(AppConfig.getInstance().userId);
		TIMValueCallBack<List<TIMGroupMemberInfo>> callBack = new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
			@Override
			public void onSuccess(List<TIMGroupMemberInfo> info) {
				updateRole(info);
			}

			@Override
			public void onError(int arg0, String arg1) {
			}

			public void updateRole(List<TIMGroupMemberInfo> info) {
				if (null != info && info.size() > 0) {
					memberRole = info.get(0).getRole();
				}

			}
		};

		users.add(id);
		TIMGroupManager.getInstance().getGroupMembersInfo(id, users, callBack);
	}

	/**
	 * msgType 0 sends plain text; any other value sends a custom element holding JSON with
	 * userAction and actionParam, which parseCustomMsg reads back. Calls made before the join
	 * succeeds send nothing.
	 */
	protected void sendMsg(String content, int msgType, int action) {
		if (joinState != 1) {
			return;
		}
		TIMMessage Msg = new TIMMessage();
		if (msgType == 0) {
			TIMTextElem elem = new TIMTextElem();
			elem.setText(content);
			if (Msg.addElement(elem) != 0) {
				LogUtil.debug(TAG, "addElement failed");
				return;
			}
		} else {
			JSONObject object = new JSONObject();
			try {
				object.put("userAction", action);
				object.put("actionParam", content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String jsonString = object.toString();

			TIMCustomElem elem = new TIMCustomElem();
			elem.setData(jsonString.getBytes());
			if (Msg.addElement(elem) != 0) {
				LogUtil.debug(TAG, "addElement failed");
				return;
			}
		}

		conversation.sendMessage(Msg, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onError(int code, String desc) {

				LogUtil.debug(TAG, "send message failed. code: " + code + " errmsg: " + desc);
			}

			@Override
			public void onSuccess(TIMMessage arg0) {
				LogUtil.debug(TAG, "SendMsg ok");
				// A sent message is fed to onNewMessage so the sender sees it too; a self-sent
				// action 1 is dropped there by parseCustomMsg.
				onNewMessage(arg0);
			}
		});

	}

	/**
	 * 消息监听体
	 */
	private TIMMessageListener msgListener = new TIMMessageListener() {

		@Override
		public boolean onNewMessages(List<TIMMessage> list) {
			for (int i = 0; i < list.size(); i++) {
				onNewMessage(list.get(i));
			}
			return false;
		}
	};

	private TIMConnListener connListener = new TIMConnListener() {
		@Override
		public void onConnected() {
			LogUtil.debug(TAG, "onConnected");
		}

		@Override
		public void onDisconnected(int code, String desc) {
			LogUtil.debug(TAG, "onDisconnected" + "  " + desc);

		}

		@Override
		public void onWifiNeedAuth(String name) {
			LogUtil.debug(TAG, "onWifiNeedAuth" + "  " + name);
		}
	};

	private TIMUserStatusListener userStatusListener = new TIMUserStatusListener() {
		@Override
		public void onForceOffline() {
			// Both forced offline and an expired signature close the activity after a toast; no
			// new login is attempted here.
			ToastUtil.show(getContext(), "你的账号在其他地方登录！");
			finish();
		}

		@Override
		public void onUserSigExpired() {
			// 票据过期，需要重新登录
			ToastUtil.show(getContext(), "票据过期，需要退出重新登录！");
			finish();
		}
	};

	protected void onNewMessage(TIMMessage msg) {
		// A message can hold several elements; each text or custom element yields at most one
		// LiveMsg, and other element types are ignored.
		for (int i = 0; i < msg.getElementCount(); i++) {
			TIMElem elem = msg.getElement(i);
			TIMElemType type = elem.getType();

			LiveMsg liveMsg = null;

			if (type == TIMElemType.Text) {
				TIMTextElem textElem = (TIMTextElem) elem;
				LogUtil.debug(TAG, "TIMMessage: " + textElem.getText());

				if (!TextUtils.isEmpty(textElem.getText())) {
					// Without a sender profile the local user's nickname and avatar are used.
					if (msg.getSenderProfile() != null) {
						liveMsg = new LiveMsg(textElem.getText(), msg.getSenderProfile().getNickName(), msg.getSenderProfile().getFaceUrl());
					} else {
						liveMsg = new LiveMsg(textElem.getText(), AppConfig.getInstance().nickName, AppConfig.getInstance().faceUrl);
					}
					liveMsg.setMsgType(0);
				}

			} else if (type == TIMElemType.Custom) {
				TIMCustomElem customElem = (TIMCustomElem) elem;
				try {
					String data = new String(customElem.getData(), "UTF-8");
					liveMsg = parseCustomMsg(data, msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			if (liveMsg != null) {
				// uid is only set when a sender profile exists; silenceMember passes it as the
				// member to silence.
				if (msg.getSenderProfile() != null) {
					liveMsg.setUid(msg.getSenderProfile().getIdentifier());
				}
				liveMsg.setTIMMessage(msg);
				enqueueMsg(liveMsg);
			}
		}
	}

	private LiveMsg parseCustomMsg(String jsonString, TIMMessage msg) {
		LiveMsg liveMsg = null;
		try {
			// A JSONException, such as a missing userAction, makes this element yield null so it
			// is skipped.
			JSONObject object = (JSONObject) new JSONTokener(jsonString).nextValue();
			int userAction = object.getInt("userAction");
			TIMUserProfile userProfile = msg.getSenderProfile();
			if (userProfile != null) {
				liveMsg = new LiveMsg("", userProfile.getNickName(), userProfile.getFaceUrl());
			} else {
				liveMsg = new LiveMsg("", AppConfig.getInstance().nickName, AppConfig.getInstance().faceUrl);
			}
			// msgType is the action number, which bindMsg uses for colours. Example: action 1 from
			// another user with nickname N becomes a welcome text containing N with an empty name;
			// the same action from self returns null. Actions 0 and 3 keep empty text.
			liveMsg.setMsgType(userAction);

			switch (userAction) {
			case 1: {
				if (!msg.isSelf()) {
					liveMsg.setText("欢迎" + liveMsg.getName() + "进入直播间");
					liveMsg.setName("");
				} else {
					liveMsg = null;
				}
				break;
			}
			case 2:
				liveMsg = null;
				break;
			case 0: {
				break;
			}
			case 3: {
				break;
			}
			case 4: {
				// actionParam is split on ';': the first part is the logo, the second, if present,
				// the text, so "a.png;hi" gives logo a.png and text hi.
				String[] actionParams = object.getString("actionParam").split(";");
				actionMsgs.add(liveMsg);
				liveMsg.setLogo(actionParams[0]);
				liveMsg.setText(actionParams.length > 1 ? actionParams[1] : "");
				break;
			}
			case 5: {
				String content = object.getString("actionParam");
				liveMsg.setText(content);
				liveMsg.setName("直播消息");
				break;
			}
			}
		} catch (JSONException e) {
			liveMsg = null;
		}
		return liveMsg;
	}

	private void enqueueMsg(LiveMsg msg) {
		// Messages always go to pendingMsgs first; they reach msgList at once only when no flush
		// cycle is running, otherwise on the next tick.
		hasPending = true;
		pendingMsgs.add(msg);

		if (!flushing) {
			flushMsgs();
		}
	}

	private static final int MSG_FLUSH = 5;

	/**
	 * Built on the thread that constructs the activity, so flushMsgs runs there even though each
	 * TimerTask fires on the Timer's own thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FLUSH:
				flushMsgs();
				break;
			}
			return false;
		}
	});

	private static final int TIMER_DELAY_MS = 500;

	/**
	 * A flush with pending messages copies them into msgList, refreshes the adapter and schedules
	 * a tick 500 ms later. Example: messages at 0, 100 and 300 ms; the first shows at once, the
	 * other two together at 500 ms, and the 1000 ms tick finds nothing and clears flushing, so the
	 * next message shows immediately.
	 */
	private void flushMsgs() {
		if (hasPending) {
			flushing = true;
			hasPending = false;

			msgList.addAll(pendingMsgs);
			pendingMsgs.clear();
			adapter.notifyDataSetChanged();

			if (flushTask != null) {
				flushTask.cancel();
			}
			flushTask = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(MSG_FLUSH);
				}
			};
			flushTimer.schedule(flushTask, TIMER_DELAY_MS);
		} else {
			flushing = false;
		}
	}

	protected void onMsgReceived(LiveMsg msg) {

	}

	/**
	 * Rows are read from msgList by position, so msgList changes are followed by
	 * notifyDataSetChanged, as flushMsgs does.
	 */
	class MsgAdapter extends RecyclerView.Adapter {

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
			bindMsg((MsgViewHolder) vh, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		public MsgViewHolder createHolder(ViewGroup parent, int type) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edu_live_play_msg, parent, false);
			return new MsgViewHolder(view);
		}

		public void bindMsg(MsgViewHolder holder, int position) {
			LiveMsg msg = msgList.get(position);

			holder.contentView.setText(msg.getText());
			holder.nameView.setText(msg.getName() + "：");
			// Action 5 is all red; action 1 shows only orange text with the name cleared; any
			// other type has white text and an orange name with a trailing full-width colon.
			if (msg.getMsgType() == 5) {
				holder.contentView.setTextColor(0xffff0000);
				holder.nameView.setTextColor(0xffff0000);
			} else if (msg.getMsgType() == 1) {
				holder.contentView.setTextColor(Color.parseColor("#FEA000"));
				holder.nameView.setText("");
				holder.nameView.setTextColor(Color.parseColor("#FEA000"));
			} else {
				holder.contentView.setTextColor(0xffffffff);
				holder.nameView.setTextColor(Color.parseColor("#FEA000"));
			}

		}

		@Override
		public int getItemCount() {
			return msgList.size();
		}

		class MsgViewHolder extends RecyclerView.ViewHolder {
			TextView nameView;
			TextView contentView;

			public MsgViewHolder(View view) {
				super(view);
				nameView = (TextView) view.findViewById(R.id.mLiveUserName);
				contentView = (TextView) view.findViewById(R.id.mLiveMsg);
			}
		}
	}

}
