/*
 * Game-side receiver for SDK events. Implementors supply all eight methods; CKSDK forwards five of
 * them: onInitResult, onLoginResult, onLogout, onPayResult and onResult.
 */
package com.ck.sdk;

public interface ICKSDKListener {

	void onInitResult(InitResult result);

	void onLoginResult(LoginResult result);

	void onLogout();

	void onSwitchAccount();

	void onSwitchAccount(LoginResult result);

	void onAuthResult(boolean success, int code, String desc, String extra);

	void onResult(int code, String msg);

	void onPayResult(PayResult result);
}
