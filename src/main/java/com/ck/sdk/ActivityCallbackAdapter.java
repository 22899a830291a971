/*
 * No-op hooks for Activity lifecycle events; CKSDK forwards each event to the instance set through
 * setActivityCallback, and a subclass overrides only those it needs.
 */
package com.ck.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * 渠道 SDK 需要的 Activity 生命周期回调, 按需覆盖
 */
public class ActivityCallbackAdapter {

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onDestroy() {
	}
}
