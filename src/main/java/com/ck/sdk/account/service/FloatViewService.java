/*
 * Bound service whose binder hands back the service object itself, so a client bound in the same
 * process can call it directly through getService.
 */
package com.ck.sdk.account.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 浮标服务, 由 CKAccountCenter 启动并绑定
 */
public class FloatViewService extends Service {

    private final FloatViewServiceBinder mBinder = new FloatViewServiceBinder();

    public class FloatViewServiceBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
