/*
 * Callbacks with empty defaults for subclasses to override. The two-argument onFailure forwards to
 * the one-argument form, so overriding either one receives failures.
 */
package com.pelrevex.main.network;

/**
 * http请求的回调，都在主线程中调用；子类按需重写。
 */
public class AsyncHttpResponseHandler {

    public void onStart() {
    }

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
        onFailure(error);
    }

    @Deprecated
    public void onFailure(Throwable error) {
    }

    public void onFinish() {
    }
}
