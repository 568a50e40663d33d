/*
 * Opens the right screen for a course according to its classify value. For a paid ordinary course
 * it first asks CourseApi whether the user with the current token has bought it, and picks the
 * screen in the callback.
 */
package com.obretro.utility;

import android.app.Activity;

import com.obretro.AppConfig;
import com.obretro.core.api.CourseApi;
import com.obretro.core.data.EducationInfo;
import com.obretro.ui.activity.CourseActivity;
import com.obretro.ui.activity.EduBuyActivity;
import com.obretro.ui.activity.EduCrowdFundingActivity;
import com.obretro.ui.activity.EduLivePlayActivity;

/**
 * 打开课程：直播(4)开播后进直播间，众筹(3)进众筹页，其他进课程页(收费课程先查是否已购买，未购买进购买页)
 */
public class EducationNavigator {

	public void open(final Activity activity, final int classify, final EducationInfo info) {
		switch (classify) {
			case 4:
				// Status 3 is the only one that enters the live room; any other status shows a
				// toast.
				if (info.getStatut() == 3)
					activity.startActivity(EduLivePlayActivity.createIntent(activity, info));
				else
					ToastUtil.show(activity, "直播还未开始！");
				break;
			case 3:
				activity.startActivity(EduCrowdFundingActivity.createIntent(activity, info));
				break;
			default:
				if (info.getPrice() > 0)
					CourseApi.getInstance().checkPurchase(AppConfig.getInstance().token, info.getId(), new ApiCallbacks.ResultCallback() {
						@Override
						public void onResult(ApiCallbacks.ApiResult result) throws Exception {
							// A reply whose code is not 1 opens nothing; data of 1 means the
							// course is already bought.
							if (result.code == 1)
								activity.startActivity((Integer) result.getData() == 1
										? CourseActivity.createIntent(activity, classify, info)
										: EduBuyActivity.newIntent(activity, info, 0));
						}
					});
				else
					activity.startActivity(CourseActivity.createIntent(activity, classify, info));
				break;
		}
	}
}
