/*
 * Shows short toasts and lays out course media. It sizes a media container to the screen width
 * while keeping the picture's aspect ratio, overlays scaled text tags on it, and counts how many
 * lines a text wraps to at a given width. Tag views carry the view tag "media_tag", so a later
 * bind of the same container removes exactly those before adding new ones.
 */
package com.obretro.utility;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obretro.core.data.BaseTagInfo;

/**
 * 短提示，以及课程图片与文字的排版
 */
public class ToastUtil {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 按图片原始宽高把图片容器缩放到 屏幕宽 - marginDp 的宽度，showTags 时在图上按比例放置标签文字。
	 * 例如 375x595 的图、屏宽 1080、margin 0 时容器高为 1713。没有尺寸的图保持原布局。
	 */
	public static void loadMedia(Context context, ViewGroup layout, BaseTagInfo info, int marginDp, boolean showTags) {
		// Tag views added by an earlier bind are marked with this tag and removed first.
		for (int i = layout.getChildCount() - 1; i >= 0; i--) {
			if ("media_tag".equals(layout.getChildAt(i).getTag()))
				layout.removeViewAt(i);
		}
		BaseTagInfo.PicparaBean para = info.picpara;
		// This return comes after the old tags are removed. An item without picture dimensions
		// therefore shows no leftover tags, but it keeps whatever size the container had before.
		if (para == null || para.width <= 0 || para.height <= 0)
			return;
		int width = DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, marginDp);
		// The same factor scales the height and every tag offset; a 375-wide picture on 1080
		// pixels gives 2.88.
		float scale = (float) width / para.width;
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		// A container not yet attached may have no params, so new ones are made; setLayoutParams
		// both stores them and requests a new layout.
		if (lp == null)
			lp = new ViewGroup.LayoutParams(width, 0);
		lp.width = width;
		// The cast truncates rather than rounds: 595 x 2.88 = 1713.6 becomes 1713.
		lp.height = (int) (para.height * scale);
		layout.setLayoutParams(lp);
		if (showTags && para.par != null) {
			for (BaseTagInfo.PicparaBean.ParBean par : para.par) {
				TextView tag = new TextView(context);
				tag.setTag("media_tag");
				tag.setText(par.text);
				tag.setTextColor(Color.WHITE);
				tag.setBackgroundColor(0x99000000);
				tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				// Each tag gets wrap-content FrameLayout params, so it starts at the top-left and
				// is placed only by the translations below.
				FrameLayout.LayoutParams tagLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Offsets are in the picture's own pixels and are scaled like the height, so a
				// left of 100 becomes 288 at scale 2.88.
				tag.setTranslationX((float) (par.left * scale));
				tag.setTranslationY((float) (par.top * scale));
				layout.addView(tag, tagLp);
			}
		}
	}

	/** 文字按 textSizeSp 字号排在 width 像素宽里所占的行数 */
	public static int measureLines(Context context, CharSequence text, int textSizeSp, int width) {
		TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, context.getResources().getDisplayMetrics()));
		// The width is clamped to at least 1 because StaticLayout needs a positive width. A
		// multiplier of 1 and an extra of 0 with includePad false add no line spacing or font
		// padding.
		StaticLayout layout = new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		return layout.getLineCount();
	}
}
