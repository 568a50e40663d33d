/*
 * Thin wrappers over Glide that start a request from a URL tied to the given context and deliver
 * it into an ImageView or a SimpleTarget. Each overload only adds request options such as a
 * placeholder, a fixed size or bitmap decoding.
 */
package com.obretro.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 网络图片加载（Glide）
 */
public class ImageLoader {

	public static void load(Context context, ImageView view, String url) {
		Glide.with(context).load(url).into(view);
	}

	/** resId 在加载中和加载失败时显示 */
	public static void load(Context context, ImageView view, String url, int resId) {
		Glide.with(context).load(url).placeholder(resId).error(resId).into(view);
	}

	/** 按 width x height 像素解码，裁剪填满 */
	public static void load(Context context, ImageView view, String url, int width, int height) {
		// override fixes the decoded size, so centerCrop scales the image to cover width x height
		// and cuts off the overflow.
		Glide.with(context).load(url).override(width, height).centerCrop().into(view);
	}

	/** 头像等圆形控件：以位图裁剪填满，由控件自己画成圆形 */
	public static void loadCircle(Context context, ImageView view, String url) {
		// asBitmap decodes a still bitmap, so an animated GIF shows only its first frame here.
		Glide.with(context).load(url).asBitmap().centerCrop().into(view);
	}

	/** 只取位图，交给 target 处理 */
	public static void loadBitmap(Context context, SimpleTarget<Bitmap> target, String url) {
		Glide.with(context).load(url).asBitmap().into(target);
	}
}
