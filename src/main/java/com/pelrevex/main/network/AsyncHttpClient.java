/*
 * Runs HTTP GET and POST requests on a shared background thread pool and delivers the result on
 * the main thread through an AsyncHttpResponseHandler. The call order is fixed. onStart runs on
 * the caller's thread before the request is queued. Then exactly one of onSuccess or onFailure
 * runs on the main thread, followed by onFinish even if that callback throws. Both static fields
 * are shared by every instance, so creating a new client for each request adds no threads of its
 * own.
 */
package com.pelrevex.main.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步http请求：请求在后台线程中执行（HttpURLConnection），回调在主线程中执行。
 * 参数都在url里（key=...），POST没有请求体。
 */
public class AsyncHttpClient {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public void get(String url, AsyncHttpResponseHandler responseHandler) {
        send("GET", url, responseHandler);
    }

    public void post(String url, AsyncHttpResponseHandler responseHandler) {
        send("POST", url, responseHandler);
    }

    private void send(final String method, final String url, final AsyncHttpResponseHandler responseHandler) {
        // Runs right away on the calling thread, so when called from the main thread, anything it
        // shows is already up before any other callback can fire.
        responseHandler.onStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String content = null;
                Throwable error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    int code = conn.getResponseCode();
                    // For status 400 and above the error stream is read, so the server's error
                    // body still reaches onFailure as content. If that stream is null, the loop
                    // guard skips reading and content becomes an empty string.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; in != null && (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                    content = out.toString("UTF-8");
                    conn.disconnect();
                    // Any status of 300 or more is reported as a failure, with the body still
                    // attached; for example, a 404 gives content plus an IOException reading "HTTP
                    // 404".
                    if (code >= 300) {
                        error = new java.io.IOException("HTTP " + code);
                    }
                } catch (Exception e) {
                    // Connect timeouts (15 s), read timeouts (30 s) and other exceptions land
                    // here; content stays null if the failure happened before the body was
                    // decoded.
                    error = e;
                }
                final String result = content;
                final Throwable failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (failure == null) {
                                responseHandler.onSuccess(result);
                            } else {
                                responseHandler.onFailure(failure, result);
                            }
                        } finally {
                            // Inside finally, so onFinish (for example, dismissing a loading
                            // dialog) runs even if onSuccess or onFailure throws.
                            responseHandler.onFinish();
                        }
                    }
                });
            }
        });
    }
}
