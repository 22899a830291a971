/*
 * Connects the game to the CK SDK through static methods, with a second login path through the
 * Owner SDK when CKUser.isLoinToCp() is true. init registers one CK listener and, on the Owner
 * path, initializes the Owner SDK, so it has to run before login. login stores the activity and
 * callback in static fields that both login paths read later to report a result Bundle. Logout,
 * exit and role data are forwarded to the CK plugins. Most activity lifecycle calls are passed to
 * CKSDK, and the rest do nothing.
 */
package com.meldelia.seabattle.lib.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.ck.sdk.CKSDK;
import com.ck.sdk.ICKSDKListener;
import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.interfaces.SendUserDataCallBack;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.meldelia.seabattle.lib.utils.GameLog;
import com.meldelia.seabattle.lib.utils.GameUtil;
import com.syvofen.middleware.OwnerSdkHelper;
import com.syvofen.sdk.OwnerSDK;
import com.syvofen.sdk.OwnerSDKEventsListener;

public class SDKHelper {

    /**
     * Set by login and read by both login paths; while it is null, login results are dropped.
     */
    private static SDKLoginCallback loginCallback = null;
    /**
     * Set by setLogoutCallback or by switchAccount on the CK logout path; CK onLogout notifies it.
     */
    private static SDKAccountCallback accountCallback = null;
    /**
     * Stored by login for the Owner path, where it is passed to sendUserDataToCkServer.
     */
    private static Activity gameActivity = null;

    /**
     * These three hold the values from the latest Owner login event and are overwritten by each
     * one; the token is reported to the game under the key "sign".
     */
    private static String sdkToken = null;
    private static String sdkTimestamp = null;
    private static String sdkUserId = null;

    /**
     * Handles Owner SDK events, but only LOGIN_ACTION_CODE (login finished) is acted on; the user
     * id is sent to the CK server before the game hears of the login.
     */
    private static OwnerSDKEventsListener finishLoginListener = new OwnerSDKEventsListener() {
        @Override
        public void onEventDispatch(int event, Intent data) {
            // 登录完成事件
            if (event == OwnerSDK.LOGIN_ACTION_CODE) {
                sdkToken = data.getStringExtra("token");
                sdkTimestamp = data.getStringExtra("timestamp");
                sdkUserId = data.getStringExtra("open_id");
                GameLog.logInfo("timestamp = " + sdkTimestamp + "; open_id = " + sdkUserId);

                // An open_id of "0" starts the Owner login again with the same listener, passing
                // false, as login does when forceDialog is "1"; every such event starts one more
                // attempt.
                if (sdkUserId.equals("0")) {
                    OwnerSdkHelper.login(false, finishLoginListener);
                } else {
                    //second step:上传用户id到service
                    CKUser.getInstance().sendUserDataToCkServer(gameActivity, sdkUserId, "", new SendUserDataCallBack() {

                        @Override
                        public void sendUserDataSuccess() {
                            // Uses the same keys as the CK path's login Bundle, except "other",
                            // which this path does not set.
                            Bundle result = new Bundle();
                            result.putString("result", String.valueOf(true));
                            result.putString("openId", sdkUserId);
                            result.putString("timestamp", sdkTimestamp);
                            result.putString("sign", sdkToken);

                            if (loginCallback != null) {
                                loginCallback.onLoginResult(result);
                            }
                        }

                        @Override
                        public void sendUserDataFail(String token) {
                            // On failure only "result" = "false" and "msg" are set, and "msg"
                            // holds the string the SDK passes back.
                            Bundle result = new Bundle();
                            result.putString("result", String.valueOf(false));
                            result.putString("msg", token);
                            if (loginCallback != null) {
                                loginCallback.onLoginResult(result);
                            }
                        }
                    });
                }
            }
        }

    };

    public static void callSdkEvent(Activity context, Bundle params) {

    }

    /**
     * Always false, so the game is told there is no channel center; openChannelCenter does nothing
     * either way.
     */
    public static boolean hasChannelCenter() {
        return false;
    }

    public static void init(final Activity context, final SDKInitCallback callback) {
        // Only init, login and logout events reach the game from this listener; account switching,
        // auth, generic results and pay results are ignored.
        CKSDK.getInstance().setSDKListener(new ICKSDKListener() {

            @Override
            public void onInitResult(InitResult result) {
                // Reports success as true whatever the InitResult holds.
                if (callback != null) {
                    callback.onInitSuccess(true);
                }
            }

            @Override
            public void onLoginResult(LoginResult result) {

                Bundle loginInfo = new Bundle();
                loginInfo.putString("result", String.valueOf(true));
                loginInfo.putString("openId", result.getUid());
                // The timestamp comes from the device clock in milliseconds at the moment of the
                // callback, not from the SDK.
                loginInfo.putString("timestamp", String.valueOf(System.currentTimeMillis()));
                loginInfo.putString("sign", result.getToken());

                // Builds a JSON string from SDK values: gameId "12" and channel "3" give
                // {"gameId":"12","channelId":"3"}. The values are not escaped.
                String loginType = String.format("{\"gameId\":\"%s\",\"channelId\":\"%s\"}", result.getGameId(), result.getChannel());
                loginInfo.putString("other", loginType);
                if (loginCallback != null) {
                    loginCallback.onLoginResult(loginInfo);
                }
            }


            @Override
            public void onLogout() {
                if (accountCallback != null) {
                    accountCallback.onLogoutSuccess();
                }
            }

            @Override
            public void onSwitchAccount() {
            }

            @Override
            public void onAuthResult(boolean success, int code, String desc, String extra) {

            }

            @Override
            public void onSwitchAccount(LoginResult loginResult) {

            }

            @Override
            public void onResult(int code, String msg) {

            }

            // Because this is empty, pay does not report any outcome back to the game through this
            // class.
            @Override
            public void onPayResult(PayResult payResult) {
            }
        });

        CKSDK.getInstance().init(context);

        //设置游戏类型
        CKUser.getInstance().setGameType(1);
        GameLog.logInfo("===isLoginToCp = " + CKUser.getInstance().isLoinToCp());

        // The same check in login and switchAccount picks the path, so the Owner SDK is
        // initialized only when it will be used.
        if (CKUser.getInstance().isLoinToCp()) {
            //初始化OwnerSDK
            OwnerSdkHelper.init(context, "YOUR_APP_ID", "YOUR_APP_KEY");
        }
    }

    /**
     * forceDialog must not be null. "1" passes false to the Owner login and any other value passes
     * true; the CK path ignores it.
     */
    public static void login(Activity context, String forceDialog, SDKLoginCallback callback) {
        // Both fields are stored before login starts because the asynchronous listeners read them
        // later.
        gameActivity = context;
        loginCallback = callback;
        if (CKUser.getInstance().isLoinToCp()) {
            OwnerSdkHelper.login(!forceDialog.equals("1"), finishLoginListener);
        } else {
            CKUser.getInstance().login();
        }
    }

    /**
     * This method and the ones below forward activity events to CKSDK; the empty ones have nothing
     * to forward.
     */
    public static void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        CKSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Activity context, Configuration newConfig) {
        CKSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public static void onDestroy(Activity context) {
        CKSDK.getInstance().onDestroy();
    }

    public static void onNewIntent(Activity context, Intent intent) {
        CKSDK.getInstance().onNewIntent(intent);
    }

    public static void onPause(Activity context) {
        CKSDK.getInstance().onPause();
    }

    public static void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onRestart(Activity context) {
        CKSDK.getInstance().onRestart();
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public static void onResume(Activity context) {
        CKSDK.getInstance().onResume();
    }

    public static void onSaveInstanceState(Bundle outState) {
    }

    public static void onStart(Activity context) {
        CKSDK.getInstance().onStart();
    }

    public static void onStop(Activity context) {
        CKSDK.getInstance().onStop();
    }

    public static void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
    }

    public static void openChannelCenter(Activity context) {
    }

    public static void pay(Activity context, Bundle params) {
        PayParams payParams = new PayParams();
        payParams.setProductId(params.getString("productID"));
        // amount must be a whole-number string: "6" gives 600 (times 100), and "6.5" or null makes
        // parseInt throw before pay is called.
        payParams.setPrice(Integer.parseInt(params.getString("amount")) * 100);
        payParams.setProductName(params.getString("productName"));
        payParams.setProductDesc(params.getString("productDesc"));
        // The "custom" value travels with the payment as its extension.
        payParams.setExtension(params.getString("custom"));

        CKPay.getInstance().pay(payParams);
    }

    public static void setLogoutCallback(SDKAccountCallback listener) {
        accountCallback = listener;
    }

    public static void showExitDialog(Activity context, final SDKExitCallback callback) {
        // showExit asks the game to show its own exit tips, onFinish asks it to quit, and cancel
        // does nothing.
        CKSDK.getInstance().exitGame(new ExitIAPListener() {
            @Override
            public void showExit() {
                if (callback != null) {
                    callback.onShowGameExitTips();
                }
            }
            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onExitApplication();
                }
            }
            @Override
            public void onCancle() {
            }
        });
    }

    //上传数据
    public static void submitRoleData(Activity context, final Bundle params) {
        // serverID and serverName fill both the zone and the server fields; the game name comes
        // from the "app_name" text.
        UserExtraData extraData = new UserExtraData();
        extraData.setRoleID(params.getString("roleID"));
        extraData.setRoleName(params.getString("roleName"));
        extraData.setRoleLevel(params.getString("roleLevel"));
        extraData.setGameName(GameUtil.getText("app_name"));
        extraData.setZoneId(params.getString("serverID"));
        extraData.setZoneName(params.getString("serverName"));
        extraData.setServerID(params.getString("serverID"));
        extraData.setServerName(params.getString("serverName"));
        GameLog.logInfo(extraData.toString());
        CKUser.getInstance().submitExtraData(extraData);
    }

    public static void switchAccount(Activity context, SDKAccountCallback listener) {
        // A real CK logout runs only on the CK path when the SDK supports it; the listener then
        // hears of it later through onLogout. Otherwise the listener is told at once, and
        // accountCallback stays unchanged.
        if (!CKUser.getInstance().isLoinToCp() && CKUser.getInstance().isSupportLogout()) {
            accountCallback = listener;
            CKUser.getInstance().logout();
        } else {
            if (listener != null) {
                listener.onLogoutSuccess();
            }
        }
    }

}
