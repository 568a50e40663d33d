/*
 * Shows the purchase page for a course passed in through the intent and lets the user pay with
 * coins, enter an already bought pre-sale course, redeem a coupon code or share the course.
 * newIntent writes the two extras that onCreate reads back: educationInfo feeds every bound view
 * and request, and preSaleState picks between the pay layout and the bought layout. onCreate binds
 * the views before starting the balance and buyer-list loads, because their callbacks and
 * bindPreview write into those views. A successful purchase or coupon redemption routes through
 * the same classify check, opening the live player for 4 and the course screen otherwise, and then
 * finishes this page.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.ApiClient;
import com.obretro.core.data.CoinAccountInfo;
import com.obretro.core.data.CourseBuyUser;
import com.obretro.core.data.EducationInfo;
import com.obretro.network.HttpResult;
import com.obretro.ui.dialog.EduKeyDialog;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.ui.fragment.ShareDialogFragment;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.DensityUtil;
import com.obretro.utility.EducationTextUtil;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.ToastUtil;

import java.util.List;

import me.nereo.multi_image_selector.view.RoundedImageView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.obretro.utility.UiUtility;

public class EduBuyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Opened by the key view; redeemCoupon is the public entry point for code that holds this
     * activity.
     */
    private EduKeyDialog keyDialog;
    private EducationInfo educationInfo;
    private Button backButton;
    private TextView titleView;
    private RoundedImageView userAvatar;
    private TextView teacherNameView;
    private TextView courseInfoView;
    private TextView payMoneyView;
    private TextView rechargeCoinView;
    private TextView accountCoinView;
    private TextView itemPayButton;
    private TextView courseDetailView;
    private TextView shareView;
    private ImageView previewImage;
    private ImageView previewPlayIcon;
    private TextView previewInfoView;
    private TextView keyView;

    private View buyLayout;
    private View hasBuyLayout;
    private TextView tipInfoView;
    private TextView courseTimeView;
    /**
     * 1 means the pre-sale course is already bought; 0 when the extra is absent.
     */
    private int preSaleState = 0;

    private View buyUserLayout;
    private LinearLayout buyUserContainer;
    private TextView userCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_course_buy);
        // Cast without a null check; every later method dereferences educationInfo, so callers
        // should build the intent with newIntent.
        educationInfo = (EducationInfo) getIntent().getSerializableExtra("educationInfo");
        preSaleState = getIntent().getIntExtra("preSaleState", 0);
        findViews();
        loadCoinBalance();
        bindPreview();
        keyDialog = new EduKeyDialog(this);

    }

    /**
     * The extra keys must match the ones read in onCreate.
     */
    public static Intent newIntent(Context context, EducationInfo educationInfo, int preSaleState) {
        Intent intent = new Intent(context, EduBuyActivity.class);
        intent.putExtra("educationInfo", educationInfo);
        intent.putExtra("preSaleState", preSaleState);
        return intent;
    }

    private void bindPreview() {
        // Preview type 1 loads an image path relative to IMAGE_HOST. Type 2 is a video: it shows
        // the play icon, whose click passes getPreview to the video player, over a fixed
        // placeholder image. Any other type shows a no-introduction message and the same
        // placeholder.
        if (educationInfo.getPreviewtype() == 1) {
            ImageLoader.load(this, previewImage, AppConfig.IMAGE_HOST + educationInfo.getPreview());
        } else if (educationInfo.getPreviewtype() == 2) {
            previewPlayIcon.setVisibility(View.VISIBLE);
            ImageLoader.load(this, previewImage, "http://edupic.lecturehall.example/course_videoPreviewDefault@2x.jpg");

        } else {
            previewInfoView.setText("该课程没有设置内容简介");
            ImageLoader.load(this, previewImage, "http://edupic.lecturehall.example/course_videoPreviewDefault@2x.jpg");
        }
        ImageLoader.load(this, userAvatar, AppConfig.AVATAR_HOST + educationInfo.getHlogo());

        // Measures the full title at text size 14 in the screen width minus 104 dp of margins,
        // then builds a version that fits that line count.
        int maxLines = ToastUtil.measureLines(this, EducationTextUtil.buildTitle(this, educationInfo), 14,
                DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 104.0F));
        titleView.setText(EducationTextUtil.buildTitleForLines(this, educationInfo, maxLines));
        teacherNameView.setText(educationInfo.getNickname());
        courseInfoView.setText(EducationTextUtil.buildDescription(this, educationInfo.getInfo()));
        if (TextUtils.isEmpty(educationInfo.getRemarks())) {
            courseDetailView.setVisibility(View.GONE);
        } else {
            courseDetailView.setText(educationInfo.getRemarks());
        }
        // Concatenation turns the numeric price into text.
        payMoneyView.setText("" + educationInfo.getPrice());
        bindPayState();
        loadBuyUsers();

    }

    private void bindPayState() {
        // 1: the pre-sale course has already been bought
        if (preSaleState == 1) {
            buyLayout.setVisibility(View.GONE);
            hasBuyLayout.setVisibility(View.VISIBLE);
            tipInfoView.setVisibility(View.VISIBLE);
            // The bought state also shows the course start date and a tip, and restyles the pay
            // button; onClick then sends this button to enterCourse instead of buyCourse.
            courseTimeView.setText(educationInfo.getBegindate());
            itemPayButton.setText("您 已 购 买");
            itemPayButton.setBackgroundResource(R.drawable.edu_course_pre_sales_bg);

        } else {
            buyLayout.setVisibility(View.VISIBLE);
            hasBuyLayout.setVisibility(View.GONE);
            tipInfoView.setVisibility(View.GONE);
            itemPayButton.setText("立 即 支 付");
            itemPayButton.setBackgroundResource(R.drawable.edu_class_join_button_bg);
        }
    }

    /**
     * Public and self-contained, so it can be called again to refresh the balance; the formatted
     * coin value goes into accountCoinView.
     */
    public void loadCoinBalance() {
        ApiClient.getInstance(getContext()).fetchCoinAccount(AppConfig.getUser().userId, new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
                if (apiResult.getData() != null) {
                    CoinAccountInfo coinAccountInfo = (CoinAccountInfo) apiResult.getData();
                    if (coinAccountInfo != null) {
                        accountCoinView.setText(IncomeRecordActivity.formatMoney(coinAccountInfo.getBobocoin()));
                    }
                }
            }
        });
    }

    private void loadBuyUsers() {
        // Requests the first page only (pageindex=0). The network work runs on the io scheduler
        // and results arrive on the main thread so views can be touched. onError does nothing, so
        // a failed request leaves the count and avatars unchanged.
        com.obretro.network.ApiClient.getInstance().request("/api/edu/GetCourseBuyUserList",
                "eduid=" + educationInfo.getId() + "&pageindex=0",
                CourseBuyUser.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object response) {
                        handleResult((HttpResult<CourseBuyUser>) response);

                    }

                    public void handleResult(HttpResult<CourseBuyUser> expertInfoPage) {
                        // Status 1 fills the buyer count and avatars; any other status only toasts
                        // the server message.
                        if (expertInfoPage.getStatus() == 1) {
                            userCountView.setText(getString(R.string.edu_user_count_info,
                                    expertInfoPage.getInfo().getCount()));
                            showBuyerAvatars(expertInfoPage.getInfo().getList());
                        } else {
                            ToastUtil.show(getContext(), expertInfoPage.getMsg());
                        }
                    }
                });

    }

    private void showBuyerAvatars(List<CourseBuyUser.BuyUser> list) {
        for (int i = 0; i < list.size(); i++) {
            // Shows at most five avatars, for indexes 0 through 4.
            if (i > 4) {
                break;
            }
            RoundedImageView view = new RoundedImageView(getContext());
            ImageLoader.loadCircle(getContext(), view, AppConfig.AVATAR_HOST + list.get(i).getHlogo());
            // The view must be added before getLayoutParams, because LinearLayout assigns its
            // default LinearLayout.LayoutParams on addView; before that the call returns null. The
            // params are then edited in place into a 20 dp square with a 10 dp left margin.
            buyUserContainer.addView(view);
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.CENTER_VERTICAL;
            params.width = DensityUtil.dip2px(getContext(), 20.0F);
            params.height = DensityUtil.dip2px(getContext(), 20.0F);
            params.leftMargin = DensityUtil.dip2px(getContext(), 10.0F);

        }
    }

    private void buyCourse() {
        ProgressDialog.ShowProgressDialog(this, "");
        // Pays with coins for this course id and closes the progress dialog before the result code
        // is examined.
        ApiClient.getInstance(this).buyCourse(AppConfig.getUser().userId, 1,
                "", "" + educationInfo.getId(), 1, "", new ApiCallbacks.ResultCallback() {
                    @Override
                    public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
                        ProgressDialog.CloseProgressDialog();
                        // Code 1 enters the course. Code -1046 shows an alert whose positive
                        // button opens the recharge screen, and either button dismisses it. Any
                        // other code only toasts the message.
                        if (apiResult.code == 1) {
                            ToastUtil.show(EduBuyActivity.this, apiResult.msg);
                            enterCourse();
                        } else if (apiResult.code == -1046) {
                            UiUtility.showAlertDialog(EduBuyActivity.this, "去充值", "取消", apiResult.msg, "提示", true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        startActivity(new Intent(EduBuyActivity.this, EduRechargePayActivity.class));
                                    }
                                    dialog.dismiss();
                                }
                            });

                        } else {
                            ToastUtil.show(EduBuyActivity.this, apiResult.msg);
                        }
                    }
                });
    }

    private void enterCourse() {
        // Classify 4 is the live type and opens the live player; every other classify goes to
        // CourseActivity with the classify passed along. In both cases this page finishes, so
        // going back skips it.
        if (educationInfo.getClassify() == 4) {
            startActivity(EduLivePlayActivity.createIntent(this, educationInfo));
        } else {
            startActivity(CourseActivity.createIntent(this, educationInfo.getClassify(), educationInfo));
        }
        finish();
    }

    private void shareCourse() {
        // The share text embeds the course title, and the link carries the course id as eduid; the
        // dialog receives the avatar image, the text with the link appended, the text twice more
        // and the bare link.
        String content = "名师课堂《" + educationInfo.getTitle() + "》开始了快来一起与讲师交流~";
        String url = "http://my.lecturehall.example/live/index.html?eduid=" + educationInfo.getId();
        ShareDialogFragment.newInstance(AppConfig.AVATAR_HOST + educationInfo.getHlogo(), content + url,
                content, content, url)
                .show(getSupportFragmentManager(), "shareUser");
    }

    private void redeemCouponFor(String code, int eduId) {
        ProgressDialog.ShowProgressDialog(this, "");
        // The code is concatenated into the query exactly as given. The progress dialog is closed
        // in both onCompleted and onError, so it closes on either outcome.
        com.obretro.network.ApiClient.getInstance().request("/api/edu/CouponBuy",
                "uid=" + AppConfig.getUser().uid
                        + "&eduid=" + eduId
                        + "&code=" + code,
                String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        ProgressDialog.CloseProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialog.CloseProgressDialog();
                    }

                    @Override
                    public void onNext(Object response) {
                        handleResult((HttpResult<String>) response);

                    }

                    public void handleResult(HttpResult<String> result) {
                        // The server message is shown whatever the status; only status 1 opens the
                        // course, using the same classify routing as enterCourse, and finishes.
                        ToastUtil.show(EduBuyActivity.this, result.getMsg());
                        if (result.getStatus() == 1) {
                            if (educationInfo.getClassify() == 4) {
                                startActivity(EduLivePlayActivity.createIntent(EduBuyActivity.this, educationInfo));
                            } else {
                                startActivity(CourseActivity.createIntent(EduBuyActivity.this, educationInfo.getClassify(), educationInfo));
                            }
                            finish();
                        }
                    }
                });

    }


    /**
     * Binds the coupon redemption to the course currently on screen.
     */
    public void redeemCoupon(String code) {
        redeemCouponFor(code, educationInfo.getId());
    }

    private void findViews() {
        backButton = (Button) findViewById(R.id.mBuyBack);
        userAvatar = ((RoundedImageView) findViewById(R.id.mEduUserImage));
        titleView = ((TextView) findViewById(R.id.mEduTitle));
        teacherNameView = ((TextView) findViewById(R.id.mEduTeacherName));
        courseInfoView = ((TextView) findViewById(R.id.mCourseInfo));

        payMoneyView = ((TextView) findViewById(R.id.mItemPayMoney));
        rechargeCoinView = ((TextView) findViewById(R.id.mRechargeCoin));
        accountCoinView = ((TextView) findViewById(R.id.mAccountCoin));
        itemPayButton = ((TextView) findViewById(R.id.mEduItemPay));

        courseDetailView = ((TextView) findViewById(R.id.mCourseDetailInfo));
        shareView = ((TextView) findViewById(R.id.mCourseShare));

        previewInfoView = ((TextView) findViewById(R.id.mPreviewInfo));
        keyView = ((TextView) findViewById(R.id.mEduKey));

        previewImage = ((ImageView) findViewById(R.id.mEduCoursePreview));
        previewPlayIcon = ((ImageView) findViewById(R.id.mCoursePreviewPlay));

        buyLayout = findViewById(R.id.mBuyLayout);
        hasBuyLayout = findViewById(R.id.mHasBuyLayout);
        tipInfoView = ((TextView) findViewById(R.id.mTipInfo));

        buyUserLayout = findViewById(R.id.mBuyUserLayout);
        buyUserContainer = ((LinearLayout) findViewById(R.id.mBuyUserContainer));
        userCountView = ((TextView) findViewById(R.id.mUserCountInfo));
        courseTimeView = ((TextView) findViewById(R.id.mCourseTime));


        // Every registered view routes through onClick; the ids registered here are the ones it
        // handles.
        rechargeCoinView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        itemPayButton.setOnClickListener(this);
        shareView.setOnClickListener(this);
        keyView.setOnClickListener(this);
        previewPlayIcon.setOnClickListener(this);
        buyUserLayout.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBuyBack:
                finish();
                break;
            case R.id.mCourseShare:
                shareCourse();
                break;
            case R.id.mCoursePreviewPlay:
                startActivity(VideoPlayActivity.newIntent(this, educationInfo.getPreview()));
                break;
            case R.id.mRechargeCoin:
                startActivity(new Intent(getContext(), EduRechargePayActivity.class));
                break;
            case R.id.mEduKey:
                keyDialog.show();
                break;
            case R.id.mBuyUserLayout:
                startActivity(EduBuyUserActivity.newIntent(this, educationInfo));
                break;
            case R.id.mEduItemPay:
                // In the bought pre-sale state the pay button enters the course directly instead
                // of charging again.
                if (preSaleState == 1) {
                    enterCourse();
                } else {
                    buyCourse();
                }
                break;
            default:
                break;
        }
    }
}
