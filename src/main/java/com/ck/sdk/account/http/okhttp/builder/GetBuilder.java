package com.ck.sdk.account.http.okhttp.builder;

import com.ck.sdk.account.http.okhttp.request.OtherRequest;
import com.ck.sdk.account.http.okhttp.request.RequestCall;

import java.util.Map;

/**
 * Fluent builder for a bodiless GET through OtherRequest. Only url and tag have setters here, so
 * params, headers and id reach the request as the fields hold them: null and 0 on a fresh builder.
 */
public class GetBuilder {

    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int id;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestCall build() {
        return new OtherRequest(null, null, "GET", url, tag, params, headers, id).build();
    }
}
