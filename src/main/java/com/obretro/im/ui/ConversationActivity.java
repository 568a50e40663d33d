/*
 * Hosts a ConversationFragment in the mFrameLayout container under a "私信" title bar whose back
 * button closes the screen.
 */
package com.obretro.im.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.ui.activity.BaseActivity;

public class ConversationActivity extends  BaseActivity implements View.OnClickListener {
    private ConversationFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_income);
        ((TextView)findViewById(R.id.mEduTitle)).setText("私信");
        findViewById(R.id.mEduMainBack).setOnClickListener(this);
        // On recreation the fragment manager has already restored the fragment, so it is looked up
        // rather than added again, which would stack a second copy. A new one is committed only
        // when none is found.
        if (savedInstanceState != null) {
            fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.mFrameLayout);
            if (fragment != null) {
                return;
            }
        }
        fragment = new ConversationFragment();
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.mFrameLayout, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mEduMainBack:
                this.finish();
                break;
            default:
                break;
        }
    }
}
