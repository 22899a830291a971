/*
 * Connects the UnionPay channel to the CK SDK through a singleton adapter. initSDK keeps the host
 * Activity, reports the init result and registers an activity-result callback. pay builds an order
 * request and hands it to GetOrderHttpAsyncTask. parseOrderInfo takes the returned map and
 * launches the UnionPay plugin. The plugin's outcome comes back through the activity-result
 * callback, which routes it to onChannelPaySuc or onChannelPayFail. mParams carries the pending
 * order between these steps and is cleared once a result is handled.
 */
package com.ck.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.interfaces.ThirdPay;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;

public class UPMPSDK extends CKSDKAdapter {

	private static UPMPSDK instance;
	/**
	 * This is the order awaiting a UnionPay result. While it is null, onActivityResult ignores
	 * every result.
	 */
	private PayParams mParams;
	/**
	 * The listener is set only by the three-argument pay. When present, failures are reported to
	 * it instead of onPayFail.
	 */
	private ThirdPay.Callback thirdPayCallback;
	/**
	 * These are compared with the return value of UPPayAssistEx.startPay. The two non-zero codes
	 * trigger the install prompt in parseOrderInfo.
	 */
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;

	protected final static String TAG = "UPMPSDK";
	private static final String PaySDKName = "unionpay";// SDK 정의별 PayId

	private int mGoodsIdx = 0;

	private Handler mHandler = null;
	private ProgressDialog mLoadingDialog = null;

	// mMode参数解释：
	// "00" - 启动银联正式环境
	// "01" - 连接银联测试环境
	private String mMode = "00";

	private UPMPSDK() {

	}

	public static UPMPSDK getInstance() {
		if (instance == null) {
			instance = new UPMPSDK();
		}
		return instance;
	}

	private void parseSDKParams(SDKParams params) {

	}

	/**
	 * This is the Activity passed to initSDK. parseOrderInfo launches the plugin and its dialog on
	 * it, not on the Activity given to pay, so initSDK must run first.
	 */
	private Activity mContext;

	public void initSDK(Activity context, SDKParams p) {
		mContext = context;
		parseSDKParams(p);
		initChannelSDK(context);
	}

	private void initChannelSDK(Activity context) {
		CKSDK.getInstance().onInitResult(new InitResult());
		// Activity 콜 백 
		CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				LogUtil.iT(TAG, "银联onActivityResult"

				);
				// Results that arrive with no order pending are dropped.
				if (mParams != null) {
					if (data == null) {

						onChannelPayFail("支付失败 data " + data);

					} else {

						String msg = "";
						String pay_result = data.getStringExtra("pay_result");
						LogUtil.iT("pay_result == ", pay_result);
						/**
						 * pay_result有下面3种状态： success:成功 fail: 失败 cancel: 取消
						 */
						if ("success".equalsIgnoreCase(pay_result)) {
							LogUtil.iT("支付成功 == ", pay_result);
							onChannelPaySuc();
						} else if ("fail".equalsIgnoreCase(pay_result)) {
							onChannelPayFail(msg);

						} else if ("cancel".equalsIgnoreCase(pay_result)) {
							msg = "用户取消了支付";
							onChannelPayFail(msg);
						} else {
							// 不是银联的支付结果 (如其他页面返回), 订单继续等待
							LogUtil.iT("", "Other 问题");
							// Unlike the success, fail and cancel paths, this return skips the
							// reset below, so mParams stays set.
							return;
						}
					}
					// Clearing the order here turns any further result for it into a no-op.
					mParams = null;
				}
			}
		});
	}

	public void pay(Activity context, PayParams p) {
		this.mParams = p;
		this.thirdPayCallback = null;
		RequestBean reqBean = null;
		// With pay-SDK-name mode on, app id 1064 still uses the V1 builder with no name, and other
		// apps use the name-keyed builder with "unionpay". With the mode off, V1 is used. Every
		// branch passes channel code 124.
		if (SDKParams.isPaySDKName()) {
			if (CKSDK.getInstance().getCKAppID() == 1064) {

				reqBean = RequestParamUtil.getPayRequesBeanV1(null,
						124, mParams);
			} else {

				reqBean = RequestParamUtil.getPayRequesBeanBySdkName(PaySDKName,
						124, mParams);
			}
		} else {
			reqBean = RequestParamUtil.getPayRequesBeanV1(null,
					124, mParams);
		}
		new GetOrderHttpAsyncTask(context, reqBean).execute(reqBean);
	}

	public void pay(Activity context, PayParams p,
			ThirdPay.Callback thirdPayCallback) {
		LogUtil.iT("thirdPayCallback == ", thirdPayCallback);

		// pay() resets thirdPayCallback to null, so the listener must be assigned after that call
		// returns or it would be wiped.
		this.pay(context, p);
		this.thirdPayCallback = thirdPayCallback;
	}

	@Override
	public void parseOrderInfo(RequestBean chargeChannel,
			HashMap<String, String> resultMap) {
		// The "tn" entry goes straight to startPay. The test flag switches the mode to "01", and
		// nothing here sets it back to "00", so the singleton stays in that mode.
		String tn = resultMap.get("tn");
		if(SDKParams.isTest() == 1){
			mMode = "01";
		}
		int ret = UPPayAssistEx.startPay(mContext, null, null, tn, mMode);
		// Only the not-installed and need-upgrade codes show the prompt; any other code is only
		// logged.
		if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
			// 需要重新安装控件
			LogUtil.iT("", " plugin not found or need upgrade!!!");

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("提示");
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
			
			// The negative button carries the confirm label and starts the plugin install. The
			// positive button carries the cancel label and only dismisses.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UPPayAssistEx.installUPPayPlugin(mContext);
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
		LogUtil.iT("ret", ret);
	}

	/**
	 * Success reaches both the listener, if any, and the adapter's onPaySuccess, after the order
	 * is tagged with channel 124. mParams is non-null here because of the guard in
	 * onActivityResult.
	 */
	private void onChannelPaySuc() {
		if (null != thirdPayCallback) {
			LogUtil.iT("UPMPSDK thirdPayCallback",
					"thirdPayCallback.onChannelPaySuc()");
			thirdPayCallback.onPaySuccess();
		}
		mParams.setPaySdk(Integer.toString(124));
		onPaySuccess(mParams);

	}

	/**
	 * Unlike success, a failure goes to exactly one sink: the listener when set, otherwise
	 * onPayFail with the message.
	 */
	private void onChannelPayFail(String msg) {
		LogUtil.iT("UPMPSDK thirdPayCallback.onChannelPayFail", msg);
		if (null != thirdPayCallback) {
			LogUtil.iT("UPMPSDK thirdPayCallback",
					"thirdPayCallback.onChannelPayFail()");
			thirdPayCallback.onPayFailed();
		} else {
			onPayFail(msg);
		}
	}

}
