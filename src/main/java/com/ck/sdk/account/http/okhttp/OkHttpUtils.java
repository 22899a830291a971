/*
 * Lazy singleton holding the one OkHttpClient that RequestCall and CKSDKAdapter send through.
 * postString starts a builder chain whose RequestCall fetches this client only when it executes.
 */
package com.ck.sdk.account.http.okhttp;

import com.ck.sdk.account.http.okhttp.builder.PostStringBuilder;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 网络请求入口, 所有请求共用一个 OkHttpClient
 */
public class OkHttpUtils {

    private static OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    /**
     * 替换共用的 OkHttpClient
     */
    public static synchronized OkHttpUtils initClient(OkHttpClient okHttpClient) {
        // Swapping the client affects only calls made afterwards; calls already queued stay on the
        // old client, and cancelTag no longer sees them.
        getInstance().mOkHttpClient = okHttpClient;
        return mInstance;
    }

    public static synchronized OkHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpUtils(new OkHttpClient());
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /**
     * 取消排队中和执行中的带有该 tag 的请求
     */
    public void cancelTag(Object tag) {
        // Matching uses tag.equals, so the argument must be non-null. Both the queued and the
        // running lists are scanned, so a request is cancelled at whichever stage it is in.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
