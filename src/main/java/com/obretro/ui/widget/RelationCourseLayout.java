/*
 * Fills a vertical list with one text row per related course of an EducationInfo and rebuilds it
 * from scratch on each setEducationInfo call; a row that carries a class link opens it through
 * UrlRouter when tapped.
 */
package com.obretro.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.data.EducationInfo;
import com.obretro.utility.UrlRouter;

/**
 * The courses related to a course (its liveinfo), a row each: the class name and title; a row
 * with a link opens it.
 */
public class RelationCourseLayout extends LinearLayout {

    public RelationCourseLayout(Context context) {
        this(context, null);
    }

    public RelationCourseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setEducationInfo(EducationInfo info) {
        // Cleared first so a second call replaces the rows instead of adding to them; a null
        // liveinfo then leaves the list empty.
        removeAllViews();
        if (info.getLiveinfo() == null) {
            return;
        }
        for (final EducationInfo.Liveinfo relation : info.getLiveinfo()) {
            // The item layout's root must be a TextView, since it is cast here.
            TextView row = (TextView) inflate(getContext(), R.layout.item_relation_course, null);
            // Without a class name only the title shows; otherwise the text is "name：title",
            // joined with a full-width colon.
            row.setText(TextUtils.isEmpty(relation.classname) ? relation.title : relation.classname + "：" + relation.title);
            // Rows without a link get no click listener, so tapping them does nothing.
            if (!TextUtils.isEmpty(relation.classlink)) {
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlRouter.open(getContext(), relation.classlink);
                    }
                });
            }
            addView(row);
        }
    }
}
