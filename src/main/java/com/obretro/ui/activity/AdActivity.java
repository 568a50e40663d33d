/*
 * Full-screen splash ad that stays up for a fixed five seconds. Callers build the intent with
 * createIntent, which may carry an AdInfo. onCreate reads it back, loads its image and starts a
 * countdown whose end finishes the activity. Tapping the image routes by the ad URL to the join
 * screen, the main screen or an in-app web page, and logs an analytics event. Every click, on the
 * image or on skip, finishes the activity, and onDestroy stops the timer.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.data.AdInfo;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.obretro.utility.UiUtility;

/**
 * 开屏广告
 */
public class AdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Ad URLs that open in-app screens; any other URL is opened in BoboWebActivity.
     */
    public static final String URL_MAIN = "hair://2";
    public static final String URL_JOIN = "hair://1";

    private static final String KEY_AD_INFO = "current_user_ad_info";

    /**
     * Length of one countdown tick; the ad lasts five of these.
     */
    private static long COUNTDOWN_UNIT_MS = 1000;// 1s

    private ImageView adImageView;
    private CountDownTimer countDownTimer;
    private AdInfo adInfo;

    /**
     * 初始化intent
     *
     * @param context
     * @param info
     * @return
     */
    public static Intent createIntent(Context context, AdInfo info) {
        Intent intent = new Intent();
        // NEW_TASK lets the intent be started from a context that is not an Activity, such as the
        // Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, AdActivity.class);
        // Without info no extra is written, so onCreate reads null: no image is loaded and image
        // taps only close the ad.
        if (info != null) {
            intent.putExtra(KEY_AD_INFO, info);
        }

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        Intent intent = getIntent();
        // May be null; loadAdImage and onClick both check for this.
        adInfo = (AdInfo) intent.getSerializableExtra(KEY_AD_INFO);

        // Relies on initViews having bound adImageView before this point.
        loadAdImage();
        startCountdown();
    }

    /**
     * 初始化
     */
    @Override
    protected void initViews() {
        adImageView = (ImageView) findViewById(R.id.mAdImage);
        TextView adSkip = (TextView) findViewById(R.id.mAdSkip);
        adImageView.setOnClickListener(this);
        adSkip.setOnClickListener(this);
    }

    /**
     * 倒计时5s
     */
    protected void startCountdown() {
        // 5 × 1000 ms gives 5000 ms in total, ticking every 1000 ms. Ticks do nothing; only
        // onFinish acts.
        countDownTimer = new CountDownTimer(5 * COUNTDOWN_UNIT_MS, COUNTDOWN_UNIT_MS) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finish();
            }
        };
        countDownTimer.start();
    }

    /**
     * 加载广告图片
     */
    private void loadAdImage() {
        if (adInfo != null) {
            ImageLoader.load(this, adImageView, adInfo.getImage());
        }
    }


    @Override
    public void onClick(View v) {
        // Only the image view routes anywhere. The skip view falls to default, and both paths
        // reach finish().
        switch (v.getId()) {
            case R.id.mAdImage: {
                if (adInfo != null) {
                    if (URL_JOIN.equals(adInfo.getUrl())) {
                        startActivity(JoinActivity.createIntent(getContext()));
                    } else if (URL_MAIN.equals(adInfo.getUrl())) {
                        startActivity(MainActivity.createIntent(getContext(), adInfo.getUrl()));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("action_from", AdActivity.class.getName());
                        bundle.putString("action_url", adInfo.getUrl());
                        UiUtility.GoActivity(getContext(), BoboWebActivity.class, bundle);
                    }
                    // Logged only when an ad was present and its image was tapped.
                    MobclickAgent.onEvent(getContext(), "ActAdPopup_Ad");
                }
                break;
            }
            default:
                break;
        }
        // The ad closes right after the target is launched, so going back does not return to it.
        finish();
    }

    @Override
    protected boolean shouldShowActionBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onFinish is not called after the activity is gone. The timer is
        // non-null here because onCreate always starts it.
        countDownTimer.cancel();
    }
}
