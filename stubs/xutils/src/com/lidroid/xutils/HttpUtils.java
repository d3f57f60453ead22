/*
 * Replacement for xUtils 2 (com.lidroid.xutils), written for this app from its call sites:
 * only the members the app uses.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends a request on a worker thread with HttpURLConnection and reports to the callback on the
 * main thread. A status of 300 or more, or any exception, ends in onFailure; the body of a
 * successful answer is given to onSuccess as UTF-8 text.
 */
public class HttpUtils {

    private static final int TIMEOUT = 15 * 1000;

    /**
     * Unbounded pool of daemon threads, so any number of requests run at once, unlike xUtils 2,
     * whose pool is limited to a few threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    private long currentRequestExpiry;

    /** Kept for the request; answers are not cached. */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        // The stored expiry is never read here, while in xUtils 2 it sets how long a cached GET
        // answer stays valid.
        this.currentRequestExpiry = currRequestExpiry;
        return this;
    }

    public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing, so a request cannot be cancelled, and onCancelled and onLoading are never
     * called, unlike xUtils 2, whose send returns an HttpHandler that can cancel the request and
     * which reports progress.
     */
    public <T> void send(final HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpException error;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setRequestMethod(method.name());
                    if (method == HttpMethod.POST && params != null) {
                        writeBody(connection, params.getBodyParams());
                    }
                    int status = connection.getResponseCode();
                    if (status < 300) {
                        @SuppressWarnings("unchecked")
                        final T text = (T) new String(readAll(connection.getInputStream()), "UTF-8");
                        connection.disconnect();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(new ResponseInfo<T>(text));
                            }
                        });
                        return;
                    }
                    error = new HttpException(status + " " + connection.getResponseMessage());
                    connection.disconnect();
                } catch (Throwable e) {
                    error = new HttpException(e);
                }
                final HttpException failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(failure, failure.getMessage());
                    }
                });
            }
        });
    }

    private static void writeBody(HttpURLConnection connection, List<Object[]> bodyParams) throws Exception {
        boolean multipart = false;
        for (Object[] param : bodyParams) {
            multipart |= param[1] instanceof File;
        }
        connection.setDoOutput(true);
        if (!multipart) {
            StringBuilder body = new StringBuilder();
            for (Object[] param : bodyParams) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode((String) param[0], "UTF-8")).append('=');
                if (param[1] != null) {
                    body.append(URLEncoder.encode((String) param[1], "UTF-8"));
                }
            }
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            return;
        }
        String boundary = UUID.randomUUID().toString().replace("-", "");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = connection.getOutputStream();
        for (Object[] param : bodyParams) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(param[0]).append('"');
            if (param[1] instanceof File) {
                File file = (File) param[1];
                head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                        .append("Content-Type: application/octet-stream\r\n\r\n");
                out.write(head.toString().getBytes("UTF-8"));
                out.write(readAll(new FileInputStream(file)));
            } else {
                head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
                if (param[1] != null) {
                    head.append((String) param[1]);
                }
                out.write(head.toString().getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
