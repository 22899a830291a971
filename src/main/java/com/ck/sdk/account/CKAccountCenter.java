/*
 * Singleton entry point for the account UI. init keeps the host Activity and parameters, starts
 * and binds FloatViewService, and checks the API host on a background thread. If the primary name
 * does not resolve, that check switches ApiClient.HOST to a backup. login and showAccountCenter
 * both use the Activity stored by init, so init must be called first.
 */
package com.ck.sdk.account;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.ck.sdk.account.activity.AccountCenterActivity;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.callback.UserCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.service.FloatViewService;
import com.ck.sdk.account.widget.LoginDialog;
import com.ck.sdk.utils.LogUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class CKAccountCenter {

	protected final static String TAG = CKAccountCenter.class.getSimpleName();
	private static CKAccountCenter instance;

	private CKAccountCenter() {

	}

	public static CKAccountCenter getInstance() {
		if (instance == null) {
			instance = new CKAccountCenter();
		}
		return instance;
	}

	/**
	 * Set only while bound, through mServiceConnection; showFloatingView checks it for null.
	 */
	private FloatViewService mFloatViewService;
	private Activity mActivity;
	private InitParam initParam;

	public void init(Activity activity, InitParam initParam) {
		this.mActivity = activity;
		this.initParam = initParam;
		// 初始化 浮标
		this.initFloatView();
		checkHostEffective(activity);
	}

	private void initFloatView() {
		Intent intent = new Intent(mActivity, FloatViewService.class);
		mActivity.startService(intent);
		// Because the service is both started and bound, it keeps running after unbind until
		// stopService; destrorFloatView calls both.
		mActivity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	public void login(final UserCallback userCallback) {
		LoginDialog loginDialog = new LoginDialog(mActivity, userCallback);
		loginDialog.show();
		// The callback is also stored in AccountCenterActivity's static field so its logout can
		// report back through it.
		AccountCenterActivity.userCallback  = userCallback;
	}

	//展示浮标
	public void showFloatingView() {
		Log.i("test  mFloatViewService", mFloatViewService+"");
		if (mFloatViewService != null) {
			LogUtil.iT("", "展示账号界面(对无法显示浮标的手机提供账号界面展示)");
		}
	}

	public void hideFloatingView() {

	}

	public void onDestroy() {
		destrorFloatView();
	}

	private void destrorFloatView() {
		// Any exception is swallowed, for example the one unbindService throws when the connection
		// is not registered.
		try {
			mActivity.stopService(new Intent(mActivity, FloatViewService.class));
			mActivity.unbindService(mServiceConnection);
		} catch (Exception e) {

		}
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			mFloatViewService = ((FloatViewService.FloatViewServiceBinder) iBinder).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mFloatViewService = null;
			Log.i("test", "onServiceDisconnected ");
		}
	};

	public InitParam getInitParam() {
		return initParam;
	}

	static String username;
	static String token;

	// 检查主域名能否解析，不能时切换到备用域名
	public void checkHostEffective(Context context) {

		// The lookup runs on a new thread, so requests sent before it finishes use whatever
		// ApiClient.HOST already holds.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String host = "api.primary.example";
				try {
					InetAddress.getByName(host);
					LogUtil.iT(TAG, host + " 域名能通，有效");
				} catch (UnknownHostException e) {
					e.printStackTrace();
					LogUtil.iT(TAG, host + " 域名不通");
					// Only an UnknownHostException switches the host. The change is global, and
					// nothing here switches it back.
					ApiClient.HOST = "https://api.backup.example";
				}
			}
		}).start();

	}

	public void showAccountCenter() {
		LogUtil.iT( "CKAccountCenter", "showAccountCenter called");
		Intent intent = new Intent(mActivity, AccountCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}
}
