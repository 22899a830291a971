/*
 * Collects a url and body text, then builds an OtherRequest that sends the text as a JSON body,
 * with no tag, query params or headers and id 0.
 */
package com.ck.sdk.account.http.okhttp.builder;

import com.ck.sdk.account.http.okhttp.request.OtherRequest;
import com.ck.sdk.account.http.okhttp.request.RequestCall;

/**
 * 以字符串(JSON)作为请求体的 POST 请求
 */
public class PostStringBuilder {

    private String url;
    private String content;

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public RequestCall build() {
        return new OtherRequest(null, content, "POST", url, null, null, null, 0).build();
    }
}
