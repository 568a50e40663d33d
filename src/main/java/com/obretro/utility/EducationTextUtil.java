/*
 * Builds the display text for a course: a title with its category in red brackets, and a
 * description shown as HTML when it contains markup.
 */
package com.obretro.utility;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.obretro.core.data.EducationInfo;

/**
 * 课程标题与简介的文字
 */
public class EducationTextUtil {

	/** 分类说明（如 "图文"）以红色 【】 标在标题前，没有说明时只有标题 */
	public static CharSequence buildTitle(Context context, EducationInfo info) {
		SpannableStringBuilder title = new SpannableStringBuilder();
		if (!TextUtils.isEmpty(info.getClassifyexplain())) {
			title.append("【").append(info.getClassifyexplain()).append("】");
			// The span is set before the title is appended, and because it is exclusive at both
			// ends it does not spread to later text, so only the bracketed part is red.
			title.setSpan(new ForegroundColorSpan(0xFFE5403A), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (info.getTitle() != null)
			title.append(info.getTitle());
		return title;
	}

	/** 排成 lines 行的标题：文字与 buildTitle 相同，行数由显示它的控件按 lines 排 */
	public static CharSequence buildTitleForLines(Context context, EducationInfo info, int lines) {
		return buildTitle(context, info);
	}

	/** 简介可以带 HTML 标记，按 HTML 显示；空简介为空文字 */
	public static CharSequence buildDescription(Context context, String info) {
		if (TextUtils.isEmpty(info))
			return "";
		// Only text containing "<" goes through Html.fromHtml, so a plain "a &amp; b" is shown
		// exactly as typed.
		return info.contains("<") ? Html.fromHtml(info) : info;
	}
}
