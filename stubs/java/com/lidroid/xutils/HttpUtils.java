// Stands in for xUtils 2's com.lidroid.xutils.HttpUtils: requests over HttpURLConnection. send runs
// the request on a worker thread and calls the callback on the main thread (onStart at once, on the
// caller's thread); sendSync blocks; download saves the body to a file.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

    /**
     * Connect and read timeouts are both fixed at 15 seconds in this stub, while xUtils 2 lets
     * callers configure its timeouts.
     */
    private static final int TIMEOUT_MS = 15000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * This stub returns nothing, unlike xUtils 2, where send returns an HttpHandler that can
     * cancel the request; once started, a request here cannot be stopped by the caller.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    HttpURLConnection conn = open(method, url, params, callBack);
                    ResponseStream stream = new ResponseStream(conn.getInputStream(), charsetOf(conn));
                    succeed(callBack, (T) stream.readString());
                } catch (HttpException e) {
                    fail(callBack, e);
                } catch (IOException e) {
                    fail(callBack, new HttpException(e));
                }
            }
        });
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws HttpException {
        try {
            HttpURLConnection conn = open(method, url, params, null);
            return new ResponseStream(conn.getInputStream(), charsetOf(conn));
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    /**
     * Saves the body to target. With autoResume an existing file is continued (a Range request);
     * with autoRename the file takes the name the server gives in Content-Disposition.
     */
    public void download(final String url, final String target, final boolean autoResume,
                         final boolean autoRename, final RequestCallBack<File> callBack) {
        // As with send, this stub returns no HttpHandler, where xUtils 2 returns one, so a
        // download cannot be cancelled or paused from outside.
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    File file = new File(target);
                    long have = autoResume && file.exists() ? file.length() : 0;
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    if (have > 0) {
                        conn.setRequestProperty("Range", "bytes=" + have + "-");
                    }
                    check(conn);
                    boolean append = have > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                    if (autoRename) {
                        Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?")
                                .matcher(String.valueOf(conn.getHeaderField("Content-Disposition")));
                        if (m.find()) {
                            file = new File(file.getParentFile(), new File(m.group(1)).getName());
                            append = append && file.getPath().equals(target);
                        }
                    }
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    long current = append ? have : 0;
                    long length = conn.getContentLengthLong();
                    long total = length < 0 ? -1 : current + length;
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            current += n;
                            loading(callBack, total, current, false);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    succeed(callBack, file);
                } catch (HttpException e) {
                    fail(callBack, e);
                } catch (IOException e) {
                    fail(callBack, new HttpException(e));
                }
            }
        });
    }

    private HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<?> callBack) throws IOException, HttpException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setRequestMethod(method.name());
        if (method == HttpRequest.HttpMethod.POST && params != null) {
            byte[] body = params.toBody();
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(body.length);
            conn.setRequestProperty("Content-Type", params.getContentType());
            OutputStream out = conn.getOutputStream();
            try {
                for (int off = 0; off < body.length; ) {
                    int n = Math.min(8192, body.length - off);
                    out.write(body, off, n);
                    off += n;
                    if (callBack != null) {
                        loading(callBack, body.length, off, true);
                    }
                }
            } finally {
                out.close();
            }
        }
        check(conn);
        return conn;
    }

    private static void check(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        if (code >= 300) {
            InputStream err = conn.getErrorStream();
            if (err != null) {
                err.close();
            }
            throw new HttpException(code + " " + conn.getResponseMessage());
        }
    }

    private static String charsetOf(HttpURLConnection conn) {
        String type = conn.getContentType();
        Matcher m = Pattern.compile("charset=\"?([^\";\\s]+)").matcher(type == null ? "" : type);
        return m.find() ? m.group(1) : "UTF-8";
    }

    private <T> void loading(final RequestCallBack<T> callBack, final long total, final long current,
                             final boolean isUploading) {
        mainHandler.post(new Runnable() {
            public void run() {
                callBack.onLoading(total, current, isUploading);
            }
        });
    }

    private <T> void succeed(final RequestCallBack<T> callBack, final T result) {
        mainHandler.post(new Runnable() {
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private <T> void fail(final RequestCallBack<T> callBack, final HttpException error) {
        mainHandler.post(new Runnable() {
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }
}
