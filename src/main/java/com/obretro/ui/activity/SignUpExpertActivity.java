/*
 * Shows the expert sign-up terms and lets the user continue only after ticking the read checkbox.
 * One button opens the agreement in BoboWebActivity, another scrolls the terms to the bottom, and
 * submit goes on to BecomeExpertInfoActivity.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;

import com.obretro.R;
import com.obretro.utility.ToastUtil;
import com.obretro.utility.UiUtility;

public class SignUpExpertActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Looked up in initViews; the read and back buttons are not kept as fields because only their
     * click listeners are needed.
     */
    Button submitButton;
    Button detailButton;
    CheckBox readCheckBox;
    ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_expert);
    }

    @Override
    protected void initViews() {
        super.initViews();

        submitButton = (Button) findViewById(R.id.mSignUpBtn);
        detailButton = (Button) findViewById(R.id.mSignUpDetail);
        scrollView = (ScrollView) findViewById(R.id.mSignUpScrollView);
        readCheckBox = (CheckBox) findViewById(R.id.mSignUpRead);

        findViewById(R.id.mSignUpBtnRead).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        findViewById(R.id.mSignUpBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mSignUpBtnRead:
                Intent intent = new Intent();
                intent.setClass(this, BoboWebActivity.class);
                intent.putExtra("action_from", SignUpExpertActivity.class.getName());
                startActivity(intent);
                break;

            case R.id.mSignUpBtn:
                // The checkbox is only read here and has no listener of its own, so the user must
                // tick it before tapping submit; otherwise a toast asks them to read the protocol.
                if (!readCheckBox.isChecked()) {
                    ToastUtil.show(SignUpExpertActivity.this, getResources().getString(R.string.join_read_protocol));
                    return;
                }
                UiUtility.GoActivity(SignUpExpertActivity.this, BecomeExpertInfoActivity.class);
                break;

            case R.id.mSignUpDetail:
                // The scroll is posted to the decor view, so it runs on a later pass of the UI
                // thread's message queue rather than inside the click callback.
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                break;

            case R.id.mSignUpBack:
                finish();
                break;
        }
    }
}
