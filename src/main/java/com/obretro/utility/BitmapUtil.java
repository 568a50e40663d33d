/*
 * Saves bitmaps as JPEG files, launches the crop screen, and prepares chat bubble backgrounds.
 * createNinePatch recolours a bubble image and makes it stretchable, using the image's own
 * nine-patch data or one generated by middleChunk. transformBitmap mirrors an image so one drawing
 * serves both sides.
 */
package com.obretro.utility;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;

import com.android.camera.CropImageIntentBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 位图保存与剪裁，聊天气泡的着色与翻转
 */
public class BitmapUtil {

	/** 以 JPEG 保存到 path，成功返回 true */
	public static boolean save(Bitmap bitmap, String path) {
		File file = new File(path);
		// Creates any missing parent directories first; otherwise opening the stream fails.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 按 width x height 的比例剪裁 path 的图片，缩放到该大小后另存为 path 旁的 _crop.jpg，
	 * 结果以 requestCode 返回，"data" 为剪裁后的文件路径
	 */
	public static void startCrop(Activity activity, String path, int width, int height, int requestCode) {
		// The optional group matches a final extension that has no dots or slashes: "/a/p.png"
		// becomes "/a/p_crop.jpg", and "/a.b/p", which has no extension, becomes
		// "/a.b/p_crop.jpg".
		File output = new File(path.replaceFirst("(\\.[^./]*)?$", "_crop.jpg"));
		Intent intent = new CropImageIntentBuilder(width, height, width, height, Uri.fromFile(output))
				.setSourceImage(Uri.fromFile(new File(path))).getIntent(activity);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 把气泡图染成 color 的九宫格背景：沿用图中的九宫格信息，没有时拉伸中间三分之一
	 */
	public static NinePatchDrawable createNinePatch(Resources res, Bitmap bitmap, int color) {
		Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		// SRC_IN keeps each pixel's alpha but replaces its colour, so the bubble's shape and soft
		// edges stay while all of it turns to color.
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk == null) {
			chunk = middleChunk(bitmap.getWidth(), bitmap.getHeight());
		}
		return new NinePatchDrawable(res, tinted, chunk, new Rect(), null);
	}

	/** 左右翻转（右侧气泡用左侧的图） */
	public static Bitmap transformBitmap(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(-1, 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 九宫格数据：横竖各拉伸中间三分之一，九块都不是纯色 */
	private static byte[] middleChunk(int width, int height) {
		// 84 bytes in all, filled in order by the puts below.
		ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * 4 + 9 * 4).order(ByteOrder.nativeOrder());
		buffer.put((byte) 1).put((byte) 2).put((byte) 2).put((byte) 9);
		buffer.putInt(0).putInt(0);
		buffer.putInt(0).putInt(0).putInt(0).putInt(0);
		buffer.putInt(0);
		// These are the stretch bounds in pixels: for a 90 x 60 image they are 30 and 60 across,
		// then 20 and 40 down.
		buffer.putInt(width / 3).putInt(width * 2 / 3);
		buffer.putInt(height / 3).putInt(height * 2 / 3);
		for (int i = 0; i < 9; i++) {
			buffer.putInt(1);
		}
		return buffer.array();
	}
}
