/*
 * Game-side exit dialog hooks; CKSDK.exitGame calls showExit directly.
 */
package com.ck.sdk.interfaces;

public interface ExitIAPListener {

	void showExit();

	void onFinish();

	void onCancle();
}
