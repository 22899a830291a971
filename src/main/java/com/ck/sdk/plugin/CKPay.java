/*
 * Singleton that forwards payment to UPMPSDK with the Activity stored by CKSDK.init, so init must
 * run first.
 */
package com.ck.sdk.plugin;

import com.ck.sdk.CKSDK;
import com.ck.sdk.PayParams;
import com.ck.sdk.UPMPSDK;

public class CKPay {

	private static CKPay instance;

	private CKPay() {

	}

	public static CKPay getInstance() {
		if (instance == null) {
			instance = new CKPay();
		}
		return instance;
	}

	public void pay(PayParams params) {
		UPMPSDK.getInstance().pay(CKSDK.getInstance().getContext(), params);
	}
}
