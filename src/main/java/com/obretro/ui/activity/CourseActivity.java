/*
 * Shows one course: a header built from the EducationInfo passed in the intent, two tabs that swap
 * a step fragment and a chat comment fragment into one frame, and an input bar for text, emoji,
 * photos and voice clips. createIntent packs the extras that onCreate reads, and onCreate wires
 * listeners and the adapter before it checks the detail tab, because that check loads the first
 * fragment. Photos, clips and activity results go through uploadMedia, and the uploaded key is
 * then posted by sendComment when the chat tab is checked or by sendCommentWithPic otherwise.
 * Voice capture is a small state machine in recordState, driven by the handle button, two
 * CountDownTimers and a background thread that animates the wave view.
 */
package com.obretro.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.CourseApi;
import com.obretro.core.data.BaseTagInfo;
import com.obretro.core.data.EducationInfo;
import com.obretro.ui.dialog.ProgressDialog;
import com.obretro.ui.dialog.RewardDialog;
import com.obretro.ui.fragment.CourseCommentFragment;
import com.obretro.ui.fragment.CourseLiveStepFragment;
import com.obretro.ui.widget.CourseNoticeLayout;
import com.obretro.ui.widget.FacePopWindow;
import com.obretro.ui.widget.RelationCourseLayout;
import com.obretro.ui.widget.VoiceWaveView;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.DensityUtil;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.LogUtil;
import com.obretro.utility.QiniuUploader;
import com.obretro.utility.ToastUtil;
import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.io.IOException;

import me.nereo.multi_image_selector.bean.SelectResult;

import org.json.JSONObject;
import com.obretro.utility.BoboUtility;

/**
 * Extends SelectPhotoBaseActivity, which supplies startDefaultPhotoSelector and the
 * onPhotoSelected callback, and serves as its own click and tab listener.
 */
public class CourseActivity extends SelectPhotoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String EXTRA_EDUCATION_INFO = "EducationInfo";
    private static final String EXTRA_EDUCATION_TYPE = "EducationType";
    /**
     * Stays -1 until MainViewHeightListener stores the first laid-out height; EmojiLayoutListener
     * subtracts the emoji panel height from it.
     */
    private int mainViewHeight = -1;
    /**
     * Set true 500 ms after the chat tab is checked. A RadioButton toggles before its click
     * listener runs, so the tap that selects the chat tab still sees false and does not also open
     * the filter popup.
     */
    private boolean chatEnabled = false;
    private LinearLayout mainView;
    private LinearLayout switchLayout;
    private LinearLayout titleLayout;
    private LinearLayout listLayout;
    private CourseNoticeLayout noticeLayout;
    private ProgressDialog progressDialog;
    private FacePopWindow emojiPopup;
    /**
     * Created by showReplyPopup; dismissed by a tap on any of the three overlay layouts or after a
     * chat comment is sent successfully.
     */
    private PopupWindow replyPopup;
    // 学堂信息
    private EducationInfo educationInfo;
    // 学堂类型
    private int educationType;
    private ImageView bgImage;
    private ImageView backButton;
    private ImageView manageButton;
    private TextView titleText;
    private TextView membersText;
    private RadioGroup tabGroup;
    private RadioButton detailRadio;
    private RadioButton chatRadioButton;
    private FrameLayout contentFrame;
    private CourseLiveStepFragment liveStepFragment;
    private CourseCommentFragment commentFragment;
    private RelativeLayout commentLayout;
    private LinearLayout rewardAskLayout;
    private TextView sendText;
    private RelationCourseLayout relationLayout;
    private ImageView noticeButton;
    private ImageView newItemDot;
    //===================Record===================//
    private ImageView recordButton;
    private RelativeLayout voiceBgLayout;
    private ImageView emojiButton;
    private ImageView picButton;
    // 0空闲，1录音中，2录音结束，3播放中
    private volatile int recordState;
    private TextView recordCancelText;
    private TextView recordSendText;
    private ImageView recordHandleButton;
    private TextView recordTipsText;
    private EditText inputEdit;
    private RelativeLayout recordLayout;
    private CountDownTimer recordTimer;
    private CountDownTimer playTimer;
    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    private LinearLayout voiceWaveLayout;
    private VoiceWaveView waveView;
    /**
     * Used as the clip's file name; playback and send rebuild the same path from it, so it must
     * not change between recording and sending.
     */
    private long recordStartTime;
    /**
     * Target length in milliseconds of one wave animation frame in recordLoop.
     */
    private static final long FRAME_INTERVAL = 26;
    private Thread recordThread;
    /**
     * Only cleared in onDestroy. The wave thread also ends once recording stops.
     */
    private volatile boolean running = true;
    /**
     * Not attached to a ViewPager; onCheckedChanged drives its methods by hand to place fragments
     * in contentFrame.
     */
    FragmentStatePagerAdapter pagerAdapter;
    private FragmentTransaction fragmentTransaction;
    /**
     * Passed to addChatComment as the reply target; reset to an empty string when the reply popup
     * closes or a chat send succeeds.
     */
    public String replyTarget;
    //===================Reward===================//
    private RewardDialog rewardDialog;

    /**
     * onCreate reads educationType with a default of -1, and the code treats only the value 1
     * specially (notice button, comment box for the host).
     */
    public static Intent createIntent(Context context, int educationType, EducationInfo educationInfo) {
        Intent intent = new Intent(context, CourseActivity.class);
        intent.putExtra(EXTRA_EDUCATION_INFO, educationInfo);
        intent.putExtra(EXTRA_EDUCATION_TYPE, educationType);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // educationInfo is used unguarded from here on, so the intent must carry it.
        educationInfo = (EducationInfo) getIntent().getSerializableExtra(EXTRA_EDUCATION_INFO);
        educationType = getIntent().getIntExtra(EXTRA_EDUCATION_TYPE, -1);
        setContentView(R.layout.activity_course);
        setupListeners();
        setupPager();
        // Checking the tab fires onCheckedChanged, which uses pagerAdapter; setupPager must run
        // first.
        tabGroup.check(R.id.mCourseDetail);
        ImageLoader.load(getContext(), bgImage, AppConfig.getInstance().imageUrlPrefix + educationInfo.getBgimage());
        membersText.setText(educationInfo.getStudynum());
        titleText.setText(educationInfo.getTitle());
        waveView = new VoiceWaveView(this);
        waveView.invalidate();
        voiceWaveLayout.addView(waveView);
        // One recorder serves the whole activity: startRecording configures it for each clip,
        // reset clears it after a cancel or failure, and onDestroy releases it.
        mediaRecorder = new MediaRecorder();
        progressDialog = new ProgressDialog(this);
        relationLayout.setEducationInfo(educationInfo);
    }

    private void setupListeners() {
        // Records the main view's full height once, for the emoji panel resizing.
        mainView.getViewTreeObserver().addOnGlobalLayoutListener(new MainViewHeightListener());
        //1: 隐藏表情面板
        //2:获取焦点
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                inputEdit.setFocusable(true);
                inputEdit.requestFocusFromTouch();
                resetRecordState();
                if (emojiPopup != null && emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                }
                return false;
            }
        });
        //提问按钮
        if (AppConfig.getInstance().userId.equals(educationInfo.getHuid())) {
            findViewById(R.id.mAskCourseQuestion).setVisibility(View.INVISIBLE);
            relationLayout.setVisibility(View.GONE);
        }
        // The notice button appears only for educationType 1 with a non-empty notice.
        if (educationType == 1 && !TextUtils.isEmpty(educationInfo.getNotice())) {
            noticeButton.setVisibility(View.VISIBLE);
            noticeLayout.setNotice(educationInfo.getNotice());
        }
    }

    /**
     * Each fragment is built once and kept in a field, so sendComment, sendCommentWithPic and
     * showChatFilter can reach it. Position 0 is the step fragment and 1 the comment fragment; any
     * other index falls back to the step fragment. commentFragment stays null until the chat tab
     * is first checked, which is the only path that calls the methods that use it.
     */
    private void setupPager() {
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            public Fragment getItem(int i) {
                Fragment fragment = null;
                switch (i) {
                    case 0:
                        if (liveStepFragment == null) {
                            liveStepFragment = new CourseLiveStepFragment(educationInfo, educationType);
                        }
                        fragment = liveStepFragment;
                        break;
                    case 1:
                        if (commentFragment == null) {
                            commentFragment = new CourseCommentFragment(educationInfo);
                        }
                        fragment = commentFragment;
                        break;
                    default:
                        if (liveStepFragment == null) {
                            liveStepFragment = new CourseLiveStepFragment(educationInfo, educationType);
                        }
                        fragment = liveStepFragment;
                        break;
                }
                return fragment;
            }


            @Override
            public int getCount() {
                return 2;
            }
        };

    }

    /**
     * Shows the bitmap in a full-width popup pinned to the top, reveals the overlay layouts whose
     * taps close it, and raises the keyboard. Its dismiss listener undoes all of that and also
     * closes the emoji panel and the record panel.
     */
    public void showReplyPopup(Bitmap bitmap) {
        View popupView = getLayoutInflater().inflate(R.layout.activity_course_chat_reply, null, false);
        ((ImageView) popupView.findViewById(R.id.mCourseChatReplyImg)).setImageBitmap(bitmap);
        replyPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        replyPopup.showAtLocation(chatRadioButton, Gravity.TOP, 0, 0);
        replyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                switchLayout.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
                BoboUtility.closeSoftKeybord(getContext());
                if(emojiPopup != null){
	                emojiPopup.dismiss();
                }
                recordLayout.setVisibility(View.GONE);
                replyTarget = "";
            }
        });
        // These three layouts are handled in onClick, where a tap dismisses replyPopup and so runs
        // the dismiss listener above.
        switchLayout.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.VISIBLE);
        replyPopup.update();

        inputEdit.setFocusable(true);
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard, so it shows it only if it is currently hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mCourseBack:
                finish();
                break;
            case R.id.mCourseMng:
                startActivity(EduCourseJoinActivity.newIntent(getContext(), educationInfo));
                break;
            //隐藏键盘
            case R.id.mCourseTitleLytFrg:
            case R.id.mCourseSwcLytFrg:
            case R.id.mCourseLstLytFrg:
                replyPopup.dismiss();
                replyTarget = "";
                break;
            case R.id.mCourseChat:
                if (chatEnabled) {
                    showChatFilter();
                }
                break;
            case R.id.mShowNotice:
                if (noticeLayout.getVisibility() == View.VISIBLE) {
                    noticeLayout.setVisibility(View.GONE);
                } else {
                    noticeLayout.setVisibility(View.VISIBLE);
                }
                break;
            // A second tap closes the panel and brings the keyboard back. Otherwise the keyboard
            // is closed and a new FacePopWindow is built each time.
            case R.id.mCourseEmoji:
                resetRecordState();
                if (emojiPopup != null && emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                    BoboUtility.ShowSoftKeybord(this);
                } else {
                    BoboUtility.closeSoftKeybord(this, inputEdit);
                    emojiPopup = new FacePopWindow(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each face view carries a Bundle tag: the name "delete" removes the
                            // last entry, and any other name is appended to the input.
                            String faceName = ((Bundle) v.getTag()).getString("facename");
                            if ("delete".equals(faceName)) {
                                emojiPopup.deleteLast();
                            } else {
                                inputEdit.append(faceName);
                            }
                        }
                    });
                    emojiPopup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
                    emojiPopup.setOutsideTouchable(true);
                    emojiPopup.SetEditText(inputEdit);
                    emojiPopup.showAtLocation((View) findViewById(R.id.mCourseMainView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    // Once the panel is laid out, the main view is shrunk so the input stays above
                    // it.
                    emojiPopup.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new EmojiLayoutListener());
                }
                break;
            case R.id.mCoursePic:
                resetRecordState();
                startDefaultPhotoSelector(1, 1, 0, 0);
                break;
            case R.id.mCourseRecord:
                if (emojiPopup != null && emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                }
                BoboUtility.closeSoftKeybord(this, inputEdit);
                if (recordLayout.getVisibility() == View.VISIBLE) {
                    recordLayout.setVisibility(View.GONE);
                } else {
                    recordLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.mCourseRecordVideo:
                startVideoRecord();
                break;
            case R.id.mCourseSend:
                sendInputText();
                break;
            case R.id.mCourseReward:
                // Built on first use and reused afterwards.
                if (rewardDialog == null) rewardDialog = new RewardDialog(this, educationInfo);
                rewardDialog.show();
                break;
            case R.id.mAskCourseQuestion:
                tabGroup.check(R.id.mCourseChat);
                break;
            // recordState cycles 0 to 1 (start recording), 1 to 2 (stop and offer cancel or send),
            // 2 to 3 (play the clip) and 3 back to 2 (stop playback). A cancel or send goes back
            // to 0 through resetRecordState.
            case R.id.mCourseRecordHandle:
                if (0 == recordState) {
                    recordState++;
                    recordHandleButton.setImageResource(R.drawable.course_record_stop);
                    startRecording();
                } else if (1 == recordState) {
                    recordTimer.cancel();
                    recordState++;
                    recordHandleButton.setImageResource(R.drawable.course_record_start);
                    voiceWaveLayout.setVisibility(View.GONE);
                    recordCancelText.setVisibility(View.VISIBLE);
                    recordSendText.setVisibility(View.VISIBLE);
                    // stop writes out the file and returns the recorder to its initial state, so
                    // startRecording can configure it again for the next clip.
                    mediaRecorder.stop();
                } else if (2 == recordState) {
                    recordState++;
                    recordHandleButton.setImageResource(R.drawable.course_record_stop);
                    voiceWaveLayout.setVisibility(View.GONE);
                    recordCancelText.setVisibility(View.VISIBLE);
                    recordSendText.setVisibility(View.VISIBLE);
                    // Any player left from an earlier play is released before a new one is made
                    // for the same file.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = MediaPlayer.create(getContext(), Uri.fromFile(new File(BoboUtility.GetApplicationRootPath(null) + "/" + recordStartTime + ".amr")));
                    mediaPlayer.start();
                    // Runs for the clip's length, ticking each second. For a 5000 ms clip, a tick
                    // with 3000 ms left shows 5 - 3 = 2, that is "00:02".
                    playTimer = new CountDownTimer(mediaPlayer.getDuration(), 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Ticks and finish are ignored once the state has left 3, which
                            // happens after a manual stop or a reset.
                            if (recordState == 3) {
                                int seconds = mediaPlayer.getDuration() / 1000 - (int) (millisUntilFinished / 1000);
                                recordTipsText.setText("00:" + String.format("%02d", seconds));
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (recordState == 3) {
                                // Back to state 2, so the clip can be played again or sent.
                                recordState--;
                                recordHandleButton.setImageResource(R.drawable.course_record_start);
                                voiceWaveLayout.setVisibility(View.GONE);
                                recordCancelText.setVisibility(View.VISIBLE);
                                recordSendText.setVisibility(View.VISIBLE);
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop();
                                }
                            }
                        }
                    };
                    playTimer.start();

                } else if (3 == recordState) {
                    playTimer.cancel();
                    recordState--;
                    recordHandleButton.setImageResource(R.drawable.course_record_start);
                    voiceWaveLayout.setVisibility(View.GONE);
                    recordCancelText.setVisibility(View.VISIBLE);
                    recordSendText.setVisibility(View.VISIBLE);
                    mediaPlayer.stop();
                }
                break;
            case R.id.mCourseRecordCancel:
                resetRecordState();
                break;
            case R.id.mCourseRecordSend:
                // resetRecordState only clears the UI and player; the clip file stays, and its
                // path is rebuilt from recordStartTime for upload with type "3".
                resetRecordState();
                uploadMedia(BoboUtility.GetApplicationRootPath(null) + "/" + recordStartTime + ".amr", "3", null);
                break;
        }
    }

    private void startVideoRecord() {
    }

    /**
     * Only a RESULT_OK result for request 7001 is handled: the path in the "mPath" extra is
     * uploaded with type "4".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 7001:
                    uploadMedia(data.getStringExtra("mPath"), "4", null);
                    break;
            }
        }
    }

    /**
     * Shows progress and uploads the file. On success the returned key becomes the comment
     * content; on failure a toast appears. picPara is used only on the step path.
     */
    private void uploadMedia(final String localPath, final String type, BaseTagInfo.PicparaBean picPara) {
        progressDialog.show();
        QiniuUploader.upload(localPath, new QiniuUploader.UploadCompleteListener() {
            @Override
            public void onComplete(String key, ResponseInfo info, JSONObject response) {
                progressDialog.dismiss();
                // The destination is chosen when the upload finishes, so if the tab is switched
                // during the upload the post follows the new tab.
                if (info.isOK()) {
                    //上传聊天内容
                    if (chatRadioButton.isChecked()) {
                        sendComment(type, key);
                    } else {
                        sendCommentWithPic(type, key, picPara);
                    }
                } else {
                    ToastUtil.show(CourseActivity.this, "网络错误！");
                }
            }

        }, new QiniuUploader.UploadProgressListener() {
            @Override
            public void onProgress(String key, double percent) {
                LogUtil.debug("CourseActivity", "percent=  " + percent);
                // percent is scaled to a whole percent for the dialog, so 0.42 becomes 42.
                progressDialog.setProgress((int) (percent * 100));
            }

        });
    }

    /**
     * Sets up the bottom area for the chosen tab, then shows fragment 0 (detail) or 1 (chat) in
     * contentFrame. On the detail tab, the comment box is shown only to the host of a type 1
     * course, and the related-course layout only to users other than the host.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        int index = 1;
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (i) {
            case R.id.mCourseDetail:
                chatEnabled = false;
                chatRadioButton.setBackgroundDrawable(null);
                detailRadio.setBackgroundDrawable(getResources().getDrawable(R.drawable.edu_course_select_bg));
                detailRadio.setTextColor(0xFFFFFFFF);
                chatRadioButton.setTextColor(0xFFFFFFFF);
                index = 0;
                if (AppConfig.getInstance().userId.equals(educationInfo.getHuid()) && educationType == 1) {
                    commentLayout.setVisibility(View.VISIBLE);
                } else {
                    commentLayout.setVisibility(View.GONE);
                }
                rewardAskLayout.setVisibility(View.VISIBLE);
                if (!AppConfig.getInstance().userId.equals(educationInfo.getHuid())) {
                    relationLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.mCourseChat:
                detailRadio.setTextColor(0xFFFFFFFF);
                chatRadioButton.setTextColor(0xFFFFFFFF);
                detailRadio.setBackgroundDrawable(null);
                chatRadioButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.edu_course_select_bg));
                index = 1;
                // Turns chatEnabled on 500 ms after the chat tab is checked; see chatEnabled.
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        chatEnabled = true;
                        return false;
                    }
                }).sendEmptyMessageDelayed(0, 500);
                commentLayout.setVisibility(View.VISIBLE);
                rewardAskLayout.setVisibility(View.GONE);
                relationLayout.setVisibility(View.GONE);
                // Opening the chat tab clears the new-item dot.
                setNewItemVisible(false);
                break;
            default:
                index = 0;
                break;
        }
        // Drives the adapter the way a pager would: instantiateItem adds or reuses the fragment in
        // contentFrame, setPrimaryItem marks it as the shown one, and finishUpdate commits the
        // pending transaction.
        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(contentFrame, index);
        pagerAdapter.setPrimaryItem(contentFrame, 0, fragment);
        pagerAdapter.finishUpdate(contentFrame);
    }

    public void setNewItemVisible(boolean visible) {
        if (visible) {
            newItemDot.setVisibility(View.VISIBLE);
        } else {
            newItemDot.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view field and registers this activity as the click and tab listener.
     * setupListeners and the rest of onCreate dereference these fields, so this must have run
     * before them.
     */
    @Override
    protected void initViews() {
        super.initViews();
        noticeLayout = (CourseNoticeLayout) findViewById(R.id.mCourseNoticeLayout);
        noticeButton = (ImageView) findViewById(R.id.mShowNotice);
        rewardAskLayout = (LinearLayout) findViewById(R.id.mRewardAskLayout);
        mainView = (LinearLayout) findViewById(R.id.mCourseMainView);
        switchLayout = (LinearLayout) findViewById(R.id.mCourseSwcLytFrg);
        titleLayout = (LinearLayout) findViewById(R.id.mCourseTitleLytFrg);
        listLayout = (LinearLayout) findViewById(R.id.mCourseLstLytFrg);
        bgImage = (ImageView) findViewById(R.id.mCourseBgImg);
        backButton = (ImageView) findViewById(R.id.mCourseBack);
        manageButton = (ImageView) findViewById(R.id.mCourseMng);
        titleText = (TextView) findViewById(R.id.mCourseTitle);
        membersText = (TextView) findViewById(R.id.mCourseMembers);
        tabGroup = (RadioGroup) findViewById(R.id.mCourseRB);
        detailRadio = (RadioButton) findViewById(R.id.mCourseDetail);
        chatRadioButton = (RadioButton) findViewById(R.id.mCourseChat);
        commentLayout = (RelativeLayout) findViewById(R.id.mCourseCom);
        recordLayout = (RelativeLayout) findViewById(R.id.mCourseRecordRly);
        recordButton = (ImageView) findViewById(R.id.mCourseRecord);
        recordHandleButton = (ImageButton) findViewById(R.id.mCourseRecordHandle);
        recordCancelText = (TextView) findViewById(R.id.mCourseRecordCancel);
        recordSendText = (TextView) findViewById(R.id.mCourseRecordSend);
        recordTipsText = (TextView) findViewById(R.id.mCourseRecordTips);
        inputEdit = (EditText) findViewById(R.id.mCourseInput);
        sendText = (TextView) findViewById(R.id.mCourseSend);
        contentFrame = (FrameLayout) findViewById(R.id.mCourseFrame);
        voiceBgLayout = (RelativeLayout) findViewById(R.id.mCourseItemVoiceBg);
        voiceWaveLayout = (LinearLayout) findViewById(R.id.mCourseItemVoiceBgWave);
        emojiButton = (ImageView) findViewById(R.id.mCourseEmoji);
        picButton = (ImageView) findViewById(R.id.mCoursePic);
        newItemDot = (ImageView) findViewById(R.id.mCourseNewItem);
        relationLayout = (RelationCourseLayout) findViewById(R.id.mRelationCourseLayout);
        findViewById(R.id.mCourseReward).setOnClickListener(this);
        chatRadioButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        picButton.setOnClickListener(this);
        recordCancelText.setOnClickListener(this);
        recordSendText.setOnClickListener(this);
        recordHandleButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        sendText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        listLayout.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        manageButton.setOnClickListener(this);
        noticeButton.setOnClickListener(this);
    }


    /**
     * Runs on recordThread while running is set and the state is 1. Each pass posts a wave update
     * and sleeps for the rest of the 26 ms frame: a 4 ms step sleeps 22 ms, and a 30 ms step gives
     * max(0, -4), so no sleep.
     */
    private void recordLoop() {
        while (running && recordState == 1) {
            long delta = FRAME_INTERVAL - measureRecordStep();
            try {
                // Interrupts are ignored. The loop ends when running is cleared or recording stops.
                Thread.sleep(Math.max(0, delta));
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Times only the posting of the update, because updateWave hands the work to the UI thread and
     * returns at once.
     */
    private long measureRecordStep() {
        long start = System.currentTimeMillis();
        updateWave();
        long delta = System.currentTimeMillis() - start;
        return delta;
    }

    private void updateWave() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onDestroy nulls mediaRecorder, so updates still queued after that are skipped.
                if (mediaRecorder != null) {
                    waveView.phase += waveView.phaseSpeed;
                    // Smooths the wave by averaging the old amplitude with the new scaled reading,
                    // which is floored at 0.01. Old 0.2 with a reading of 0.4 gives 0.3; with a
                    // silent reading it gives (0.2 + 0.01) / 2 = 0.105.
                    waveView.amplitude = (waveView.amplitude + Math.max(mediaRecorder.getMaxAmplitude() / 51805.5336F, 0.01f)) / 2;
                    waveView.invalidate();
                }
            }
        });
    }

    /**
     * Configures the recorder for AMR-NB from the mic into a file named by the start time, then
     * starts the recorder, a 60 s timer and the wave thread. A failed prepare leaves the state at
     * idle.
     */
    private void startRecording() {
        voiceWaveLayout.setVisibility(View.VISIBLE);
        voiceBgLayout.setVisibility(View.VISIBLE);
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recordStartTime = System.currentTimeMillis();
            mediaRecorder.setOutputFile(BoboUtility.GetApplicationRootPath(null) + "/" + recordStartTime + ".amr");
            mediaRecorder.prepare();
            // For the first 60 s, a tick with 57000 ms left shows 60 - 57 = 3, that is "00:03".
            // onFinish stops recording at the limit the same way the stop tap does, moving to
            // state 2.
            recordTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (recordState == 1) {
                        int seconds = 60 - (int) (millisUntilFinished / 1000);
                        recordTipsText.setText("00:" + String.format("%02d", seconds));
                    }
                }

                @Override
                public void onFinish() {
                    if (recordState == 1) {
                        recordState++;
                        recordHandleButton.setImageResource(R.drawable.course_record_start);
                        voiceWaveLayout.setVisibility(View.GONE);
                        recordCancelText.setVisibility(View.VISIBLE);
                        recordSendText.setVisibility(View.VISIBLE);
                        if (mediaRecorder != null) {
                            mediaRecorder.stop();
                        }
                    }
                }
            };
        } catch (IOException ex) {
            // Reset so the next attempt starts from the recorder's initial state.
            mediaRecorder.reset();
            recordState = 0;
            resetRecordState();
            return;
        }
        mediaRecorder.start();
        recordTimer.start();
        // The thread runs the loop only if the wave layout is visible, which the first lines of
        // this method ensure.
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (voiceWaveLayout.getVisibility() == View.VISIBLE) {
                    recordLoop();
                }
            }
        });
        recordThread.start();
    }

    /**
     * Clearing running ends the wave loop. Nulling the recorder makes queued wave updates skip,
     * and the play timer, player and reward dialog are stopped or closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
        mediaRecorder.release();
        mediaRecorder = null;
        if (playTimer != null) {
            playTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (rewardDialog != null) {
            rewardDialog.dismiss();
        }
    }

    /**
     * Shows a focusable drop-down under the chat tab, offset -10 dp and 8 dp. "My" sets the
     * comment fragment's filterKey to the user id and "all" sets it to an empty string; both then
     * reload the comments.
     */
    private void showChatFilter() {
        LayoutInflater inflater = getContext().getLayoutInflater();
        ViewGroup popupView = (ViewGroup) inflater.inflate(R.layout.activity_course_chat_filter, null, true);
        final PopupWindow filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        filterPopup.setOutsideTouchable(true);
        filterPopup.setBackgroundDrawable(new ColorDrawable(0));
        filterPopup.showAsDropDown(chatRadioButton, DensityUtil.dip2px(getContext(), -10), DensityUtil.dip2px(getContext(), 8));
        filterPopup.update();

        ((TextView) popupView.findViewById(R.id.mCourseChatMy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterPopup.dismiss();
                commentFragment.filterKey = AppConfig.getInstance().userId;
                commentFragment.loadComments();
            }
        });

        ((TextView) popupView.findViewById(R.id.mCourseChatAll)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterPopup.dismiss();
                commentFragment.filterKey = "";
                commentFragment.loadComments();
            }
        });

        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Back while the emoji panel is showing only closes the panel; skipping super keeps the
     * activity open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the record panel to idle and stops playback. The player is released, and the next play
     * creates a new one with MediaPlayer.create.
     */
    private void resetRecordState() {
        // Only state 1 has a running recorder and timer; reset discards the unfinished clip. A
        // playTimer left running does nothing afterwards, since its callbacks check for state 3.
        if (recordState == 1) {
            recordTimer.cancel();
            mediaRecorder.reset();
        }
        recordState = 0;
        recordLayout.setVisibility(View.GONE);
        recordHandleButton.setImageResource(R.drawable.course_record);
        recordCancelText.setVisibility(View.INVISIBLE);
        recordSendText.setVisibility(View.INVISIBLE);
        voiceWaveLayout.setVisibility(View.GONE);
        voiceBgLayout.setVisibility(View.GONE);
        recordTipsText.setText("点击录音");
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The empty check uses the trimmed raw text, and the face-encoded form is what gets sent, with
     * type "1". The input is cleared without waiting for the server result.
     */
    private void sendInputText() {
        String content = inputEdit.getText().toString().trim();
        String content_system = BoboUtility.encodeFaceText(this, content);
        if (TextUtils.isEmpty(content))
            ToastUtil.show(getContext(), getResources().getString(R.string.com_content_empty));
        else {
            if (chatRadioButton.isChecked()) {
                sendComment("1", content_system);
            } else {
                sendCommentWithPic("1", content_system, null);
            }
            inputEdit.setText("");
        }
    }

    @Override
    protected void onPhotoSelected(SelectResult image) {
        if (image != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and loads no
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.getImagePath(), options);
            //outWidth获取图片的宽度，outHeight获取图片的高度
            BaseTagInfo.PicparaBean picPara = new BaseTagInfo.PicparaBean();
            picPara.height = options.outHeight;
            picPara.width = options.outWidth;
            //上传图片资源
            uploadMedia(image.getImagePath(), "2", picPara);
        } else {
            ToastUtil.show(CourseActivity.this, getResources().getString(R.string.com_open_picture_fail));
        }
    }

    /**
     * Posts to the chat with the user id, the course id as a string and replyTarget. A result of 1
     * closes the reply popup and clears the target; the server message is shown and the comments
     * reload either way.
     */
    public void sendComment(String type, String content) {
        String huid = AppConfig.getInstance().userId;
        CourseApi.getInstance().addChatComment(type, content, huid, educationInfo.getId() + "", replyTarget, new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                if ((Integer) result.getData() == 1) {
                    if (replyPopup != null) {
                        replyPopup.dismiss();
                    }
                    replyTarget = "";
                }
                ToastUtil.show(getContext(), result.message);
                commentFragment.loadComments();
            }
        });
    }

    /**
     * Attaches the post to the id of the step fragment's last detail. That fragment exists from
     * onCreate onward, because checking the detail tab builds it. A result of 1 shows a success
     * toast and closes any reply popup.
     */
    public void sendCommentWithPic(String type, String content, BaseTagInfo.PicparaBean picPara) {
        CourseApi.getInstance().addStepComment(type, content, educationInfo.getId() + "", picPara, liveStepFragment.getLastDetail().id, new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                if ((Integer) result.getData() == 1) {
                    ToastUtil.show(getContext(), "发布成功");
                    if (replyPopup != null) {
                        replyPopup.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Disables the base activity's swipe-back and status bar handling for this screen.
     */
    protected boolean canSwipeBack() {
        return false;
    }

    protected boolean isStatusBarEnabled() {
        return false;
    }

    /**
     * On each layout of the emoji panel, sets the main view to its full height minus the panel
     * height, so 1800 - 600 = 1200 px. It relies on mainViewHeight already being stored. The
     * dismiss listener it installs restores MATCH_PARENT.
     */
    private class EmojiLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            ViewGroup.LayoutParams layoutParams = mainView.getLayoutParams();
            layoutParams.height = mainViewHeight - emojiPopup.getContentView().getMeasuredHeight();
            mainView.setLayoutParams(layoutParams);
            emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ViewGroup.LayoutParams layoutParams = mainView.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    mainView.setLayoutParams(layoutParams);
                }
            });

        }
    }

    /**
     * Removes itself after the first layout, so later shrinking by the emoji panel never
     * overwrites the stored full height.
     */
    private class MainViewHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            mainViewHeight = mainView.getHeight();
            mainView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

}
