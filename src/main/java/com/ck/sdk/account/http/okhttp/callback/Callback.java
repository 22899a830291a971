/*
 * Hooks that RequestCall invokes for each request: onBefore first, then parseNetworkResponse on
 * success, then either onResponse or onError, and onAfter last.
 */
package com.ck.sdk.account.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调: parseNetworkResponse 在子线程解析, 其余方法在主线程
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
