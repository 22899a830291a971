/*
 * Namespace for a payment callback that reports success or failure with no result data.
 */
package com.ck.sdk.interfaces;

public interface ThirdPay {

	interface Callback {
		void onPaySuccess();

		void onPayFailed();
	}
}
