/*
 * A vertical LinearLayout that inflates its layout into itself once, in the constructor.
 * setEducationInfo then fills the teacher's avatar and name and the course description from one
 * EducationInfo, and it can be called again to refill them.
 */
package com.obretro.ui.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.data.EducationInfo;
import com.obretro.utility.EducationTextUtil;
import com.obretro.utility.ImageLoader;

/**
 * The foot of a course's steps for its learners: the teacher and the course's introduction.
 */
public class EducationFooterView extends LinearLayout {

    public EducationFooterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.education_footer_view, this);
    }

    public void setEducationInfo(EducationInfo info) {
        // The avatar URL is AppConfig.AVATAR_HOST followed by getHlogo(); info must be non-null
        // since it is dereferenced here.
        ImageLoader.load(getContext(), (ImageView) findViewById(R.id.mFooterTeacherImage), AppConfig.AVATAR_HOST + info.getHlogo());
        ((TextView) findViewById(R.id.mFooterTeacherName)).setText(info.getNickname());
        ((TextView) findViewById(R.id.mFooterCourseInfo)).setText(EducationTextUtil.buildDescription(getContext(), info.getInfo()));
    }
}
