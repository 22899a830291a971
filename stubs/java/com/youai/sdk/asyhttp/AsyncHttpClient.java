/*
 * Stand-in for an outside async HTTP client: a form POST and a GET, handed on to OkHttp. A 2xx
 * answer goes to onSuccess, any other answer or a network error to onFailure (with the body when
 * there is one), then onFinish, all on the main thread.
 */
package com.youai.sdk.asyhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AsyncHttpClient {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        send(new Request.Builder().url(url).post(params.toFormBody()).build(), handler);
    }

    public void get(Context context, String url, AsyncHttpResponseHandler handler) {
        send(new Request.Builder().url(url).build(), handler);
    }

    private void send(Request request, final AsyncHttpResponseHandler handler) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(handler, 0, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    String content = r.body().string();
                    deliver(handler, r.code(), content, r.isSuccessful() ? null : new IOException("HTTP " + r.code()));
                } catch (IOException e) {
                    deliver(handler, 0, null, e);
                }
            }
        });
    }

    private void deliver(final AsyncHttpResponseHandler handler, final int statusCode, final String content,
                         final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    handler.onSuccess(statusCode, content);
                } else {
                    handler.onFailure(error, content);
                }
                handler.onFinish();
            }
        });
    }
}
