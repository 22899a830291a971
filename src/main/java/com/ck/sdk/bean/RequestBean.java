/*
 * Immutable bundle, but payParams is the caller's own object, so the orderId that CKSDKAdapter
 * sets on it is visible to whoever built the bean.
 */
package com.ck.sdk.bean;

import com.ck.sdk.PayParams;

/**
 * 下单请求: 地址, JSON 请求体和所下的订单
 */
public class RequestBean {

	private String url;
	private String body;
	private PayParams payParams;

	public RequestBean(String url, String body, PayParams payParams) {
		this.url = url;
		this.body = body;
		this.payParams = payParams;
	}

	public String getUrl() {
		return url;
	}

	public String getBody() {
		return body;
	}

	public PayParams getPayParams() {
		return payParams;
	}
}
