/*
 * Turns PayParams into a RequestBean for the order endpoint. getOrderJson adds the app id, channel
 * and stored username to the product fields and the numeric pay SDK code; the BySdkName variant
 * also adds sdkName. The RequestBean keeps the same PayParams, so CKSDKAdapter can later set its
 * orderId.
 */
package com.ck.sdk.utils.net;

import com.ck.sdk.CKSDK;
import com.ck.sdk.PayParams;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.SPUtil;
import com.ck.sdk.bean.RequestBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装向 CK 服务器下单的请求
 */
public class RequestParamUtil {

	public static RequestBean getPayRequesBeanV1(String sdkName, int paySdk, PayParams params) {
		// The body built here has no sdkName key.
		return new RequestBean(ApiClient.HOST + "/ck/pay/order", getOrderJson(paySdk, params).toString(), params);
	}

	/** 与 V1 相同, 另外带上支付SDK名称 */
	public static RequestBean getPayRequesBeanBySdkName(String sdkName, int paySdk, PayParams params) {
		JSONObject json = getOrderJson(paySdk, params);
		try {
			json.put("sdkName", sdkName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new RequestBean(ApiClient.HOST + "/ck/pay/order", json.toString(), params);
	}

	private static JSONObject getOrderJson(int paySdk, PayParams params) {
		InitParam initParam = CKAccountCenter.getInstance().getInitParam();
		JSONObject json = new JSONObject();
		// A JSONException stops filling at that key and is only printed, so the body may lack the
		// later fields. A null value, such as an unset productName, leaves its key out.
		try {
			json.put("appId", initParam.getCkAppId());
			json.put("channel", initParam.getCkChannel());
			json.put("username", SPUtil.getUsername(CKSDK.getInstance().getContext()));
			json.put("productId", params.getProductId());
			json.put("productName", params.getProductName());
			json.put("productDesc", params.getProductDesc());
			json.put("price", params.getPrice());
			json.put("extension", params.getExtension());
			json.put("paySdk", paySdk);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
