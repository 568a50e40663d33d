/*
 * Downloads an APK from the "URL" extra into the application root path and shows the progress in a
 * custom RemoteViews notification. On success it points that notification at the package installer
 * and opens the install screen. The notification manager and notification are created on each
 * start that has a URL. The DownloadManager listener callbacks then change that shared
 * notification object and re-post it under one fixed id, so a single notification entry updates in
 * place.
 */
package com.obretro.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;

import com.obretro.App;
import com.obretro.R;
import com.obretro.network.DownloadManager;
import com.obretro.utility.LogUtil;
import com.obretro.utility.PrefsUtil;

import java.io.File;
import com.obretro.utility.BoboUtility;

public class AppUpdateService extends Service {

    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Every notify call uses this id, so each one replaces the same notification rather than
     * adding a new one.
     */
    private int notificationId = 10010;



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String url = bundle.getString("URL");
            if (url != null) {
                Uri uri = Uri.parse(url);
                // The saved file name is the URL's last path segment, without the query, e.g.
                // ".../app.apk" gives "app.apk".
                String fileName = uri.getLastPathSegment();
                String savePath = BoboUtility.GetApplicationRootPath(null);
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notification = new Notification();
                notification.icon = android.R.drawable.stat_sys_download;
                notification.contentView = new RemoteViews(getPackageName(), R.layout.updatelayout);

                // The current time in millis is appended as a query, so each request URL differs
                // (e.g. "...app.apk?1700000000000"), while the local path still uses the name
                // taken from the original URL.
                DownloadManager.getInstance().download(url + "?" + System.currentTimeMillis(), savePath + fileName, new DownloadManager.DownloadListener2() {
                    @Override
                    public void onSuccess(String filename) {
                        Uri uri = Uri.fromFile(new File(filename));
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        notification.defaults = Notification.DEFAULT_SOUND;
                        notification.icon = android.R.drawable.stat_sys_download_done;
                        // Tapping the finished notification opens the downloaded file with the
                        // package-archive viewer.
                        notification.contentIntent = PendingIntent.getActivity(AppUpdateService.this, 0, intent, 0);
                        notification.contentView.setTextViewText(R.id.content_view_text1, getResources().getString(R.string.com_download_success));
                        notification.contentView.setProgressBar(R.id.content_view_progress,100,100,false);
                        notificationManager.notify(notificationId, notification);
                        installApk(new File(filename));
                    }

                    @Override
                    public void onProgress(int progress) {
                        LogUtil.debug("DownFileManager","progress  ="+progress);
                        // Progress is read as a percentage against a maximum of 100, so 42 fills
                        // the bar to 42 and shows 42% in the text.
                        notification.contentView.setProgressBar(R.id.content_view_progress,100,progress,false);
                        notification.contentView.setTextViewText(R.id.content_view_text1,"下载中"+progress+"%");
                        notificationManager.notify(notificationId, notification);
                    }

                    @Override
                    public void onFailure() {
                        notification.contentView.setTextViewText(R.id.content_view_text1,getResources().getString(R.string.com_download_fail));
                        notificationManager.notify(notificationId, notification);
                    }
                });
                // Not sticky, so the system does not restart this service after it is killed while
                // a download is running.
                return START_NOT_STICKY;
            }
        }
        // This path is reached when the intent has no extras or no "URL".
        return START_STICKY_COMPATIBILITY;
    }
    /**
     * Does nothing unless the file exists. NEW_TASK is needed to start an activity from a Service
     * context. After the install screen is launched, "update_apk" is set to true in preferences.
     */
    private void installApk(File file) {
        if (file.exists()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + file.getPath()), "application/vnd.android.package-archive");
            startActivity(intent);
            PrefsUtil.put(App.context,"update_apk", true);
        }
    }
}
