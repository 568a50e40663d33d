/*
 * Lays out a row of badge images in a horizontal panel, fitting as many fixed-size slots as the
 * panel's current width allows. run() works out the slot count, drops surplus child views, creates
 * any missing slot containers and loads each badge image from the server image address plus that
 * badge's path. Image views are reused between runs and are found again by an id equal to their
 * slot index. The panel must already be measured when run() is called, since a width of 0 yields
 * no slots.
 */
package com.obretro.ui.LayoutListener;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.core.helper.BitmapUtils;
import com.joooonho.SelectableRoundedImageView;
import com.obretro.utility.DensityUtil;

/**
 * 勋章显示布局侦听，侦听布局变化，并且在布局改变时重新布局勋章显示区
 * 
 */
public class BadgeLayoutListener implements Runnable {
	LinearLayout PanelBadge;
	String[] Bdages;
	Context context;

	public BadgeLayoutListener(Context context, LinearLayout Panel,
			String[] badges) {
		PanelBadge = Panel;
		Bdages = badges;
		this.context = context;
	}

	@Override
	public void run() {
		// step1:计算需要显示的勋章数量
		int itemWidth; // item宽度
		int itemHeight; // item高度
		itemWidth = DensityUtil.dip2px(context, 23);
		itemHeight = DensityUtil.dip2px(context, 25);
		int leftMargin;
		leftMargin = DensityUtil.dip2px(context, 5);
		// 获取可以显示的个数
		int ShowBadgeCnt = PanelBadge.getWidth() / (itemWidth + leftMargin);
		// Each slot takes 23dp plus a 5dp left margin. At density 2 that is 56px, so a 300px-wide
		// panel fits 300/56 = 5 slots. The result is capped by the number of badges, or by 0 when
		// the array is null.
		ShowBadgeCnt = Math.min(ShowBadgeCnt, Bdages == null ? 0
				: Bdages.length);
		// step2:移除多余的布局
		if (PanelBadge.getChildCount() > ShowBadgeCnt) {
			// Trims trailing children so the panel holds no more slots than will be filled.
			PanelBadge.removeViewsInLayout(ShowBadgeCnt, PanelBadge
					.getChildCount()
					- ShowBadgeCnt);
		}
		// step3:显示勋章
		LinearLayout BadgeContainer; // item的容器
		SelectableRoundedImageView imvView; // item的显示数据
		for (int i = 0; i < ShowBadgeCnt; i++) {
			// A slot index at or beyond the current child count has no view yet, so one is built.
			if (i + 1 > (PanelBadge.getChildCount())) { // 如果容器的view数量不够，那么新建
				BadgeContainer = new LinearLayout(context);
				BadgeContainer.setBackgroundResource(R.drawable.badgebg_icon);
				BadgeContainer.setGravity(Gravity.CENTER_HORIZONTAL);
				imvView = new SelectableRoundedImageView(context);
				// The slot index is used as the view id, so a later run finds this image again
				// through findViewById(i).
				imvView.setId(i);
				imvView.setOval(true);
				imvView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				BadgeContainer.setPadding(0, DensityUtil.dip2px(context, 2), 0,
						0); // 用来调整距离外框的显示效果

				BadgeContainer.addView(imvView,
						new LinearLayout.LayoutParams(itemWidth
								- DensityUtil.dip2px(context, 3), itemHeight
								- DensityUtil.dip2px(context, 5))); // 添加到BadgeContainer中

				LinearLayout.LayoutParams PanelParam = new LinearLayout.LayoutParams(
						itemWidth, itemHeight);
				PanelParam.setMargins(leftMargin, 0, 0, 0);
				PanelBadge.addView(BadgeContainer, PanelParam); // 添加BadgeContainer到PanelBadge中
			} else {
				// This slot already exists, so its image view is looked up by index and reused.
				imvView = (SelectableRoundedImageView) (PanelBadge
						.findViewById(i));
			}
			// The URL is the configured image server prefix followed by the badge path, and the
			// loading drawable shows until it arrives.
			BitmapUtils.display(imvView, Cfgman.ServerAddrImgShow + Bdages[i],
					R.drawable.hairshare_image_loading);
		}
	}
}
