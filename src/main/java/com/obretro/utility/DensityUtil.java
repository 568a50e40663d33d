/*
 * Converts dp to pixels and reads the screen and status bar sizes from the context's resources.
 */
package com.obretro.utility;

import android.content.Context;

/**
 * 屏幕尺寸与 dp/px 换算
 */
public class DensityUtil {

	/** dp 转为像素，四舍五入 */
	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncation rounds the result: 3 dp at density 1.5 is 4.5, which gives
		// 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 状态栏高度，系统没有给出时为 0 */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such resource.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
