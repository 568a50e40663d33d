/*
 * Hosts a BoMessageLayout on a screen with a back button and a link to ChatMainActivity, with
 * views and clicks wired by ButterKnife. The layout's receivers are registered in onResume and
 * unregistered in onPause, so they are active only while the screen is in the foreground.
 */
package com.obretro.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obretro.R;
import com.obretro.core.data.SystemNotifyInfo;
import com.obretro.ui.widget.BoMessageLayout;
import com.obretro.utility.UiUtility;

public class MassageActivity extends BaseActivity {

    @BindView(R.id.backBtn) Button mBackBtn;
    @BindView(R.id.mOldMsg) TextView mOldMsg;
    @BindView(R.id.boMessageLayout) BoMessageLayout mBoMessageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Must follow setContentView, since the bound views are looked up in the inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBoMessageLayout.registerReceivers(this);
        // Refreshes the layout on every resume, passing null as the notify info.
        mBoMessageLayout.updateNotifyInfo((SystemNotifyInfo) null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBoMessageLayout.unregisterReceivers(this);
    }

    @OnClick({R.id.backBtn, R.id.mOldMsg})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.mOldMsg:
                UiUtility.GoActivity(getContext(), ChatMainActivity.class);
                break;
            default:
                break;
        }
    }
}
