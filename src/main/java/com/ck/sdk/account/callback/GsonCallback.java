/*
 * Parses the whole response body as JSON into a ResponseResult on the OkHttp worker thread;
 * malformed JSON throws, which RequestCall turns into onError.
 */
package com.ck.sdk.account.callback;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.http.okhttp.callback.Callback;
import com.google.gson.Gson;

import okhttp3.Response;

public abstract class GsonCallback extends Callback<ResponseResult> {

    @Override
    public ResponseResult parseNetworkResponse(Response response, int id) throws Exception {
        return new Gson().fromJson(response.body().string(), ResponseResult.class);
    }
}
