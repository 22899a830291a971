/*
 * Stand-in for UnionPay's payment plug-in (a billing service, not rebuilt here). The plug-in is
 * never installed on this host, so startPay answers "not installed" (-1) and nothing is paid;
 * installUPPayPlugin only logs.
 */
package com.unionpay;

import android.content.Context;
import android.util.Log;

public class UPPayAssistEx {

    private static final String TAG = "UPPayAssistEx";
    private static final int PLUGIN_NOT_INSTALLED = -1;

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        Log.i(TAG, "startPay tn=" + tn + " mode=" + mode + ": plug-in not installed");
        return PLUGIN_NOT_INSTALLED;
    }

    public static void installUPPayPlugin(Context context) {
        Log.i(TAG, "installUPPayPlugin");
    }
}
