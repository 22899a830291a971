/*
 * Lazy singleton; each event becomes one info line such as 'login player1' under tag CKAppEvents,
 * with nothing kept between calls.
 */
package com.ck.sdk.plugin;

import com.ck.sdk.utils.LogUtil;

/**
 * 登录与注册事件, 只记录日志
 */
public class CKAppEvents {

	private static final String TAG = "CKAppEvents";
	private static CKAppEvents instance;

	private CKAppEvents() {

	}

	public static CKAppEvents getInstance() {
		if (instance == null) {
			instance = new CKAppEvents();
		}
		return instance;
	}

	public void login(String username) {
		LogUtil.iT(TAG, "login " + username);
	}

	public void register(String username) {
		LogUtil.iT(TAG, "register " + username);
	}
}
