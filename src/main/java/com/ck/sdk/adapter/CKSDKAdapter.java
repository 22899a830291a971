/*
 * Base for channel payment adapters. GetOrderHttpAsyncTask, started with a RequestBean, posts the
 * order to the server off the main thread. On a success code it stores the returned orderId in the
 * PayParams and hands the flattened reply to parseOrderInfo. Results reach the game through CKSDK:
 * onPaySuccess as a PayResult, onPayFail as code 11 on onResult.
 */
package com.ck.sdk.adapter;

import android.content.Context;
import android.os.AsyncTask;

import com.ck.sdk.CKSDK;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.http.okhttp.OkHttpUtils;
import com.ck.sdk.account.http.okhttp.request.OtherRequest;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.LogUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 渠道支付适配器的基类: 向 CK 服务器下单, 再由渠道拉起支付
 */
public abstract class CKSDKAdapter {

	/** 支付失败, CKSDK.onResult 的结果码 */
	public static final int CODE_PAY_FAIL = 11;

	/**
	 * 下单成功后由渠道解析订单信息并拉起支付
	 */
	public abstract void parseOrderInfo(RequestBean chargeChannel, HashMap<String, String> resultMap);

	public void onPaySuccess(PayParams params) {
		// Call this after the orderId is set, so the PayResult carries it.
		CKSDK.getInstance().onPayResult(new PayResult(params));
	}

	public void onPayFail(String msg) {
		CKSDK.getInstance().onResult(CODE_PAY_FAIL, msg);
	}

	/**
	 * 下单请求: 把订单 JSON 发到 CK 服务器, 应答读成字符串表
	 */
	public class GetOrderHttpAsyncTask extends AsyncTask<RequestBean, Void, HashMap<String, String>> {

		private RequestBean requestBean;
		private String errorMsg;

		public GetOrderHttpAsyncTask(Context context, RequestBean requestBean) {
			this.requestBean = requestBean;
		}

		@Override
		protected HashMap<String, String> doInBackground(RequestBean... beans) {
			Request request = new OtherRequest(null, requestBean.getBody(), "POST", requestBean.getUrl(),
					null, null, null, 0).generateRequest();
			// Blocking call on the AsyncTask worker thread. Any body that parses as a JSON object
			// is used whatever the HTTP status, and any exception becomes a null result with
			// errorMsg set.
			try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
				JSONObject json = new JSONObject(response.body().string());
				HashMap<String, String> resultMap = new HashMap<String, String>();
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Every value is flattened to a string: a number 5 becomes '5', and a nested
					// object becomes its JSON text.
					resultMap.put(key, json.optString(key));
				}
				return resultMap;
			} catch (Exception e) {
				errorMsg = "下单失败 " + e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			LogUtil.iT("GetOrderHttpAsyncTask", resultMap);
			if (resultMap == null) {
				onPayFail(errorMsg);
			} else if (String.valueOf(ApiClient.SUCCUSS_CODE).equals(resultMap.get("code"))) {
				requestBean.getPayParams().setOrderId(resultMap.get("orderId"));
				parseOrderInfo(requestBean, resultMap);
			} else {
				onPayFail(resultMap.get("message"));
			}
		}
	}
}
