package com.obretro.utility;

import android.app.Activity;

import com.obretro.core.data.EducationInfo;
import com.obretro.ui.activity.CourseActivity;
import com.obretro.ui.activity.EduCrowdFundingActivity;
import com.obretro.ui.activity.EduLivePlayActivity;

/**
 * 打开已加入的课程：直播(4)开播后进直播间，众筹(3)进众筹页，其他进课程页
 */
public class EducationNavigator {

	public void open(Activity activity, int classify, EducationInfo info) {
		switch (classify) {
			case 4:
				if (info.getStatut() == 3)
					activity.startActivity(EduLivePlayActivity.createIntent(activity, info));
				else
					ToastUtil.show(activity, "直播还未开始！");
				break;
			case 3:
				activity.startActivity(EduCrowdFundingActivity.createIntent(activity, info));
				break;
			default:
				activity.startActivity(CourseActivity.createIntent(activity, classify, info));
				break;
		}
	}
}
