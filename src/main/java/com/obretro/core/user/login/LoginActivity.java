/*
 * Login screen that takes a phone number and password, validates and submits them through a
 * LoginPresenter, and gets results back through the LoginView callbacks (toasts, a progress
 * dialog, success). The forgot-password link asks for an SMS code and then turns into a 60-second
 * countdown, driven by LoginCountDownTimer, that disables the link while it ticks and restores it
 * at the end. The call row is shown only when the launch intent's FROM_ACTION extra names
 * UserMainFragment. On success the screen opens MainActivity, runs the post-login setup and closes
 * itself.
 */
package com.obretro.core.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.Service.PopupAdService;
import com.obretro.Service.SmsServiceBootReceiver;
import com.obretro.core.api.DataManager;
import com.obretro.core.data.UserInfo;
import com.obretro.ui.activity.BaseActivity;
import com.obretro.ui.activity.MainActivity;
import com.obretro.ui.activity.RegisterActivity;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.ui.fragment.UserMainFragment;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.ToastUtil;
import com.youzan.sdk.YouzanSDK;
import com.obretro.utility.UiUtility;

/**
 * 登录页
 *
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.LoginView {
    private static final String TAG = LoginActivity.class.getSimpleName();
    private LoginContract.LoginPresenter presenter;
    /**
     * Intent extra key whose value showCallLayoutIfNeeded compares with UserMainFragment's class
     * name.
     */
    public static String FROM_ACTION = "from_action";

    private EditText phoneEdit, pwdEdit;
    private TextView forgetView;
    private TextView callView;
    private LinearLayout callLayout;
    private LoginCountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        presenter = new LoginPresenterImpl(this);
        // 60,000 ms in total with a 1,000 ms tick, so the forgot-password link counts down in
        // whole seconds from about 59s to 0.
        countDownTimer = new LoginCountDownTimer(60 * 1000, 1000);
        // Span that colors text in the paint's link color and turns off the underline an
        // UnderlineSpan would normally draw.
        UnderlineSpan span = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // callView must already have been assigned by initViews at this point. The span covers the
        // whole string and is applied only when the view holds Spannable text.
        if (callView.getText() instanceof Spannable) {
            Spannable spn = (Spannable) callView.getText();
            spn.setSpan(span, 0, spn.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        showCallLayoutIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending ticks, then calls onFinish directly so the link returns to its normal
        // text, color and clickable state.
        countDownTimer.cancel();
        countDownTimer.onFinish();
    }

    private void showCallLayoutIfNeeded() {
        // Without the extra, action is null and equals returns false, so the call row keeps the
        // visibility set by the layout.
        String action = getIntent().getStringExtra(FROM_ACTION);
        if (UserMainFragment.class.getName().equals(action)) {
            callLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        Button backBtn = (Button) findViewById(R.id.mLoginBack);
        phoneEdit = (EditText) findViewById(R.id.mLoginPhone);
        pwdEdit = (EditText) findViewById(R.id.mLoginPwd);
        Button loginBtn = (Button) findViewById(R.id.mLoginLogin);
        forgetView = (TextView) findViewById(R.id.mLoginForget);
        Button regBtn = (Button) findViewById(R.id.mLoginReg);
        callLayout = (LinearLayout) findViewById(R.id.mLoginCallLin);
        callView = (TextView) findViewById(R.id.mLoginCall);
        backBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        forgetView.setOnClickListener(this);
        regBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mLoginBack:
                finish();
                break;
            case R.id.mLoginForget:
                requestSmsCode();
                break;
            case R.id.mLoginReg:
                UiUtility.GoActivity(this, RegisterActivity.class);
                break;
            case R.id.mLoginLogin:
                login();
                break;
        }
    }

    private void login() {
        // Both fields are trimmed before validation, and the presenter logs in only if it accepts
        // them.
        String phone = phoneEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();
        if (presenter.isLoginInputValid(phone, pwd)) {
            presenter.login(phone, pwd);
        }
    }

    private void requestSmsCode() {
        // Unlike login, this passes the phone number untrimmed. The countdown starts right after
        // sendSmsCode is called, whatever the SMS request later returns.
        String phone = phoneEdit.getText().toString();
        if (presenter.isPhoneValid(phone)) {
            presenter.sendSmsCode(phone);
            countDownTimer.start();
        }
    }

    @Override
    public void showToast(String content) {
        ToastUtil.show(this, content);
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        // CLEAR_TOP closes any activities stacked above an existing MainActivity in the task, and
        // finish() at the end removes this screen.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Post-login steps: sign out of the Youzan SDK session, register push for the user's phone
        // number from getCell, start PopupAdService, and reload the user with a callback that
        // ignores the result.
        YouzanSDK.userLogout(getContext());
        SmsServiceBootReceiver.XGPush(getContext(), userInfo.getCell());
        startService(PopupAdService.newIntent(getContext()));
        DataManager.getInstance(this).loadUser(new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
            }
        });
        finish();
    }


    @Override
    public void showToastRes(int resID) {
        ToastUtil.show(this, getResources().getString(resID));
    }

    @Override
    public void showLoading(boolean flag) {
        // true shows the progress dialog with the com_login text; false closes it.
        if (flag) {
            ProgressDialog.ShowProgressDialog(this, getResources().getString(R.string.com_login));
        } else {
            ProgressDialog.CloseProgressDialog();
        }
    }

    /**
     * Inner, non-static class, so it can reach forgetView and the resources of the enclosing
     * activity.
     */
    class LoginCountDownTimer extends CountDownTimer {
        public LoginCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the forgot-password label, red text and clickability; onDestroy also calls
            // this directly.
            forgetView.setText(getResources().getString(R.string.login_forget_pwd));
            forgetView.setTextColor(getResources().getColor(R.color.redfont));
            forgetView.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated, so 5,900 ms shows "5s". The link stays grey and
            // unclickable while the timer ticks.
            forgetView.setText(millisUntilFinished / 1000 + "s");
            forgetView.setTextColor(getResources().getColor(R.color.grey));
            forgetView.setClickable(false);
        }
    }
}
