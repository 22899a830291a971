/*
 * Holds everything needed for one request and turns it into an OkHttp Request on demand. build
 * wraps it in a RequestCall, which calls generateRequest when executed; CKSDKAdapter calls
 * generateRequest directly for its blocking order call.
 */
package com.ck.sdk.account.http.okhttp.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 任意方法的请求: 没有请求体时以 content 作为 JSON 请求体, params 拼到 url 上
 */
public class OtherRequest {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private RequestBody requestBody;
    private String content;
    private String method;
    private String url;
    private Object tag;
    private Map<String, String> params;
    private Map<String, String> headers;
    private int id;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers, int id) {
        this.requestBody = requestBody;
        this.content = content;
        this.method = method;
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    public int getId() {
        return id;
    }

    public Request generateRequest() {
        // HttpUrl.get throws IllegalArgumentException for a malformed url. Params are appended and
        // encoded in map iteration order, so {a=1, b=x y} adds a=1&b=x%20y to the query.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // The built body is cached in the field, so later calls reuse it. With neither a body nor
        // content the request has no body, which OkHttp rejects for POST.
        if (requestBody == null && content != null) {
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, content);
        }
        return builder.method(method, requestBody).build();
    }
}
