/*
 * Starts the game: stores this activity as GameUtil's context, initializes the SDK through
 * SDKHelper, and logs in only when initialization has reported success by the time init returns.
 * Each lifecycle, new-intent, configuration and activity-result callback is then passed on to the
 * SDKHelper method of the same name, always after the superclass call, so the SDK sees the
 * activity's events in the same order.
 */
package com.meldelia.dahanghai.huawei;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.meldelia.seabattle.lib.sdk.SDKHelper;
import com.meldelia.seabattle.lib.sdk.SDKInitCallback;
import com.meldelia.seabattle.lib.sdk.SDKLoginCallback;
import com.meldelia.seabattle.lib.utils.GameLog;
import com.meldelia.seabattle.lib.utils.GameUtil;

/**
 * 游戏入口: 初始化 SDK, 成功后登录, 并把生命周期转给 SDKHelper
 */
public class MainActivity extends Activity {

    /**
     * Stays false unless the init callback reports true; it is read once, right after
     * SDKHelper.init returns.
     */
    private boolean initSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before SDK init, so any GameUtil.getText call made during setup finds a context.
        GameUtil.setContext(this);
        SDKHelper.init(this, new SDKInitCallback() {
            @Override
            public void onInitSuccess(boolean success) {
                initSuccess = success;
            }
        });
        // Login runs only if the callback fired before init returned; a callback that arrives
        // later sets the field but starts no login.
        if (initSuccess) {
            SDKHelper.login(this, "0", new SDKLoginCallback() {
                @Override
                public void onLoginResult(Bundle result) {
                    GameLog.logInfo("login result = " + result);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKHelper.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKHelper.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKHelper.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKHelper.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKHelper.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKHelper.onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKHelper.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKHelper.onActivityResult(this, requestCode, resultCode, data);
    }
}
