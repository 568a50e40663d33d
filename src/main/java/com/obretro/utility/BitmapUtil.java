package com.obretro.utility;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.android.camera.CropImageIntentBuilder;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 位图保存与剪裁
 */
public class BitmapUtil {

	/** 以 JPEG 保存到 path，成功返回 true */
	public static boolean save(Bitmap bitmap, String path) {
		File file = new File(path);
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
		File output = new File(path.replaceFirst("(\\.[^./]*)?$", "_crop.jpg"));
		Intent intent = new CropImageIntentBuilder(width, height, width, height, Uri.fromFile(output))
				.setSourceImage(Uri.fromFile(new File(path))).getIntent(activity);
		activity.startActivityForResult(intent, requestCode);
	}
}
