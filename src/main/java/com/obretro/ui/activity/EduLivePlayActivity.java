/*
 * Plays a course's live stream or replay in a Pili video view, with a chat list, reward animations
 * and an optional crowdfunding entry laid over it. onCreate reads the EducationInfo extra, calls
 * fetchSigAndLogin, builds the views and asks the server for the live status. updateLiveState then
 * either polls every five seconds while the broadcast has not begun, or configures the player
 * through setupPlayer and starts it. The player listeners share retryCount and the loading dialog,
 * so a failed stream is retried up to twice before the cover image is shown. Incoming chat goes
 * through onNewMessage, and a global-layout listener and onConfigurationChanged adjust the layout
 * for the soft keyboard and for rotation.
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
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.CourseApi;
import com.obretro.core.data.EduCourseRewardInfo;
import com.obretro.core.data.EducationInfo;
import com.obretro.network.ApiClient;
import com.obretro.ui.dialog.RewardDialog;
import com.obretro.ui.widget.RewardGroupView;
import com.obretro.ui.widget.VideoController;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.DateUtils;
import com.obretro.utility.DensityUtil;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.LogUtil;
import com.obretro.utility.ToastUtil;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLNetworkManager;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.pili.pldroid.player.widget.PLVideoView;
import com.tencent.TIMMessage;

import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;

/**
 * 直播界面
 */
public class EduLivePlayActivity extends BaseTIMActivity implements View.OnClickListener {

    /**
     * Key under which createIntent stores the course and onCreate reads it back, so the two must
     * stay identical.
     */
    private static final String EXTRA_EDUCATION_INFO = "EducationInfo";
    /**
     * Last toast shown by showToast, kept so the next message can cancel it instead of queuing
     * behind it.
     */
    private Toast toast = null;
    private ImageView sendMsgButton,sendRewardButton, liveBgImage;
    private LinearLayout crowdFundingLayout;
    private EducationInfo eduInfo;
    private PLVideoTextureView videoView;
    private TextView joinPeopleText, liveStatusLiveText, liveStatusPlayText, titleText, verticalText, progressText;
    private LinearLayout progressLayout, inputLayout;
    private EditText inputEditText;
    /**
     * Stream or replay address taken from the course; setupPlayer and the error retry both load
     * this same path.
     */
    private String liveChannelUrl = null;
    private RecyclerView messageRecycler;
    private VideoController mediaController;
    /**
     * Starts true because the overlay is visible at launch; each background tap flips it before
     * toggleControls applies it.
     */
    private boolean controlsVisible = true;
    private RewardGroupView rewardGroupView;
    /**
     * keyboardVisible makes the layout listener act only on a change of keyboard state, not on
     * every layout pass; landscape records which size set onConfigurationChanged last applied.
     */
    private boolean keyboardVisible = false, landscape = false;
    /**
     * Created lazily on the first "not started" status and reused by later polls, so only one poll
     * timer ever runs.
     */
    private CountDownTimer liveStatusPollTimer;
    private RewardDialog rewardDialog;
    /**
     * Number of reconnect attempts since the last frame was rendered; errorListener retries only
     * while it is below 2, and infoListener resets it.
     */
    private int retryCount = 0;
    private PLMediaPlayer.OnInfoListener infoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {

            LogUtil.i(TAG,"onInfo: " + what + ", " + extra);
            // The first rendered frame proves the stream works, so the retry budget is restored to
            // two and the loading dialog closes.
            if (what == PLMediaPlayer.MEDIA_INFO_RENDERING_START) {
                retryCount = 0;
                showLoading(false);
            }
            // Returning false leaves other info events to the player's default handling.
            return false;
        }
    };
    private PLMediaPlayer.OnErrorListener errorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            LogUtil.e(TAG, "Error happened, errorCode = " + errorCode);
            // Each known error code maps to a short message, and anything else gets the generic
            // one; the retry below runs in every case.
            switch (errorCode) {
                case PLMediaPlayer.ERROR_CODE_INVALID_URI:
                    showToast("无效的地址 !");
                    break;
                case PLMediaPlayer.ERROR_CODE_404_NOT_FOUND:
                    showToast("未找到资源 !");
                    break;
                case PLMediaPlayer.ERROR_CODE_CONNECTION_REFUSED:
                    showToast("连接被拒绝 !");
                    break;
                case PLMediaPlayer.ERROR_CODE_CONNECTION_TIMEOUT:
                    showToast("连接超时 !");
                    break;
                case PLMediaPlayer.ERROR_CODE_EMPTY_PLAYLIST:
                    showToast("空的列表 !");
                    break;
                case PLMediaPlayer.ERROR_CODE_STREAM_DISCONNECTED:
                    showToast("连接已断开 !");
                    break;
                case PLMediaPlayer.ERROR_CODE_IO_ERROR:
                    showToast("网络错误!");
                    break;
                default:
                    showToast("未知错误 !");
                    break;
            }

            // The loading dialog stays up during a retry and is closed by infoListener once a
            // frame renders, or by the else branch when retries are used up.
            showLoading(true);

            //retry for liveState
            if (DateUtils.isNetworkAvailable(EduLivePlayActivity.this) && retryCount < 2) {
                // Reloads the same path rather than refetching the status. For example, the first
                // failure raises retryCount from 0 to 1 and the second from 1 to 2, and a third
                // failure then goes to the else branch.
                videoView.setVideoPath(liveChannelUrl);
                videoView.start();
                retryCount++;

            } else {
                showLoading(false);
                // With no network or no retries left, the cover image comes back over the dead
                // video.
                setViewVisibility(liveBgImage, View.VISIBLE);
            }
            return true;
        }
    };
    private PLMediaPlayer.OnCompletionListener completionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            // When a stream or replay finishes, the end message is shown and the cover image is
            // restored; the player itself is not reset.
            showToast("直播结束!");
            setViewVisibility(liveBgImage, View.VISIBLE);
        }
    };
    private PLMediaPlayer.OnBufferingUpdateListener bufferingListener = new PLMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int i) {
        }
    };
    private PLMediaPlayer.OnSeekCompleteListener seekCompleteListener = new PLMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(PLMediaPlayer plMediaPlayer) {
            LogUtil.i(TAG, "onSeekComplete !");
        }
    };
    private PLMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height) {
            LogUtil.i(TAG, "onVideoSizeChanged: " + width + "," + height);
        }
    };
    

    /**
     * The course must be passed here, because onCreate dereferences it without a null check.
     */
    public static Intent createIntent(Activity activity, EducationInfo info) {
        Intent intent = new Intent(activity, EduLivePlayActivity.class);
        intent.putExtra(EXTRA_EDUCATION_INFO, info);
        return intent;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.i(TAG," EduLivePlayActivity onCreate ");
        // Keeps the screen awake for the whole viewing session; the flag is set before
        // super.onCreate builds the window content.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        eduInfo = (EducationInfo) getIntent().getSerializableExtra(EXTRA_EDUCATION_INFO);
        // The URL is cached before any view exists, so setupPlayer and the error retry can use it
        // later.
        liveChannelUrl = eduInfo.getLivechannel();
        fetchSigAndLogin(eduInfo);
        // The layout must be inflated before initView looks up views, and before checkLiveStatus,
        // whose response handler writes to those views.
        setContentView(R.layout.activity_edu_live_play);
        initView();
        rewardDialog = new RewardDialog(this,eduInfo);
        rewardDialog.setOnRewardListener(new RewardDialog.OnRewardSelectedListener() {
            @Override
            public void onRewardSelected(EduCourseRewardInfo reward) {
                // A gift is sent as a chat message whose text joins the gift image URL and a
                // caption with a semicolon; the numeric arguments are passed through unchanged to
                // the inherited sendMsg.
                sendMsg(AppConfig.IMAGE_BASE_URL + reward.getImage() + ";送了礼物（" + reward.getName() + ")",1,4);
            }
        });
        // The first check passes true so that a replay status starts playback; timer polls pass
        // false.
        checkLiveStatus(true);
    }

    /**
     * checkPlay controls only the replay case: a poll that finds a replay does nothing, while a
     * live status starts playback whatever the flag is.
     */
    private void checkLiveStatus(final boolean checkPlay) {
        ApiClient.getInstance().request("/api/edu/CheckLive", "eduid=" + eduInfo.getId(), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(JSONObject object, int code, String message) {
                // Only code 1 is read as success; any other code shows the server message and
                // leaves the current state as it is.
                if (code == 1) {
                    try {
                        int liveStatus = object.getJSONObject(ApiClient.KEY_DATA).getInt("status");
                        String liveBg = object.getJSONObject(ApiClient.KEY_DATA).getString("photobg");
                        // Both fields come from the data object, and a missing field throws
                        // JSONException, so nothing is updated for that response.
                        updateLiveState(liveStatus, liveBg, checkPlay);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.show(getContext(), message);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sets the cover image on every call, including polls, and then acts on status 1, 2 or 3; any
     * other value changes nothing but the cover.
     */
    private void updateLiveState(int liveStatus, String liveBg, boolean checkPlay) {
        //设置封面图片
        ImageLoader.load(getContext(),liveBgImage,liveBg);
        switch (liveStatus) {
            case 1: //未开播
                if (liveStatusPollTimer == null) {
                    // The timer runs for Integer.MAX_VALUE milliseconds, about 24.8 days, and
                    // ticks every 5000 ms, so it acts as a repeating poll until case 3 or
                    // onDestroy cancels it.
                    liveStatusPollTimer = (new CountDownTimer(Integer.MAX_VALUE, 5 * 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Polls with checkPlay false, so only a switch to status 3 starts
                            // playback from here.
                            checkLiveStatus(false);
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
                    liveStatusPollTimer.start();
                }

                liveStatusPlayText.setVisibility(View.GONE);
                liveStatusLiveText.setVisibility(View.GONE);
                break;
            case 2: //回播
                if(checkPlay){
                    // The cover is hidden and the buffering indicator shown before playback
                    // starts, so the loading view fills the gap until the first frame.
                    liveBgImage.setVisibility(View.GONE);
                    findViewById(R.id.LoadingView).setVisibility(View.VISIBLE);
                    setupPlayer(2);
                    reportEduJoin();
                    // Playback is started explicitly because setupPlayer turns off starting on
                    // prepare.
                    videoView.start();
                    liveStatusPlayText.setVisibility(View.VISIBLE);
                    liveStatusLiveText.setVisibility(View.GONE);
                }
                break;
            case 3: //直播
                liveStatusPlayText.setVisibility(View.GONE);
                liveStatusLiveText.setVisibility(View.VISIBLE);
                liveBgImage.setVisibility(View.GONE);
                findViewById(R.id.LoadingView).setVisibility(View.VISIBLE);
                setupPlayer(3);
                reportEduJoin();
                videoView.start();
                // A live stream ends polling; the timer is null when the first check already
                // returned status 3.
                if (liveStatusPollTimer != null) {
                    liveStatusPollTimer.cancel();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the player whenever the activity returns to the foreground, including the first
        // resume after onCreate, which comes before the asynchronous status check has configured
        // the player.
        videoView.start();
    }

    @Override
    protected void onPause() {
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(TAG," EduLivePlayActivity onDestroy ");
        // Stops the DNS cache service that setupPlayer starts, and stops playback and polling, so
        // nothing outlives the activity.
        PLNetworkManager.getInstance().stopDnsCacheService(this);
        videoView.stopPlayback();
        if (liveStatusPollTimer != null) {
            liveStatusPollTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * type is the status code from updateLiveState: 3 adds the live-streaming options and 2
     * attaches the seek controller.
     */
    private void setupPlayer(int type) {
        AVOptions options = new AVOptions();
        //直播时开启直播模式
        if (type == 3) {
            // For live streams, a frame read timeout of 10 * 1000 = 10000 ms is set and live mode
            // is switched on.
            options.setInteger(AVOptions.KEY_GET_AV_FRAME_TIMEOUT, 10 * 1000);
            options.setInteger(AVOptions.KEY_LIVE_STREAMING, 1);
        }
        // Hardware or software decoding comes from an optional "mediaCodec" extra; createIntent
        // never sets it, so its default of 0 is used unless the caller adds it.
        options.setInteger(AVOptions.KEY_MEDIACODEC, getIntent().getIntExtra("mediaCodec", 0));
        // Auto-start is turned off, so every path that plays must call videoView.start() itself.
        options.setInteger(AVOptions.KEY_START_ON_PREPARED, 0);
        videoView.setAVOptions(options);
        // Set some listeners
        videoView.setOnInfoListener(infoListener);
        videoView.setOnVideoSizeChangedListener(videoSizeListener);
        videoView.setOnBufferingUpdateListener(bufferingListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnSeekCompleteListener(seekCompleteListener);
        videoView.setOnErrorListener(errorListener);
        // The listeners are attached before the path is set, so events from loading this path
        // reach them.
        videoView.setVideoPath(liveChannelUrl);
        try {
            PLNetworkManager.getInstance().startDnsCacheService(this);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        videoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_PAVED_PARENT);
        // The controller is created for both types but attached only for replays; toggleControls
        // shows or hides it when the live label is not visible.
        mediaController = new VideoController(this, false, false);
        if (type == 2) {
            videoView.setMediaController(mediaController);
            // Sending chat text is hidden during replays, leaving only rewards.
            sendMsgButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i(TAG," EduLivePlayActivity onConfigurationChanged ");
        super.onConfigurationChanged(newConfig);
        // The landscape flag makes each branch run once per real orientation change, so sizes are
        // not reapplied on other configuration changes.
        if (!landscape && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            BoboUtility.closeSoftKeybord(this);
            // Landscape sizes: title 330 dp wide, chat list 120 dp high, reward area 145 dp high,
            // each converted to pixels for the current density.
            titleText.getLayoutParams().width = DensityUtil.dip2px(this,330);
            messageRecycler.getLayoutParams().height = DensityUtil.dip2px(this,120);
            rewardGroupView.getLayoutParams().height = DensityUtil.dip2px(this,145);
            // The video display is rotated 90 degrees in landscape and set back to 0 for portrait
            // below.
            videoView.setDisplayOrientation(90);
            landscape = true;
        } else if (landscape && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            BoboUtility.closeSoftKeybord(this);
            // Portrait restores title 225 dp, chat 150 dp and rewards 160 dp.
            titleText.getLayoutParams().width = DensityUtil.dip2px(this,225);
            messageRecycler.getLayoutParams().height = DensityUtil.dip2px(this,150);
            rewardGroupView.getLayoutParams().height = DensityUtil.dip2px(this,160);
            videoView.setDisplayOrientation(0);
            landscape = false;
        }

    }

    /**
     * Binds the views and routes all five clickable views to this activity's onClick before
     * setupViews fills them.
     */
    private void initView() {
        videoView = (PLVideoTextureView) findViewById(R.id.VideoView);
        joinPeopleText = (TextView) findViewById(R.id.mEduLivePlayJoinPeople);
        titleText = (TextView) findViewById(R.id.mEduPlayTitle);
        ImageView closeButton = (ImageView) findViewById(R.id.mEduPlayClose);
        messageRecycler = (RecyclerView) findViewById(R.id.mEdMesRecyclerView);
        rewardGroupView = (RewardGroupView) findViewById(R.id.mEduRewardRecyclerView);
        sendMsgButton = (ImageView) findViewById(R.id.mEduPlaySendMsg);
        sendRewardButton = (ImageView) findViewById(R.id.mEduPlaySendReward);
        inputLayout = (LinearLayout) findViewById(R.id.mLiveInputLayout);
        verticalText = (TextView) findViewById(R.id.mTextViewVertical);
        progressLayout = (LinearLayout) findViewById(R.id.mUserInfoActivePrgLin);
        crowdFundingLayout = (LinearLayout) findViewById(R.id.mCrowdFundingLayout);
        progressText = (TextView) findViewById(R.id.mUserInfoActivePrg);
        liveStatusLiveText = (TextView) findViewById(R.id.mEduLiveStatusLive);
        liveStatusPlayText = (TextView) findViewById(R.id.mEduLiveStatusPlay);
        inputEditText = (EditText) findViewById(R.id.mLiveInput);
        TextView inputSendButton = (TextView) findViewById(R.id.mLiveInputSend);
        View eduLivePlayBgLayout = findViewById(R.id.mEduLivePlayBg);
        liveBgImage = (ImageView) findViewById(R.id.mLiveBg);
        sendMsgButton.setOnClickListener(this);
        sendRewardButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        eduLivePlayBgLayout.setOnClickListener(this);
        inputSendButton.setOnClickListener(this);
        setupViews();
    }

    private void showCrowdFundingInfo() {

        // Only the first live-info entry is used; a null or empty list hides the crowdfunding
        // entry completely.
        if (eduInfo.getLiveinfo() != null && !eduInfo.getLiveinfo().isEmpty()) {
            verticalText.setText(eduInfo.getLiveinfo().get(0).title);
            verticalText.setTextColor(Color.WHITE);
            progressText.setText(eduInfo.getLiveinfo().get(0).signpercent + "%");
            // Drawing is posted because drawProgressRing needs the layout's measured width, which
            // is zero until layout has run.
            progressLayout.post(new Runnable() {

                @Override
                public void run() {
                    drawProgressRing(progressLayout, eduInfo.getLiveinfo().get(0).signpercent,
                            Color.parseColor("#01FFFF"));
                }
            });
            crowdFundingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a fresh course object from the first live-info entry, taking its id
                    // from that entry's eduid and only the host id from the current course, and
                    // opens the crowdfunding screen with it.
                    EducationInfo info = new EducationInfo();
                    EducationInfo.Liveinfo liveinfo = eduInfo.getLiveinfo().get(0);
                    info.setBgimage(liveinfo.bgimage);
                    info.setClicknum(liveinfo.clicknum);
                    info.setId(liveinfo.eduid);
                    info.setNickname(liveinfo.nickname);
                    info.setHuid(eduInfo.getHuid());
                    info.setTitle(liveinfo.title);
                    info.setPrice(liveinfo.price);
                    EduLivePlayActivity.this.startActivity(EduCrowdFundingActivity.createIntent(EduLivePlayActivity.this, info));
                }
            });
        } else {
            crowdFundingLayout.setVisibility(View.GONE);
        }



    }


    /**
     * Draws a dashed ring into a square bitmap as wide as the view, then uses it as the view's
     * background. The height is set equal to the width before drawing so that the ring is round.
     */
    private void drawProgressRing(View progressDrawBackground, int percentage,
                                  int remainProgressColor) {
        final int width = progressDrawBackground.getWidth();
        progressDrawBackground.getLayoutParams().height = width;
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);

        int border = DensityUtil.dip2px(getContext(), 5);
        // The stroke is centered on the arc rectangle, so an inset of one border width keeps it
        // inside the bitmap.
        final RectF rectF = new RectF(border, border, width - border, width - border);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(border);
        // The inner diameter times pi is the circumference, and a tenth of it is one unit. For
        // example, width 200 px and border 10 px give a diameter of 180 px, a circumference of
        // about 565.5 px and a unit of about 56.5 px.
        float length = (float) ((width - border * 2) * Math.PI / 10);

        // Each dash is half a unit minus 5 px, followed by a 5 px gap. With the numbers above that
        // is about 23.3 px on and 5 px off, giving roughly 20 segments around the ring.
        float[] dashPath = {length * 2 / 4 - 5, 5};
        PathEffect pathEffect = new DashPathEffect(dashPath, 0);

        paint.setPathEffect(pathEffect);

        paint.setColor(Color.parseColor("#091C1E"));
        // A full dark ring is drawn first as the track, sweeping counterclockwise from the top.
        canvas.drawArc(rectF, -90f, -360, false, paint);

        paint.setColor(remainProgressColor);
        float progressInPercent = (float) percentage / 100;
        // The progress sweeps counterclockwise from the top by 360 times the fraction, so 40
        // percent gives -144 degrees. Its start angle is shifted by half the gap value, 2.5, so
        // that it lines up with the track's dashes.
        canvas.drawArc(rectF, -90f -dashPath[1]/2, -360f * progressInPercent, false, paint);

        progressDrawBackground.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    private void setupViews() {
        showCrowdFundingInfo();
        titleText.setText(eduInfo.getTitle());
        //缓冲指示
        View LoadingView = findViewById(R.id.LoadingView);
        videoView.setBufferingIndicator(LoadingView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        messageRecycler.setLayoutManager(linearLayoutManager);
        messageRecycler.setItemAnimator(new DefaultItemAnimator());
        // Up to 20 item views of view type 0 are kept for reuse, which suits a fast-scrolling
        // chat.
        messageRecycler.getRecycledViewPool().setMaxRecycledViews(0, 20);
        // adapter is an inherited field, and onNewMessage relies on it being attached here before
        // messages arrive.
        adapter = new MsgAdapter();
        messageRecycler.setAdapter(adapter);

        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                videoView.getWindowVisibleDisplayFrame(r);

                // The part of the root view outside the visible frame is taken as the keyboard
                // height. For example, a 1920 px root with a visible frame of 1120 px gives 800,
                // which passes the 100 px threshold.
                int heightDiff = videoView.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 100) { // more than 100 pixels hidden, the soft keyboard is probably shown

                    if (!keyboardVisible) {
                        keyboardVisible = true;
                        LogUtil.i(TAG, "heightDiff > 100  heightDiff=  " + heightDiff);
                        inputLayout.setVisibility(View.VISIBLE);
                        inputEditText.requestFocus();
                        ((RelativeLayout.LayoutParams) inputLayout.getLayoutParams()).bottomMargin = heightDiff;
                        // In landscape the chat list keeps its margin, and only the input bar
                        // moves.
                        if (!landscape) {
                            ((RelativeLayout.LayoutParams) messageRecycler.getLayoutParams()).bottomMargin = heightDiff;
                            messageRecycler.requestLayout();
                        }
                        // The crowdfunding entry is hidden while typing and restored in the else
                        // branch.
                        crowdFundingLayout.setVisibility(View.GONE);
                    }

                } else {
                    // otherwise, the keyboard must be hidden.

                    if (keyboardVisible) {
                        keyboardVisible = false;
                        LogUtil.i(TAG, "heightDiff < 100  heightDiff=  " + heightDiff);
                        inputLayout.setVisibility(View.GONE);
                        // Restores the crowdfunding entry only under the same condition
                        // showCrowdFundingInfo uses to show it.
                        if (eduInfo.getLiveinfo() != null && !eduInfo.getLiveinfo().isEmpty())
                            crowdFundingLayout.setVisibility(View.VISIBLE);
                        if (!landscape) {
                            ((RelativeLayout.LayoutParams) messageRecycler.getLayoutParams()).bottomMargin = DensityUtil.dip2px(EduLivePlayActivity.this,55);
                            messageRecycler.requestLayout();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mEduLivePlayBg:
                // Each tap on the background flips the stored state, so two taps restore the first
                // view.
                controlsVisible = !controlsVisible;
                toggleControls(controlsVisible);
                break;
            case R.id.mEduPlaySendMsg:
                BoboUtility.ShowSoftKeybord(this);
                break;
            case R.id.mEduPlaySendReward:
                rewardDialog.show();
                break;
            case R.id.mEduPlayClose:
                confirmExit();
                break;
            case R.id.mLiveInputSend:
                // Whitespace-only input is rejected, and the trimmed text is what is sent.
                if (inputEditText.getText().toString().trim().isEmpty()) {
                    showToast("请输入内容！");
                    break;
                }
                sendMsg(inputEditText.getText().toString().trim(),0,0);
                // The field is cleared only after a message has been handed to sendMsg.
                inputEditText.setText("");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the close button, so leaving always asks
        // first and quits the chat group.
        confirmExit();
    }

    private void confirmExit() {
        UiUtility.showAlertDialog(this, getResources().getString(R.string.com_comfirm), getResources().getString(R.string.com_cancel)
                ,"你确认退出直播吗？",
                getResources().getString(R.string.com_show), true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the positive button leaves: the chat group is quit before the
                        // activity finishes, and any other button just dismisses the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            quitGroup(eduInfo.getRoomid());
                            finish();

                        }
                    }
                });
    }

    /**
     * Called each time playback starts from updateLiveState; it sends 2 for a priced course and 1
     * for a free one, and ignores the result.
     */
    private void reportEduJoin() {
        CourseApi.getInstance().reportJoin(true, AppConfig.getUserInfo().userId, eduInfo.getId(),
                eduInfo.getPrice() > 0 ? 2 : 1, 0, new ApiCallbacks.ApiResultCallback() {
                    @Override
                    public void onResult(ApiCallbacks.ApiResult result) throws Exception {

                    }
                });
    }

    private void toggleControls(boolean visible) {
        // The live label being visible is the test for live mode, since only status 3 shows it.
        // Live mode toggles the title, chat and rewards, while a replay toggles the seek
        // controller.
        if (liveStatusLiveText.getVisibility() == View.VISIBLE) {
            BoboUtility.closeSoftKeybord(this);
            //直播
            if (visible) {
                titleText.setVisibility(View.VISIBLE);
                messageRecycler.setVisibility(View.VISIBLE);
                rewardGroupView.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.GONE);
                messageRecycler.setVisibility(View.GONE);
                rewardGroupView.setVisibility(View.GONE);
            }
        } else {
            if (mediaController != null) {
                if (mediaController.isShowing()) {
                    mediaController.hide();
                } else {
                    mediaController.show();
                }
            }
        }
    }

    @Override
    protected void onNewMessage(TIMMessage msg) {
        super.onNewMessage(msg);
        // msgList and actionMsgs are inherited and updated by super.onNewMessage, so the list is
        // scrolled to the newest message only after that call.
        if (msgList.size() > 0) {
            messageRecycler.smoothScrollToPosition(msgList.size() - 1);
        }

        // Every queued reward event is moved into the reward animation view, emptying the queue on
        // each message.
        while (actionMsgs.size() > 0) {
            rewardGroupView.addReward(actionMsgs.pollFirst());
        }

    }

    @Override
    protected void onLiveCountChanged(int count) {
        // The count is shown as a plain number.
        joinPeopleText.setText("" + count);
    }

    /**
     * Visibility changes are posted to the UI thread, so the player listeners can call this from
     * whatever thread delivers them.
     */
    private void setViewVisibility(final View view, final int visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visibility);
            }
        });
    }

    private void showLoading(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The inherited loading dialog is not touched once the activity is finishing,
                // because showing a dialog for a closing window can fail.
                if (!isFinishing()) {
                    if (show) {
                        loadingDialog.show();
                    } else {
                        loadingDialog.dismiss();
                    }
                }
            }
        });

    }

    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast makes rapid errors replace each other instead of
                // stacking up.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(EduLivePlayActivity.this, message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    protected boolean isTitleBarHidden() {
        return false;
    }

    protected boolean isBackgroundPlayAllowed() {
        return false;
    }

}
