/*
 * Runs the host side of a course live broadcast. It reads the course from the launching intent and
 * a saved stream config, prepares camera capture and push streaming to the channel described in
 * the course's live-channel JSON, and lays chat, reward, crowdfunding and share controls over the
 * preview. Streaming state 1 shows the start button; pressing it runs a countdown, after which a
 * main-thread handler message starts streaming on a worker thread. Streaming state 3 reports
 * status 3 to the server. Confirming the exit dialog sends a leave message and reports status 1,
 * and that request's callback finishes the activity.
 */
package com.obretro.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obretro.R;
import com.obretro.core.data.EducationInfo;
import com.obretro.core.data.LiveConfigInfo;
import com.obretro.core.data.LiveMsg;
import com.obretro.ui.dialog.LiveMsgDialog;
import com.obretro.ui.dialog.LiveManageDialog;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.ui.widget.RewardGroupView;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.LogUtil;
import com.obretro.utility.ToastUtil;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.CountDownUtil;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.SoftKeyboardHelper;
import com.obretro.utility.PrefsUtil;
import com.obretro.utility.DensityUtil;
import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.CameraStreamingSetting;
import com.pili.pldroid.streaming.StreamingProfile;
import com.pili.pldroid.streaming.widget.AspectFrameLayout;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.tencent.TIMMessage;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

import me.nereo.multi_image_selector.view.RoundedImageView;

import org.json.JSONException;
import org.json.JSONObject;

import com.obretro.AppConfig;
import com.obretro.core.api.CourseApi;
import com.obretro.ui.listener.ItemTouchListener;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;

/**
 * 教育直播录制页面
 */

public class EduLiveRecordActivity extends BaseTIMActivity implements
		View.OnClickListener {
	/**
	 * Key for the EducationInfo extra; createIntent writes it and onCreate reads it back with
	 * getSerializableExtra, so both sides must use this constant.
	 */
	private static final String EXTRA_EDUCATION_INFO = "EducationInfo";
	/**
	 * Handler message codes. Only start and stop do any work; toast and update-status are accepted
	 * but do nothing, and any other code is logged as invalid.
	 */
	private static final int MSG_START_STREAMING = 0;
	private static final int MSG_STOP_STREAMING = 1;
	private static final int MSG_TOAST_MESSAGE = 2;
	private static final int MSG_UPDATE_STATUS = 3;
	/**
	 * Orientation the overlay was last sized for, so onConfigurationChanged resizes views only
	 * when the orientation actually flips.
	 */
	private boolean isLandscape = false;
	/**
	 * Set after the first countdown finishes, so scheduleStartStreaming runs at most once for this
	 * activity; nothing resets it.
	 */
	private boolean countdownFinished = false;
	/**
	 * Starts true, so the first tap on the background hides the title, chat list and reward view.
	 */
	private boolean panelVisible = true;
	/**
	 * One reused runnable, so removeCallbacks can cancel a pending switch before a new one is
	 * posted.
	 */
	private SwitchCameraTask switchCameraTask = new SwitchCameraTask();
	private TextView joinPeopleText;
	private TextView titleText;
	private RecyclerView messageList;
	private RewardGroupView rewardView;
	private TextView startRecordButton;
	/**
	 * Created in setupStreaming; stays null when the live-channel JSON fails to parse, which is
	 * why lifecycle and click code check it for null.
	 */
	private CameraStreamingManager cameraManager;
	private TextView verticalText;// 竖排文字
	private LinearLayout activeProgressLayout;// 圆圈
	private TextView activeProgressText;
	private LinearLayout crowdFundingLayout; // 去众筹

	// 分享
	private LinearLayout shareLayout; // 分享容器

	private EducationInfo eduInfo;
	private FrameLayout countDownLayout;
	private TextView countDownText;
	/**
	 * Parsed live-channel description; setupStreaming wraps it in StreamingProfile.Stream as the
	 * push target.
	 */
	private JSONObject liveChannelJson;

	// 输入框
	private LinearLayout inputLayout; // 输入框容器
	private EditText inputEdit; // 输入框

	// 圆形图片
	private RoundedImageView avatarView;
	private TextView statusText;
	private LiveManageDialog liveManageDialog;
	private ImageLoader imageLoaderHelper;
	private LiveMsgDialog liveMsgDialog;
	// 七牛云回调，状态码为推流 SDK 的状态值
	private CameraStreamingManager.StreamingStateListener streamingStateListener = new CameraStreamingManager.StreamingStateListener() {
		@Override
		public void onStateChanged(int statusCode, Object extra) {
			// These callbacks may arrive off the UI thread, so view work is wrapped in
			// runOnUiThread, and setLiveDialogShown posts itself. Codes not listed here are
			// ignored.
			switch (statusCode) {
			case 1:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// State 1 is what reveals the start button, so the host can begin the
						// countdown only after the SDK reports it.
						startRecordButton.setVisibility(View.VISIBLE);
					}
				});
				break;
			case 2:
				// State 2 hides the loading dialog; states 5 and 14 below show it again.
				setLiveDialogShown(false);
				break;
			case 3:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(EduLiveRecordActivity.this, "开始直播!");
						// Reports status 3 through changeLiveStatus, which shows a progress dialog
						// until the server replies; with status 3 the callback does not finish the
						// activity.
						changeLiveStatus(3);
					}
				});
				break;
			case 5:
				setLiveDialogShown(true);
				break;
			case 14:
				setLiveDialogShown(true);
				break;

			}
		}

		@Override
		public boolean onStateHandled(int statusCode, Object extra) {
			// Returning false claims none of the states as handled by this listener.
			return false;
		}

	};

	/**
	 * 创建意图
	 * 
	 * @param origin
	 * @param educationInfo
	 * @return
	 */
	public static Intent createIntent(Activity origin,
			EducationInfo educationInfo) {
		Intent intent = new Intent(origin, EduLiveRecordActivity.class);
		intent.putExtra(EXTRA_EDUCATION_INFO, educationInfo);
		return intent;
	}

	protected boolean isTitleBarEnabled() {
		return false;
	}

	protected boolean isLoginRequired() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Added before super.onCreate, so the screen stays on for the whole session.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edu_live_record);
		eduInfo = (EducationInfo) getIntent().getSerializableExtra(EXTRA_EDUCATION_INFO);
		// The saved stream config is a JSON string under "edu_live_config"; when it yields null, a
		// default LiveConfigInfo is used.
		String json = (String) PrefsUtil.get(this, "edu_live_config", "");
		LiveConfigInfo liveConfigInfo = JsonUtil.fromJson(json,LiveConfigInfo.class);
		if (liveConfigInfo == null) {
			liveConfigInfo = new LiveConfigInfo();
		}
		// Views must be bound before streaming is set up, because the streaming listener touches
		// startRecordButton and other fields set in initView.
		fetchSigAndLogin(eduInfo);
		initView();

		//流
		String livechannel = eduInfo.getLivechannel();
		// If livechannel is not valid JSON, the activity finishes without a camera manager.
		try {
			liveChannelJson = new JSONObject(livechannel);

			setupStreaming(liveConfigInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			finish();
		}

		// Created last; the chat list's item-click listener opens it for messages from other
		// users.
		liveMsgDialog = new LiveMsgDialog(this); // 消息盒子
	}

	/**
	 * 七牛云设置
	 */
	private void setupStreaming(LiveConfigInfo config) {
		AspectFrameLayout afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
		afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
		GLSurfaceView cameraPreviewFrameView = (GLSurfaceView) findViewById(
				R.id.cameraPreview_surfaceView);
		StreamingProfile.Stream stream = new StreamingProfile.Stream(liveChannelJson);
		StreamingProfile streamProfile = new StreamingProfile();
		// The config bitrate is multiplied by 1024; for example, 800 becomes 819200. Audio is
		// fixed at a 44100 Hz sample rate and 96 * 1024 = 98304.
		StreamingProfile.VideoProfile videoProfile = new StreamingProfile.VideoProfile(
				config.getVideoFrame(),
				config.getBitrate()*1024);
		StreamingProfile.AudioProfile audioProfile = new StreamingProfile.AudioProfile(44100, 96*1024);
		StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(videoProfile, audioProfile);
		// The resolution must have the form WIDTHxHEIGHT; for example, "1280x720" splits into 1280
		// and 720 after trimming. Without an "x", wh has one element and wh[1] throws.
		String[] wh = config.getResolution().split("x");
		streamProfile.setPreferredVideoEncodingSize(Integer.valueOf(wh[0].trim()), Integer.valueOf(wh[1].trim()));
		streamProfile.setAVProfile(avProfile);
		// Quality-priority rate control, the custom resolver chain from createDnsManager, and the
		// channel stream as target.
		streamProfile.setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
				.setDnsManager(createDnsManager())
				.setStream(stream);
		CameraStreamingSetting setting = new CameraStreamingSetting();
		// Starts on the back camera with continuous focus, a medium preview size and a 16:9
		// preview ratio.
		setting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
				.setContinuousFocusModeEnabled(true)
				.setRecordingHint(false)
				.setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
				.setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);
		// Uses software encoding for both video and audio.
		cameraManager = new CameraStreamingManager(this, afl,
				cameraPreviewFrameView, CameraStreamingManager.EncodingType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
		// The profile and setting are handed over before the listeners are attached; after that,
		// state callbacks drive the start button and the loading dialog.
		cameraManager.onPrepare(setting, streamProfile);
		cameraManager.setStreamingStateListener(streamingStateListener);
		cameraManager.setStreamingSessionListener(streamingSessionListener);

	}

	/**
	 * 旋转
	 * 
	 * @param newConfig
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtil.debug(TAG, " EduLivePlayActivity onConfigurationChanged ");
		super.onConfigurationChanged(newConfig);
		// Acts only on a real flip. Landscape widens the title to 330dp and shortens the chat list
		// and reward view to 110dp and 145dp. Portrait restores 225dp, 150dp and 160dp. The camera
		// manager is notified in both cases.
		if (!this.isLandscape
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			cameraManager.notifyActivityOrientationChanged();
			titleText.getLayoutParams().width = DensityUtil
					.dip2px(EduLiveRecordActivity.this, 330);
			messageList.getLayoutParams().height = DensityUtil.dip2px(
					EduLiveRecordActivity.this, 110);
			rewardView.getLayoutParams().height = DensityUtil.dip2px(
					EduLiveRecordActivity.this, 145);
			this.isLandscape = true;
		} else if (this.isLandscape
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			cameraManager.notifyActivityOrientationChanged();
			titleText.getLayoutParams().width = DensityUtil
					.dip2px(EduLiveRecordActivity.this, 225);
			messageList.getLayoutParams().height = DensityUtil.dip2px(
					EduLiveRecordActivity.this, 150);
			rewardView.getLayoutParams().height = DensityUtil.dip2px(
					EduLiveRecordActivity.this, 160);
			this.isLandscape = false;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (cameraManager != null) {
			cameraManager.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops every pending handler message and runnable, including a scheduled start or stop
		// and a pending camera switch, before the camera pauses.
		handler.removeCallbacksAndMessages(null);
		if (cameraManager != null) {
			cameraManager.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cameraManager != null) {
			// Releases the camera manager after the base class teardown.
			cameraManager.destroy();
		}
	}

	/**
	 * 七牛云会话
	 */
	private CameraStreamingManager.StreamingSessionListener streamingSessionListener = new CameraStreamingManager.StreamingSessionListener() {
		@Override
		public boolean onRecordAudioFailedHandled(int err) {
			return false;
		}

		@Override
		public boolean onRestartStreamingHandled(int err) {
			Log.i(TAG, "onRestartStreamingHandled");
			// Restarts streaming whenever the SDK asks and returns whether startStreaming
			// succeeded.
			return cameraManager.startStreaming();
		}

		@Override
		public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
			// Returns null, choosing no size from the offered list.
			return null;
		}
	};

	/**
	 * 设置直播对话框
	 * @param show
     */
	private void setLiveDialogShown(final boolean show) {
		// Posted to the UI thread because streaming callbacks call this; it does nothing while
		// finishing, so the inherited loadingDialog is never touched on a closing window.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!EduLiveRecordActivity.this.isFinishing()) {
					if (show)
						loadingDialog.show();
					else
						loadingDialog.dismiss();
				}
			}
		});
	}


	/**
	 * 消息监听
	 * @param msg
	 */
	@Override
	protected void onNewMessage(TIMMessage msg) {
		// After the base class handles the message, scrolls the chat to the last entry of msgList,
		// then drains actionMsgs with pollFirst, so each queued action reaches the reward view
		// once.
		super.onNewMessage(msg);
		if (this.msgList.size() > 0) {
			messageList.smoothScrollToPosition(this.msgList.size() - 1);
		}

		while (this.actionMsgs.size() > 0) {
			this.rewardView.addReward(this.actionMsgs.pollFirst());
		}
	}

	@Override
	protected void onLiveCountChanged(int liveCount) {
		// Concatenated to a String because setText(int) would treat the count as a resource id.
		joinPeopleText.setText("" + liveCount);
	}

	/**
	 * 初始化全部控件
	 */
	private void initView() {
		// 顶部用户信息
		joinPeopleText = (TextView) findViewById(R.id.mEduLivePlayJoinPeople);
		titleText = (TextView) findViewById(R.id.mEduPlayTitle);
		startRecordButton = (TextView) findViewById(R.id.mStartRecord);
		TextView changeCameraBtn = (TextView) findViewById(R.id.mChangeCamera);
		ImageView mEduLiveManagementImageView = (ImageView) findViewById(R.id.mLiveMng);
		ImageView mCloseButtonImageView = (ImageView) findViewById(R.id.mEduPlayClose);
		// 右侧
		messageList = (RecyclerView) findViewById(R.id.mEdMesRecyclerView);
		rewardView = (RewardGroupView) findViewById(R.id.mEduRewardRecyclerView);
		// 底部
		ImageView sendMsgButton = (ImageView) findViewById(R.id.mEduPlaySendMsg);
		ImageView rewardButton = (ImageView) findViewById(R.id.mEduPlaySendReward);
		// 背景
		View mEduLiveMaskView = findViewById(R.id.mEduLivePlayBg);

		// 倒计时
		countDownLayout = (FrameLayout) findViewById(R.id.mCountDownLayout);
		countDownText = (TextView) findViewById(R.id.mCountDownTextView);
		// 输入框
		inputLayout = (LinearLayout) findViewById(R.id.mLiveInputLayout); // 输入框容器
		// 分享
		shareLayout = (LinearLayout) findViewById(R.id.mShareLayout);
		inputEdit = (EditText) findViewById(R.id.mLiveInput);
		verticalText = (TextView) findViewById(R.id.mTextViewVertical);
		activeProgressLayout = (LinearLayout) findViewById(R.id.mUserInfoActivePrgLin);
		crowdFundingLayout = (LinearLayout) findViewById(R.id.mCrowdFundingLayout); // 去众筹
		activeProgressText = (TextView) findViewById(R.id.mUserInfoActivePrg);
		TextView mLiveInputSend = (TextView) findViewById(R.id.mLiveInputSend);
		ImageView mWeiXinFriendShare = (ImageView) findViewById(R.id.mWeiXinFriendShare);
		ImageView mWriteBlogWeiXinShare = (ImageView) findViewById(R.id.mWriteBlogWeiXinShare);
		ImageView mWriteBlogWeiBoShare = (ImageView) findViewById(R.id.mWriteBlogWeiBoShare);
		// Every control registered here is dispatched by view id in onClick.
		mWeiXinFriendShare.setOnClickListener(this);
		mWriteBlogWeiXinShare.setOnClickListener(this);
		mWriteBlogWeiBoShare.setOnClickListener(this);
		mLiveInputSend.setOnClickListener(this);
		changeCameraBtn.setOnClickListener(this);
		startRecordButton.setOnClickListener(this);
		mCloseButtonImageView.setOnClickListener(this);
		mEduLiveMaskView.setOnClickListener(this);
		sendMsgButton.setOnClickListener(this);
		rewardButton.setOnClickListener(this);
		mEduLiveManagementImageView.setOnClickListener(this);
		// Called last because it uses titleText, messageList, crowdFundingLayout, inputLayout and
		// inputEdit, which are all bound above.
		this.setupMessageList();
	}

	/**
	 * 重新设置资料
	 */
	private void showCrowdFundingInfo() {
		// Only the first liveinfo entry is shown; with a null or empty list, the crowdfunding
		// button is hidden.
		if (eduInfo.getLiveinfo() != null && !eduInfo.getLiveinfo().isEmpty()) {
			verticalText.setText(eduInfo.getLiveinfo().get(0).title);
			verticalText.setTextColor(Color.WHITE);
			activeProgressText.setText(eduInfo.getLiveinfo().get(0).signpercent	+ "%");
			// Posted so the ring is drawn after layout, when getWidth returns the measured width
			// instead of 0.
			activeProgressLayout.post(new Runnable() {
				@Override
				public void run() {
					drawRingProgress(activeProgressLayout,eduInfo.getLiveinfo().get(0).signpercent,Color.parseColor("#01FFFF"));
				}
			});
			crowdFundingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Builds a fresh EducationInfo from the first liveinfo entry, taking the host
					// id from the current course, and opens the crowdfunding page with it.
					EducationInfo educationInfo = new EducationInfo();
					EducationInfo.Liveinfo liveinfo = eduInfo.getLiveinfo().get(0);
					educationInfo.setBgimage(liveinfo.bgimage);
					educationInfo.setClicknum(liveinfo.clicknum);
					educationInfo.setId(liveinfo.eduid);
					educationInfo.setNickname(liveinfo.nickname);
					educationInfo.setHuid(eduInfo.getHuid());
					educationInfo.setTitle(liveinfo.title);
					educationInfo.setPrice(liveinfo.price);
					startActivity(EduCrowdFundingActivity.createIntent(
							EduLiveRecordActivity.this, educationInfo));
				}
			});
		} else {
			// 隐藏按钮
			crowdFundingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置百分比
	 * @param view
	 * @param per
	 * @param color
     */
	private void drawRingProgress(View view, int per, int color) {
		// Draws onto a square bitmap as wide as the view and sets the view's height to that width,
		// so the ring stays round.
		int width = view.getWidth();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = width;
		Bitmap canvasBitmap = Bitmap.createBitmap(width, width,
				Bitmap.Config.ARGB_4444);

		Canvas canvas = new Canvas(canvasBitmap);

		int strokeWidth = DensityUtil.dip2px(getContext(), 5);

		// The oval is inset by the stroke width, so the full stroke fits inside the bitmap.
		RectF oval = new RectF(strokeWidth, strokeWidth, width - strokeWidth,
				width - strokeWidth);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		int intervalLength = 5;

		// Each dash-plus-gap spans one twentieth of the oval's circumference, giving 20 segments.
		// For example, with width 200 and stroke 10, the diameter is 180 and the circumference
		// about 565.5; each segment is 28.27, so the dash is 23.27 and the gap 5.
		paint.setPathEffect(new DashPathEffect(
				new float[] { (float) ((width - strokeWidth * 2) * Math.PI / 20) - intervalLength,
				intervalLength }, 0));

		paint.setColor(Color.parseColor("#091C1E"));
		// Dark full ring starting at the top (-90 degrees); the negative sweep runs
		// counterclockwise.
		canvas.drawArc(oval, -90, -360, false, paint);
		paint.setColor(color);
		// Progress arc over the background ring, starting 2.5 degrees further counterclockwise.
		// The sweep is -360 * per / 100; for example, per = 45 gives -162 degrees.
		canvas.drawArc(oval, -90 - (intervalLength / 2f), -360 * (per / 100f), false, paint);
		view.setBackgroundDrawable(new BitmapDrawable(canvasBitmap));
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.mEduLivePlayBg:

				// A tap on the background toggles the overlay panel.
				panelVisible = !panelVisible;
				this.setPanelVisible(panelVisible);
				break;

			// Only opens the soft keyboard; the SoftKeyboardHelper listener then shows the input
			// box and hides this button.
			case R.id.mEduPlaySendMsg:
		// 显示输入框
				BoboUtility.ShowSoftKeybord(this);
				break;

			case R.id.mLiveMng:
				// Created on first use and reused afterwards.
				if (liveManageDialog == null)
					liveManageDialog = new LiveManageDialog(this);
				liveManageDialog.show();
				break;

			case R.id.mEduPlayClose:

		// 退出
				showExitDialog();
				break;

			case R.id.mChangeCamera:
		// 切换前后摄像头
				if (cameraManager != null) {
					// Cancels any pending switch and posts a new one 100 ms later, so taps within
					// that window collapse into a single camera switch.
					this.handler.removeCallbacks(switchCameraTask);
					this.handler.postDelayed(this.switchCameraTask, 100);
				}
				break;
			case R.id.mStartRecord:
		// 开始直播
				if (cameraManager != null) {
					// Reveals the chat button and hides the start button and share row; the
					// countdown layout covers the preview until it finishes.
					findViewById(R.id.mEduPlaySendMsg).setVisibility(View.VISIBLE);
					startRecordButton.setVisibility(View.GONE);
					shareLayout.setVisibility(View.GONE);
					countDownLayout.setVisibility(View.VISIBLE);
					// The countdown is built with a count of 5; its onFinish hides the layout and
					// schedules streaming.
					final CountDownUtil countDownUtil = new CountDownUtil(countDownText, 5);
					countDownUtil.start();
					countDownUtil.setListener(new CountDownUtil.CountDownListener() {
						@Override
						public void onFinish(CountDownUtil count) {
							countDownLayout.setVisibility(View.GONE);
							if (!countdownFinished) {
								EduLiveRecordActivity.this.scheduleStartStreaming();
								countdownFinished = true;
							}
						}
					});
				}
				break;

			// 分享到朋友圈
			case R.id.mWeiXinFriendShare:
				shareLive(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			// 分享到微信
			case R.id.mWriteBlogWeiXinShare:
				shareLive(SHARE_MEDIA.WEIXIN);
				break;
			// 分享到微博
			case R.id.mWriteBlogWeiBoShare:
				shareLive(SHARE_MEDIA.SINA);
				break;
			// 输入发送
			case R.id.mLiveInputSend:
				// Empty or whitespace-only text is rejected with a toast; otherwise the trimmed
				// text is sent with arguments 0 and 0, and the box is cleared.
				if (inputEdit.getText().toString().trim().isEmpty()) {
					Toast.makeText(EduLiveRecordActivity.this, "请输入内容！", Toast.LENGTH_SHORT).show();
					break;
				}
				sendMsg(inputEdit.getText().toString().trim(), 0, 0);
				// 输入框清空
				inputEdit.setText("");

				break;
		}

	}

	/**
	 * 主界面退出按钮
	 */
	public void onBackPressed() {
		// Back goes through the same confirmation dialog instead of closing the activity directly.
		showExitDialog();

	}

	/**
	 * 文字退出对话框
	 */
	private void showExitDialog() {
		// On the positive button, sends "主播已离开房间" with arguments 1 and 5 and reports status 1. Any
		// other button only dismisses the dialog.
		UiUtility
				.showAlertDialog(
						EduLiveRecordActivity.this,
						getResources().getString(R.string.com_comfirm),
						getResources().getString(R.string.com_cancel),
						"你确认结束直播吗？",
						getResources().getString(R.string.com_show), true,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// 确认
								if (which == DialogInterface.BUTTON_POSITIVE) {
									sendMsg("主播已离开房间", 1, 5);
									// 通知结束
									changeLiveStatus(1);

								}
							}
						});
	}

	/**
	 * 分享比对
	 * @param platform
     */
	private void shareLive(SHARE_MEDIA platform) {
		// The share text comes from the configured app name, and the landing page address carries
		// the course id as eduid.
		String liveName = AppConfig.getInstance().appName + " 正在星光学院开课~";
		String url = "http://my.lecture.example/live/index.html?eduid="+eduInfo.getId();
		String shareImgUrl = AppConfig.getInstance().shareImageUrl;

		UMImage imgage = new UMImage(this, shareImgUrl);
		// Each platform arranges title and text differently; a platform other than these three
		// shares nothing.
		if (platform == SHARE_MEDIA.SINA) {
			new ShareAction(this).setPlatform(platform).setCallback(shareListener)
					.withText("你忙你先睡，我们偷着学！" + liveName)
					.withTargetUrl(url).withMedia(imgage).share();
		} else if (platform == SHARE_MEDIA.WEIXIN) {
			new ShareAction(this).setPlatform(platform).setCallback(shareListener)
					.withTitle("你忙你先睡，我们偷着学！")
					.withText(liveName)
					.withTargetUrl(url)
					.withMedia(imgage)
					.share();
		} else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
			new ShareAction(this).setPlatform(platform).setCallback(shareListener)
					.withTitle("你忙你先睡，我们偷着学！").withText("你忙你先睡，我们偷着学！" + liveName)
					.withTargetUrl(url).withMedia(imgage).share();
		}
	}
	/**
	 * 分享回调
	 */
	UMShareListener shareListener=new UMShareListener() {
		/**
		 * 分享成功的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// The share outcome is only reported to the user as a toast.
			Toast.makeText(EduLiveRecordActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(EduLiveRecordActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(EduLiveRecordActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Bound to the main looper. A start message runs startStreaming on a new thread, while stop
	 * runs directly on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_STREAMING:
				new Thread(new Runnable() {
					@Override
					public void run() {
						cameraManager.startStreaming();
					}
				}).start();
				break;
			case MSG_STOP_STREAMING:
				cameraManager.stopStreaming();
				break;
			case MSG_TOAST_MESSAGE:
				break;
			case MSG_UPDATE_STATUS:
				break;
			default:
				Log.e(TAG, "Invalid message");
			}
		}
	};

	/**
	 * 更新直播状态（1 结束，3 开始直播）
	 * @param status
     */
	private void changeLiveStatus(final int status) {
		// The progress dialog stays up until the server replies. The result is not inspected, so
		// status 1 finishes the activity whatever the reply says.
		ProgressDialog.ShowProgressDialog(EduLiveRecordActivity.this, "");
		CourseApi.getInstance().updateLiveStatus(
				AppConfig.getInstance().userId, status, "" + eduInfo.getId(), new ApiCallbacks.ResultCallback() {
					@Override
					public void onResult(ApiCallbacks.ApiResult result) throws Exception {
						ProgressDialog.CloseProgressDialog();
						if (status == 1) finish();
					}
				});
	}
	
	// 主播启动直播
	private void scheduleStartStreaming() {
		// Clears all pending messages and runnables, including a pending camera switch, and posts
		// the start 50 ms later, so only the latest start or stop request survives.
		handler.removeCallbacksAndMessages(null);
		Message m = handler.obtainMessage(MSG_START_STREAMING);
		handler.sendMessageDelayed(m, 50);
	}

	// 停止推流
	protected void scheduleStopStreaming() {
		// Same clearing as scheduleStartStreaming, but schedules the stop message.
		handler.removeCallbacksAndMessages(null);
		Message m = handler.obtainMessage(MSG_STOP_STREAMING);
		handler.sendMessageDelayed(m, 50);
	}

	/**
	 * 主界面设置
	 * @param visible
     */
	private void setPanelVisible(boolean visible) {
		// Only the title, chat list and reward view are toggled; the other controls keep their
		// visibility.
		if (visible) {
			titleText.setVisibility(View.VISIBLE);
			messageList.setVisibility(View.VISIBLE);
			rewardView.setVisibility(View.VISIBLE);
		} else {
			titleText.setVisibility(View.GONE);
			messageList.setVisibility(View.GONE);
			rewardView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置消息盒子
	 */
	private void setupMessageList() {
		showCrowdFundingInfo();
		// The chat button stays hidden until the start button is pressed or the keyboard is
		// dismissed.
		findViewById(R.id.mEduPlaySendMsg).setVisibility(View.GONE);
		titleText.setText(eduInfo.getTitle());
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		messageList.setLayoutManager(layoutManager);
		messageList.setItemAnimator(new DefaultItemAnimator());
		// Keeps up to 20 recycled views of view type 0.
		messageList.getRecycledViewPool().setMaxRecycledViews(0, 20);
		messageList.setAdapter(adapter);
		messageList.addOnItemTouchListener(new ItemTouchListener(
				EduLiveRecordActivity.this,
				new ItemTouchListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// The click position indexes msgList directly, and messages the host sent
						// open no dialog.
						LiveMsg lMsg = msgList.get(position);
						if (!lMsg.getTIMMessage().isSelf()) {
								liveMsgDialog.show(lMsg);
						}
					}
				}));

		// 判断键盘出现和隐藏
		SoftKeyboardHelper softKeyboardHelper = new SoftKeyboardHelper(
				findViewById(R.id.mRootLayout));
		// A shown keyboard swaps the chat and crowdfunding buttons for the input box; a hidden
		// keyboard reverses that.
		softKeyboardHelper
				.setListener(new SoftKeyboardHelper.SoftKeyboardListener() {
					@Override
					public void onKeyboardShown(int keyboardHeight) {
						// 聊天按钮隐藏
						findViewById(R.id.mEduPlaySendMsg).setVisibility(View.GONE);
						// 众筹
						crowdFundingLayout.setVisibility(View.GONE);
						// 输入框容器
						inputLayout.setVisibility(View.VISIBLE);
						// Focus moves to the input, so typing lands there.
						inputEdit.requestFocus();

					}

					@Override
					public void onKeyboardHidden() {
						// 聊天按钮显示
						findViewById(R.id.mEduPlaySendMsg).setVisibility(
								View.VISIBLE);
						// 输入框容器
						inputLayout.setVisibility(View.GONE);
						// Same condition as showCrowdFundingInfo, so the crowdfunding button never reappears
						// when there is no liveinfo.
						if (eduInfo.getLiveinfo() != null && !eduInfo.getLiveinfo().isEmpty()) {
							crowdFundingLayout.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	// 消息监听
	@Override
	public void onMsgReceived(LiveMsg lMsg) {
		// Only delegates to the base class.
		super.onMsgReceived(lMsg);
	}

	/**
	 * Posted through handler, so the switch runs on the main thread.
	 */
	private class SwitchCameraTask implements Runnable {
		@Override
		public void run() {
			cameraManager.switchCamera();
		}
	}

	/**
	 * Builds the resolver chain passed to the stream profile: the DnspodFree resolver, then the
	 * system default resolver, then a resolver at a fixed address.
	 */
	private static DnsManager createDnsManager() {
		DnspodFree dnspodFree = new DnspodFree();
		IResolver r0 = AndroidDnsServer.defaultResolver();
		Resolver r1 = null;
		try {
			r1 = new Resolver(InetAddress.getByName("119.29.29.29"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The resolvers are passed in this order under NetworkInfo.normal.
		return new DnsManager(NetworkInfo.normal, new IResolver[] { dnspodFree, r0, r1 });
	}
}
