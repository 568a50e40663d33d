/*
 * Makes an empty JPEG file named with the prefix and the current time in milliseconds, inside the
 * directory BoboUtility.GetSystemImageDir returns.
 */
package com.obretro.utility;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * 拍照等用的新文件
 */
public class FileUtils {

	/** 在系统相册目录下新建 prefix + 时间 + ".jpg" 的空文件，失败时返回 null */
	public static File createFile(Context context, String prefix) {
		File file = new File(BoboUtility.GetSystemImageDir(), prefix + System.currentTimeMillis() + ".jpg");
		try {
			// createNewFile gives false if the name already exists, such as two calls in the same
			// millisecond, so that case also returns null.
			return file.createNewFile() ? file : null;
		} catch (IOException e) {
			return null;
		}
	}
}
