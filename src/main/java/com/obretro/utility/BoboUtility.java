package com.obretro.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obretro.R;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obretro.Service.updateService;
import com.obretro.core.client.BlogService;
import com.obretro.core.client.SystemService;
import com.obretro.core.data.VersionInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 常用工具方法：日期、路径、键盘、电话等
 */
public class BoboUtility {

	/**
	 * 招聘职位标志解析：第 i 位为 1 表示选中 SelectJobActivity.JobList 的第 i 项。
	 * 例如 9 (1 + 8) 得到 [0, 3]；没有选职位时为 -1，得到空表。
	 */
	public static ArrayList<Integer> ParseJobFlag(int flag) {
		ArrayList<Integer> jobs = new ArrayList<Integer>();
		for (int i = 0; flag > 0 && i < 31; i++) {
			if ((flag & (1 << i)) != 0)
				jobs.add(i);
		}
		return jobs;
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	//region 路径

	public static boolean existSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSDRootPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 应用在存储卡上的目录，以 "/" 结尾，不存在时创建。
	 * @param subDir 子目录名，null 时为应用根目录
	 */
	public static String GetApplicationRootPath(String subDir) {
		String path = getSDRootPath() + "/com.obretro/" + (subDir == null ? "" : subDir + "/");
		new File(path).mkdirs();
		return path;
	}

	/** 系统相册目录，以 "/" 结尾 */
	public static String GetSystemImageDir() {
		String path = getSDRootPath() + "/DCIM/Camera/";
		new File(path).mkdirs();
		return path;
	}

	/** 目录下所有文件的字节数 */
	public static long getDirSize(File dir) {
		long size = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files)
				size += f.isDirectory() ? getDirSize(f) : f.length();
		}
		return size;
	}

	/** 字节数转为可读文字，如 1536 得到 "1.50KB" */
	public static String Byte2StringFormat(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return df.format(size / 1024.0) + "KB";
		if (size < 1024L * 1024 * 1024)
			return df.format(size / (1024.0 * 1024)) + "MB";
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** 存储卡可用空间，无卡时为 "0" */
	public static String getStorangeAvailaleSize() {
		if (!existSDcard())
			return "0";
		StatFs stat = new StatFs(getSDRootPath());
		return Byte2StringFormat(stat.getAvailableBytes());
	}

	/** file:// 形式的 Uri 直接取路径，其他返回 null */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (uri != null && "file".equals(uri.getScheme()))
			return uri.getPath();
		return null;
	}

	/** 通过媒体库查出 content:// Uri 对应的文件路径，查不到时返回 null */
	public static String getAbsoluteImagePath(Activity activity, Uri uri) {
		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			cursor.close();
		}
		return path;
	}

	/** 服务器只存一种尺寸的图片，低质量图就是原图地址 */
	public static String getLowQualityImageUrl(String url) {
		return url;
	}

	//endregion

	//region 日期

	public static String getCurTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 按 srcFormat 解析时间文字再按 dstFormat 输出，解析失败时原样返回。
	 */
	public static String FormatDateTime(String time, String srcFormat, String dstFormat) {
		try {
			return new SimpleDateFormat(dstFormat).format(new SimpleDateFormat(srcFormat).parse(time));
		} catch (Exception e) {
			return time;
		}
	}

	/**
	 * 服务器时间转为 format 格式：纯数字按秒(13位以上按毫秒)计，其余按服务器的日期格式解析，
	 * 无法解析时原样返回。
	 */
	public static String ConvertTimeDate(String time, String format) {
		if (time != null && time.matches("\\d+")) {
			long t = Long.parseLong(time);
			return new SimpleDateFormat(format).format(new Date(time.length() >= 13 ? t : t * 1000L));
		}
		String text = DateUtils.parseAndFormat(time, format);
		return text == null ? time : text;
	}

	/**
	 * 休息日标志转为文字，week 为 ";" 分隔的 1(周一) 到 7(周日)，如 "1;3" 得到 "周一、周三"。
	 */
	public static String getWeekFromNum(Context context, String week) {
		String[] names = context.getResources().getStringArray(R.array.week_names);
		StringBuilder text = new StringBuilder();
		for (String num : week.split(";")) {
			try {
				int n = Integer.parseInt(num.trim());
				if (n >= 1 && n <= 7)
					text.append(text.length() > 0 ? "、" : "").append(names[n - 1]);
			} catch (NumberFormatException e) {
			}
		}
		return text.toString();
	}

	//endregion

	//region 键盘、电话

	public static void ShowSoftKeybord(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/** 关闭当前焦点所在窗口的键盘 */
	public static void closeSoftKeybord(Activity activity) {
		View focus = activity.getCurrentFocus();
		closeSoftKeybord(activity, focus != null ? focus : activity.getWindow().getDecorView());
	}

	/** 关闭 view 所在窗口的键盘 */
	public static void closeSoftKeybord(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 打开拨号界面并填好号码 */
	public static void PhoneCall(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	//endregion

	/**
	 * 发送前的聊天文字：表情面板的表情已是 "[微笑]" 这样的文字，输入法的 emoji（基本平面以外的字符）
	 * 服务器存不下，去掉。如 "好[微笑]" 后跟 U+1F600 得到 "好[微笑]"。
	 */
	public static String encodeFaceText(Context context, String content) {
		return content.replaceAll("[\\x{10000}-\\x{10FFFF}]", "");
	}

	/**
	 * 收藏图片: keeps the picture with the server (BlogService.collectionWorks, kind as its type),
	 * saves it to the album, and runs the callback once the server has answered.
	 */
	public static void SaveImage(final Context context, String id, String kind, String url, final Runnable callback) {
		BlogService.getInstance(context).collectionWorks(id, kind, new AsynHelper.OnResultListener() {
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
				ToastUtil.show(context, context.getString(mParam.mStatus == 1 ? R.string.start_keep_ok : R.string.start_keep_fail));
				callback.run();
			}
		});
		BitmapUtils.loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// a post without a picture gives none to save
				if (loadedImage != null)
					BoboImageUtility.SaveImageToAlbumAndRefresh(context, loadedImage, null);
			}
		});
	}

	/**
	 * Asks the server for the newest version. A newer one than this app is offered, and
	 * updateService downloads it; otherwise bShowResult tells the user this one is the newest.
	 */
	public static void doCheckUpdate(final Context context, final boolean bShowResult) {
		SystemService.getInstance(context).getVersion(context, bShowResult ? context.getString(R.string.com_get_date) : null,
				new AsynHelper.OnResultListener() {
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
				final VersionInfo info = (VersionInfo) mParam.GetData();
				int curCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				if (info != null && info.VerCode > curCode) {
					UiUtility.showAlertDialog(context, context.getString(R.string.start_update), context.getString(R.string.uikit_cancel),
							info.updateDesc, info.VerName, true, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								context.startService(new Intent(context, updateService.class).putExtra("URL", info.ApkUrl));
							}
							dialog.dismiss();
						}
					});
				} else if (bShowResult) {
					ToastUtil.show(context, context.getString(R.string.start_newest));
				}
			}
		});
	}

	/**
	 * Marks a pulled list with the time of its last refresh ("最后更新：12:30"), the text a pull
	 * indicator reads out, kept as the list's content description.
	 */
	public static void setLastUpdate(Context context, View listView) {
		listView.setContentDescription("最后更新：" + android.text.format.DateFormat.getTimeFormat(context).format(new Date()));
	}
}
