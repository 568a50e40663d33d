/*
 * Downloads the file named by the URL extra into the app root path, shows progress in a custom
 * notification, then starts the package installer on it. The download callbacks share the
 * notification fields. Each progress step, success or failure updates the same notification object
 * and re-posts it under notificationId, and both end states stop the service.
 */
package com.obretro.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.obretro.R;
import com.obretro.utility.BoboUtility;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class updateService extends Service {
	NotificationManager updateNotificationMgr;
	Notification updateNotification;
	PendingIntent updatePendingIntent;
	Intent updateIntent;
	/**
	 * Every update re-posts under this one id, so the notification changes in place instead of
	 * stacking.
	 */
	int notificationId = 10010; 
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Bundle mBundle = intent.getExtras();
		if (mBundle != null) {
			String downloadUrl = mBundle.getString("URL");
			if (downloadUrl != null) {
				 // The last path segment becomes the file name and is joined to sdPath with no
				 // separator added, so sdPath must end with one.
				 String apkExt =  Uri.parse(downloadUrl).getLastPathSegment();				
				 String sdPath = BoboUtility.GetApplicationRootPath(null);
				 updateNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				 updateNotification = new Notification();
				 updateNotification.icon = android.R.drawable.stat_sys_download;
				 updateIntent = new Intent();
				 // The tap action starts as an empty Intent; onSuccess replaces it with the
				 // installer intent.
				 updatePendingIntent = PendingIntent.getActivity(this, 0,
						 updateIntent, 0);
				 updateNotification.contentView = new RemoteViews(getPackageName(),	R.layout.updatelayout);
				 updateNotification.contentView.setProgressBar(R.id.content_view_progress, 100, 0, false);
				 updateNotification.contentIntent = updatePendingIntent;
				 HttpUtils http = new HttpUtils();
				 http.download(downloadUrl, sdPath + apkExt, false, true,
				              new RequestCallBack<File>() {
					  @Override
					  public void onLoading(long total, long current,boolean isUploading) {
						  if (total > 0) {
							  // The percentage is computed in long arithmetic before the cast:
							  // 2,500,000 of 10,000,000 bytes gives 25. A total of 0 or less shows
							  // an indeterminate bar instead.
							  updateNotification.contentView.setProgressBar(R.id.content_view_progress, 100, (int)(current * 100 / total), false);
							  updateNotification.contentView.setTextViewText(R.id.content_view_text1, "下载中" + (current * 100 / total) + "%");
						  } else {
							  updateNotification.contentView.setProgressBar(R.id.content_view_progress, 100, 0, true);
							  updateNotification.contentView.setTextViewText(R.id.content_view_text1, "下载中");
						  }
						  // Nothing is posted before the first onLoading call, so the notification
						  // appears only once progress is reported.
						  updateNotificationMgr.notify(notificationId, updateNotification);
					  }
					  @Override
					  public void onSuccess(ResponseInfo<File> responseInfo) {
						  // Uses the file the download reports rather than rebuilding the path
						  // from sdPath and the name.
						  Uri uri = Uri.fromFile(responseInfo.result);
						  Intent installIntent = new Intent(Intent.ACTION_VIEW);
						  installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
						  updatePendingIntent = PendingIntent.getActivity(updateService.this, 0,	installIntent, 0);
						  updateNotification.defaults = Notification.DEFAULT_SOUND;
                          updateNotification.icon = android.R.drawable.stat_sys_download_done;
						  updateNotification.contentIntent = updatePendingIntent;
						  updateNotification.contentView.setTextViewText(R.id.content_view_text1,getResources().getString(R.string.com_download_success));
						  updateNotification.contentView.setProgressBar(R.id.content_view_progress, 100, 100, false);
						  updateNotificationMgr.notify(notificationId, updateNotification);
						  // stopSelf runs before installApk, which needs the Service context only
						  // to start the installer activity.
						  updateService.this.stopSelf();
						  installApk(responseInfo.result);
					  }
					  @Override
					  public void onFailure(HttpException error, String msg) {
						  updateNotification.contentView.setTextViewText(R.id.content_view_text1,getResources().getString(R.string.com_download_fail));
						  updateNotificationMgr.notify(notificationId, updateNotification);
						  updateService.this.stopSelf();
					  }
				 });

				// Reached only when both the extras and the URL are present.
				super.onStart(intent, startId);
			}
		}
	}
	
	private void installApk(File apkfile) {
		// If the file is missing, the method returns with no message, and only the success
		// notification remains.
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件  
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Needed because the activity is started from a Service context, which has no task of its
		// own.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.getPath()),"application/vnd.android.package-archive");
		startActivity(i);
		} 
}
