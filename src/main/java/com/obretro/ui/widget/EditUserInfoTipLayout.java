/*
 * A frame layout that shows a tip with a title, a body text and an action button, and fills them
 * from the info inside an HttpResult. setTitleContent must run before the button can be tapped,
 * because the click handler reads the tipInfo that method stores and passes that info's URL to
 * UrlRouter.
 */
package com.obretro.ui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.data.EditUserTipInfo;
import com.obretro.network.HttpResult;
import com.obretro.utility.UrlRouter;

/**
 * 提示内容
 */

public class EditUserInfoTipLayout extends FrameLayout {

    public EditUserInfoTipLayout(@NonNull Context context) {
        this(context, null);
    }

    public EditUserInfoTipLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditUserInfoTipLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the root attaches the layout's children directly, so
        // initViews can find them by id right away.
        LayoutInflater.from(context).inflate(R.layout.edit_user_info_tip_layout, this);
        initViews();
    }

    private TextView titleView, contentView, applyView;
    private EditUserTipInfo tipInfo;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.mTitle);
        contentView = (TextView) findViewById(R.id.mContent);
        applyView = (TextView) findViewById(R.id.mApply);
        applyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads tipInfo when the tap happens, so it uses whatever setTitleContent stored
                // last.
                UrlRouter.open(getContext(), tipInfo.getUrl());
            }
        });
    }

    public void setTitleContent(HttpResult<EditUserTipInfo> tipInfoHttpResult) {

        // A status of 1 picks the first button label, and any other status value picks the second.
        if (tipInfoHttpResult.getInfo().getStatus() == 1) {
            applyView.setText("立即申请");
        } else {
            applyView.setText("个人中心");
        }

        tipInfo = tipInfoHttpResult.getInfo();
        titleView.setText(tipInfo.getTitle());
        contentView.setText(tipInfo.getContent());
        // An empty or null URL hides the button, so the click handler only runs for tips whose URL
        // has text.
        if (TextUtils.isEmpty(tipInfo.getUrl())) {
            applyView.setVisibility(GONE);
        } else {
            applyView.setVisibility(VISIBLE);
        }
    }
}
