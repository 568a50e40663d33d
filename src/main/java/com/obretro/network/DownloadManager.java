/*
 * Fetches a URL through the Retrofit DownloadService on a new thread, streams the body into
 * savePath, and posts progress, success or failure to the main thread through one Handler. The
 * single instance shares that service and handler across all downloads. Each download call runs on
 * its own thread and keeps its counters in local variables, so several downloads can run at once.
 */
package com.obretro.network;

import android.os.Handler;
import android.os.Looper;

import com.obretro.network.client.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Downloads a file to a local path on a thread of its own, telling the listener on the main
 * thread how far it got.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final DownloadService service;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private DownloadManager() {
        // The service comes from the Retrofit instance that ApiClient holds, so downloads use that
        // client's setup.
        service = ApiClient.getInstance().retrofit.create(DownloadService.class);
    }

    /**
     * Synchronized so that two threads calling this first at the same moment still build only one
     * instance.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void download(final String url, final String savePath, final DownloadListener2 listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // execute() blocks until the response headers arrive, which is why this runs
                    // on the worker thread and not the main one.
                    Response<ResponseBody> response = service.downloadFile(url).execute();
                    if (!response.isSuccessful()) {
                        // A non-2xx reply is sent down the catch path, so the listener gets the
                        // error callbacks and never onSuccess.
                        throw new Exception("HTTP " + response.code() + " for " + url);
                    }
                    ResponseBody body = response.body();
                    File file = new File(savePath);
                    if (file.getParentFile() != null) {
                        // The result of mkdirs is ignored; if the folder is still missing,
                        // FileOutputStream throws and the failure path runs.
                        file.getParentFile().mkdirs();
                    }
                    // contentLength is -1 when the size is unknown, and the progress formula below
                    // then reports 0 throughout.
                    long total = body.contentLength();
                    long done = 0;
                    // Starting at -1 makes the first chunk always post, even when it computes 0.
                    int shown = -1;
                    InputStream in = body.byteStream();
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // A post is made only when the whole percent changes: with total
                            // 20000, the first 8192 bytes give 40 and the next 8192 give 81.
                            final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != shown) {
                                shown = progress;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(progress);
                                    }
                                });
                            }
                        }
                    } finally {
                        // out is null when FileOutputStream itself threw; both streams are closed
                        // even if a read or write fails.
                        if (out != null) {
                            out.close();
                        }
                        in.close();
                    }
                    // Posted after the streams are closed, so the file is complete when onSuccess
                    // runs and it follows the last progress post.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(savePath);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Both callbacks are called, so a listener that overrides either one
                            // hears of the failure.
                            listener.onError();
                            listener.onFailure();
                        }
                    });
                }
            }
        }).start();
    }

    /** Screens override onSuccess and onProgress, and onError or onFailure. */
    public static abstract class DownloadListener2 {

        /**
         * Only onSuccess must be written; the other callbacks default to doing nothing.
         */
        public abstract void onSuccess(String path);

        public void onProgress(int progress) {
        }

        public void onError() {
        }

        public void onFailure() {
        }
    }
}
