/*
 * Uploads a local file in two steps. It first posts the user's uid to the API for an upload token.
 * Only when that request ends does it hand the path and token to a Qiniu UploadManager, which is
 * built once and shared. The manager targets the host and port of AppConfig.IMAGE_HOST, and uses
 * HTTPS only if that URL's scheme is https. Results reach the caller through the two listener
 * interfaces, and the completion reports the key from the server's reply when the reply has one.
 */
package com.obretro.utility;

import android.net.Uri;

import com.obretro.AppConfig;
import com.obretro.network.ApiClient;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

/**
 * Uploads course media (pictures, voices, videos) to the file server through Qiniu's SDK: an
 * upload token from /api/edu/GetUploadToken, then the file; the key the server stored it under
 * is what the course's items name (shown from AppConfig's file host).
 */
public class QiniuUploader {

    /**
     * Receives the stored key, Qiniu's ResponseInfo and the JSON reply, which may be null.
     */
    public interface UploadCompleteListener {
        void onComplete(String key, ResponseInfo info, JSONObject response);
    }

    public interface UploadProgressListener {
        void onProgress(String key, double percent);
    }

    /**
     * Built on first use and reused for every upload; the synchronized manager() keeps two
     * concurrent first calls from building two managers.
     */
    private static UploadManager uploadManager;

    private static synchronized UploadManager manager() {
        if (uploadManager == null) {
            Uri host = Uri.parse(AppConfig.IMAGE_HOST);
            // The port is appended only when the URL names one, because Uri.getPort returns -1
            // otherwise. A host with port 8080 becomes host:8080, and a host with no port stays as
            // the bare host.
            String domain = host.getHost() + (host.getPort() > 0 ? ":" + host.getPort() : "");
            uploadManager = new UploadManager(new Configuration.Builder()
                    .zone(new FixedZone(new String[]{domain})).useHttps("https".equals(host.getScheme())).build());
        }
        return uploadManager;
    }

    /** Without a token (the request failed) Qiniu answers the upload as an invalid token. */
    public static void upload(final String localPath, final UploadCompleteListener completeListener,
                              final UploadProgressListener progressListener) {
        ApiClient.getInstance().post("/api/edu/GetUploadToken", "uid=" + AppConfig.getInstance().uid,
                new ApiClient.ApiCallback() {
                    // Starts empty, so the upload still runs with an empty token when the request
                    // fails or returns a code other than 1.
                    private String token = "";

                    @Override
                    public void onResponse(JSONObject json, int code, String msg) {
                        // Code 1 marks success, and the token is then read from the data field of
                        // the reply.
                        if (code == 1) {
                            token = json.optString(ApiClient.KEY_DATA);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The upload starts from onComplete, not onResponse, so it runs once the
                        // token request ends whether or not a token came back. A null key is
                        // passed, so the stored key comes from the server's reply.
                        manager().put(localPath, null, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // The "key" field of the server's JSON reply wins over the SDK's
                                // key argument. When the reply is null or lacks that field, the
                                // argument is used.
                                completeListener.onComplete(response != null ? response.optString("key", key) : key,
                                        info, response);
                            }
                        }, new UploadOptions(null, null, false, new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                // Both listeners are called without a null check, so callers must
                                // pass non-null ones.
                                progressListener.onProgress(key, percent);
                            }
                        }, null));
                    }
                });
    }
}
