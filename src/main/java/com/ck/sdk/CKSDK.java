/*
 * Process-wide entry point that the game calls first: init stores the Activity, loads SDKParams
 * and starts the account center and then UPMPSDK. After that it relays results to the
 * ICKSDKListener and Activity lifecycle events to the ActivityCallbackAdapter, each only if one
 * has been set; with none set, the event is dropped. The host Activity must call the lifecycle
 * methods itself for the adapter to receive them.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.interfaces.ExitIAPListener;

public class CKSDK {

	private static CKSDK instance;

	private Activity context;
	private SDKParams params;
	private ICKSDKListener listener;
	private ActivityCallbackAdapter activityCallback;

	private CKSDK() {

	}

	public static CKSDK getInstance() {
		if (instance == null) {
			instance = new CKSDK();
		}
		return instance;
	}

	/**
	 * Must run before getContext, getCKAppID or anything else that reads the stored Activity or
	 * params. Calling it again replaces the Activity, but the config stays the one loaded first,
	 * because SDKParams reads its properties only once.
	 */
	public void init(Activity context) {
		this.context = context;
		this.params = new SDKParams(context);
		// ApiClient 加载时读取应用 id, 所以账号中心要先初始化
		InitParam initParam = new InitParam();
		initParam.setCkAppId(params.getString("CK_APP_ID"));
		initParam.setCkChannel(params.getString("CK_CHANNEL"));
		CKAccountCenter.getInstance().init(context, initParam);
		UPMPSDK.getInstance().initSDK(context, params);
	}

	public Activity getContext() {
		return context;
	}

	/**
	 * Parses CK_APP_ID as an int, whereas init hands the same key to InitParam as a string; a
	 * missing or non-numeric value throws NumberFormatException.
	 */
	public int getCKAppID() {
		return params.getInt("CK_APP_ID");
	}

	public void setSDKListener(ICKSDKListener listener) {
		this.listener = listener;
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	public void onInitResult(InitResult result) {
		if (listener != null) {
			listener.onInitResult(result);
		}
	}

	public void onLoginResult(LoginResult result) {
		if (listener != null) {
			listener.onLoginResult(result);
		}
	}

	public void onLogout() {
		if (listener != null) {
			listener.onLogout();
		}
	}

	public void onPayResult(PayResult result) {
		if (listener != null) {
			listener.onPayResult(result);
		}
	}

	/**
	 * Generic result channel: CKSDKAdapter reports pay failures here with CODE_PAY_FAIL, and
	 * CKUser reports login codes other than success and logout.
	 */
	public void onResult(int code, String msg) {
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	/** 本渠道没有退出界面, 由游戏展示退出提示 */
	public void exitGame(ExitIAPListener exitListener) {
		exitListener.showExit();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null) {
			activityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (activityCallback != null) {
			activityCallback.onConfigurationChanged(newConfig);
		}
	}

	public void onNewIntent(Intent intent) {
		if (activityCallback != null) {
			activityCallback.onNewIntent(intent);
		}
	}

	public void onStart() {
		if (activityCallback != null) {
			activityCallback.onStart();
		}
	}

	public void onResume() {
		if (activityCallback != null) {
			activityCallback.onResume();
		}
	}

	public void onPause() {
		if (activityCallback != null) {
			activityCallback.onPause();
		}
	}

	public void onStop() {
		if (activityCallback != null) {
			activityCallback.onStop();
		}
	}

	public void onRestart() {
		if (activityCallback != null) {
			activityCallback.onRestart();
		}
	}

	public void onDestroy() {
		if (activityCallback != null) {
			activityCallback.onDestroy();
		}
		// The account center is shut down even when no activity callback was registered.
		CKAccountCenter.getInstance().onDestroy();
	}
}
