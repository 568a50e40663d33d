/*
 * Renders text as a QR code bitmap through BarCodeUtility.Create2DCode and writes it as a PNG at
 * the given path. It creates missing parent directories and reports success as a boolean.
 */
package com.obretro.utility;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 生成二维码图片并存为 PNG 文件
 */
public class QrCodeEncoder {

	/** 成功写出文件时返回 true */
	public static boolean encodeToFile(String text, int width, int height, String path) {
		Bitmap bitmap = BarCodeUtility.Create2DCode(text, width, height);
		if (bitmap == null)
			return false;
		FileOutputStream out = null;
		try {
			File file = new File(path);
			// A bare file name has no parent, so directory creation is skipped for it.
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			// Returns compress's own result, so a failed encode also gives false; PNG is lossless
			// and ignores the quality value 100.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}
}
