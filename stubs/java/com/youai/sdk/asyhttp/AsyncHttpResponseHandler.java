/*
 * Stand-in for an outside async HTTP client's answer handler (see AsyncHttpClient). Its methods
 * are called on the main thread, onFinish last.
 */
package com.youai.sdk.asyhttp;

public class AsyncHttpResponseHandler {

    public void onSuccess(int statusCode, String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    public void onFinish() {
    }
}
