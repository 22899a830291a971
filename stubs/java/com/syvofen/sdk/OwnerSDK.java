/*
 * Stand-in for the Owner login platform's SDK (a sign-in and billing service, not rebuilt here).
 * login signs in one local user of the app given to init and reports LOGIN_ACTION_CODE with its
 * open_id, a new token and the time; pay answers unpaid with PAY_ACTION_CODE.
 */
package com.syvofen.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class OwnerSDK {

    public static final int LOGIN_ACTION_CODE = 1000;
    public static final int PAY_ACTION_CODE = 1001;

    private static final String TAG = "OwnerSDK";
    private static String appId;

    public static void init(String id, String appKey, String channel, Context context) {
        appId = id;
        Log.i(TAG, "init " + id);
    }

    public static void login(int requestCode, OwnerSDKEventsListener listener, Context context) {
        Intent data = new Intent();
        data.putExtra("open_id", "local_" + appId);
        data.putExtra("token", UUID.randomUUID().toString());
        data.putExtra("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        listener.onEventDispatch(LOGIN_ACTION_CODE, data);
    }

    public static void pay(int requestCode, String name, String desc, int price, String orderNums,
                           OwnerSDKEventsListener listener, Context context) {
        Intent data = new Intent();
        data.putExtra("order", orderNums);
        data.putExtra("result", "unpaid");
        data.putExtra("msg", "order " + orderNums + " was not paid: no payment on this host");
        listener.onEventDispatch(PAY_ACTION_CODE, data);
    }
}
