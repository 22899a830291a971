/*
 * Builds a HEAD request from the URL, tag, params, headers and id collected by GetBuilder, passing
 * null for OtherRequest's first two arguments.
 */
package com.ck.sdk.account.http.okhttp.builder;

import com.ck.sdk.account.http.okhttp.request.OtherRequest;
import com.ck.sdk.account.http.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder{

    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag,params, headers, id).build();
    }
    
}
