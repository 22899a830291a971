/*
 * Outcome of CKUser.sendUserDataToCkServer, usually delivered on the main thread.
 */
package com.ck.sdk.interfaces;

public interface SendUserDataCallBack {

	void sendUserDataSuccess();

	void sendUserDataFail(String msg);
}
