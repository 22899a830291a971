/*
 * Runs one OtherRequest asynchronously on the shared OkHttpClient and reports back through a
 * Callback. The worker thread parses the body, and onResponse, onError and onAfter are posted to
 * the main looper. Once the call is enqueued, exactly one of onResponse or onError fires, always
 * followed by onAfter.
 */
package com.ck.sdk.account.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.ck.sdk.account.http.okhttp.OkHttpUtils;
import com.ck.sdk.account.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步执行请求; onBefore, onResponse/onError, onAfter 都在主线程回调
 */
public class RequestCall {

    private OtherRequest otherRequest;

    RequestCall(OtherRequest otherRequest) {
        this.otherRequest = otherRequest;
    }

    public <T> void execute(final Callback<T> callback) {
        final int id = otherRequest.getId();
        // The request is built before onBefore, so a malformed url throws straight to the caller
        // with no callback at all; onBefore itself runs on the calling thread.
        Request request = otherRequest.generateRequest();
        callback.onBefore(request, id);
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(call, e, callback, id);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // Non-2xx statuses become errors carrying the status; for example, a 404
                    // reports 'request failed, response code is 404'.
                    if (!response.isSuccessful()) {
                        sendFail(call, new IOException("request failed, response code is " + response.code()), callback, id);
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                            callback.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    sendFail(call, e, callback, id);
                } finally {
                    // The response is closed right after parsing, so parseNetworkResponse must
                    // fully read the body before it returns.
                    response.close();
                }
            }
        });
    }

    private <T> void sendFail(final Call call, final Exception e, final Callback<T> callback, final int id) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
