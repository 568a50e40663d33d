/*
 * A frame that inflates course_notice_layout into itself and shows a text notice, then hides the
 * whole layout five seconds after each non-empty notice is set.
 */
package com.obretro.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obretro.R;

public class CourseNoticeLayout extends FrameLayout {

    private TextView noticeView;
    private LinearLayout contentLayout;

    public CourseNoticeLayout(Context context) {
        this(context, null);
    }

    public CourseNoticeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseNoticeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated children, so bindViews must come after
        // this line.
        LayoutInflater.from(context).inflate(R.layout.course_notice_layout, this);
        bindViews();
    }

    public void setNotice(String content) {
        // Null or empty content changes neither the text nor the visibility.
        if (!TextUtils.isEmpty(content)) {
            setVisibility(VISIBLE);
            noticeView.setText(content);
            // The hide runs 5 * 1000 = 5000 ms after the call, on the view's message queue.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            }, 5 * 1000);
        }
    }

    private void bindViews() {
        noticeView = (TextView) findViewById(R.id.mNoticeContent);
        contentLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
    }
}
