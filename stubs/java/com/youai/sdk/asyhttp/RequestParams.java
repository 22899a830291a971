/*
 * Stand-in for an outside async HTTP client's form parameters (see AsyncHttpClient).
 */
package com.youai.sdk.asyhttp;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;

public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    FormBody toFormBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }
}
