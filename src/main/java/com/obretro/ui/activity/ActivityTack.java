package com.obretro.ui.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are open now: BaseActivity adds each one when it is created and removes it
 * when it finishes.
 */
public class ActivityTack {
	private static ActivityTack tack = new ActivityTack();

	public List<Activity> activityList = new ArrayList<Activity>();

	private ActivityTack() {
	}

	public static ActivityTack getInstance() {
		return tack;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}
}
