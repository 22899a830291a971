/*
 * Drives the pay flow on Robolectric: start launches the app with key/value config pairs through
 * AppHost, logs in, and installs an ICKSDKListener that keeps the last onResult message and the
 * last PayResult. Each pay goes through SDKHelper.pay; its start is seen as a new log line under
 * the UPPayAssistEx tag, and its order as the newest body the server got at /ck/pay/order.
 * Outcomes are fed back as SDKHelper.onActivityResult calls whose Intent carries a pay_result
 * extra.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ck.sdk.interfaces.ThirdPay;
import com.meldelia.seabattle.lib.sdk.SDKHelper;
import com.syvofen.middleware.OwnerSdkHelper;
import com.syvofen.sdk.OwnerSDKEventsListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Logged in by start (and created at the server when missing); each order's username must
     * equal it.
     */
    private static final String USER = "ck7payer";
    /**
     * Last PayResult seen by the listener; stays null unless a pay succeeds.
     */
    private PayResult paid;
    /**
     * Last onResult message; tests set it back to null to prove that nothing more was reported.
     */
    private String result;
    private Activity activity;

    /** Ends a pending order, as UPMPSDK outlives the test. */
    @After
    public void endPendingOrder() {
        // Tests that launch without start, such as the owner-pay test, leave this null and skip
        // the cancel.
        if (activity != null) {
            payResult("cancel");
        }
    }

    /**
     * Pairs go straight to AppHost.launch, which sets each key to the value after it over the
     * configuration file's values, so the count must be even.
     */
    private void start(String... config) {
        activity = AppHost.launch(config).get();
        AppHost.login(activity, USER, "ck7pass1");
        // Installed after login, so only pay-time results are recorded; the other callbacks
        // deliberately do nothing.
        CKSDK.getInstance().setSDKListener(new ICKSDKListener() {
            public void onInitResult(InitResult r) { }
            public void onLoginResult(LoginResult r) { }
            public void onLogout() { }
            public void onSwitchAccount() { }
            public void onSwitchAccount(LoginResult r) { }
            public void onAuthResult(boolean b, int code, String desc, String extra) { }
            public void onResult(int code, String msg) { result = msg; }
            public void onPayResult(PayResult r) { paid = r; }
        });
    }

    /** Pays through SDKHelper and waits for UnionPay's start; returns the order sent. */
    private JSONObject pay() {
        // Counted first, so the wait below is for this pay's start and not for one left by an
        // earlier pay in the same test.
        final int started = startLogs().size();
        // Amount "6" reaches the server as price 600, as the first test asserts, so the amount is
        // sent multiplied by 100.
        SDKHelper.pay(activity, bundle("6"));
        AppHost.idleUntil(() -> startLogs().size() > started);
        List<JSONObject> orders = AppHost.server().received("/ck/pay/order");
        // The server keeps every order it received, so the last one is the order this pay sent.
        return orders.get(orders.size() - 1);
    }

    private static Bundle bundle(String amount) {
        Bundle b = new Bundle();
        b.putString("productID", "ck7.gold");
        b.putString("amount", amount);
        b.putString("productName", "金币");
        b.putString("productDesc", "60 金币");
        b.putString("custom", "ck7ext");
        return b;
    }

    private static List<ShadowLog.LogItem> startLogs() {
        return ShadowLog.getLogsForTag("UPPayAssistEx");
    }

    private static String lastStart() {
        return lastLog("UPPayAssistEx");
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * Sends request code 0 and result code 0; a null value sends a null Intent, which the SDK
     * reports as "data null".
     */
    private void payResult(String value) {
        SDKHelper.onActivityResult(activity, 0, 0,
                value == null ? null : new Intent().putExtra("pay_result", value));
    }

    @Test
    public void payOrdersByPaySdkNameAndOffersToInstallUnionPay() throws Exception {
        // CK_PAY_SDK_NAME set to 1 makes the order carry sdkName "unionpay".
        start("CK_PAY_SDK_NAME", "1");
        JSONObject order = pay();

        assertEquals("unionpay", order.getString("sdkName"));
        assertEquals("ck7.gold", order.getString("productId"));
        assertEquals(600, order.getInt("price"));
        assertEquals("ck7ext", order.getString("extension"));
        assertEquals(USER, order.getString("username"));
        // The second space-separated word of the start log is the tn; it must also show up in the
        // last order log, which ties the started payment to the fetched order.
        String tn = lastStart().split(" ")[1];
        assertTrue(tn.length() > 3 && lastLog("GetOrderHttpAsyncTask").contains(tn));

        // With no UnionPay plug-in installed, the start is followed by an install prompt.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("提示", shadow.getTitle().toString());
        assertEquals("完成购买需要安装银联支付控件，是否安装？", shadow.getMessage().toString());
        // Here the negative button is the one that installs: the assertions expect an
        // installUPPayPlugin log and the prompt closed.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertEquals("installUPPayPlugin", lastStart());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ordersGoV1WithoutTheFlagOrForApp1064AndTestModeUses01() throws Exception {
        // Default configuration: no sdkName in the order, and mode 00.
        start();
        assertFalse(pay().has("sdkName"));
        assertTrue(lastStart().endsWith("mode=00: plug-in not installed"));

        // Calling start again relaunches and logs in again; app id 1064 keeps the order without
        // sdkName despite the flag, and CK_UPMP_TEST set to 1 switches the mode to 01.
        start("CK_PAY_SDK_NAME", "1", "CK_APP_ID", "1064", "CK_UPMP_TEST", "1");
        assertFalse(pay().has("sdkName"));
        assertTrue(lastStart().endsWith("mode=01: plug-in not installed"));
    }

    @Test
    public void successfulPayReachesTheListener() {
        start();
        pay();
        payResult("success");

        assertEquals("ck7.gold", paid.productId);
        assertEquals(600, paid.price);
        assertEquals("ck7ext", paid.extension);
        // A successful UnionPay pay reports pay SDK "124" together with the product, the price in
        // hundredths and the extension.
        assertEquals("124", paid.paySdk);
        assertTrue(lastLog("GetOrderHttpAsyncTask").contains("orderId=" + paid.orderId));
    }

    @Test
    public void refusedOrderAndFailedPaysReachTheListenerAsResults() {
        start();
        // An amount of "0" is refused before UnionPay starts, so the test waits for the listener's
        // message instead of a start log.
        SDKHelper.pay(activity, bundle("0"));
        AppHost.idleUntil(() -> result != null);
        assertEquals("订单金额无效", result);

        pay();
        payResult("fail");
        // A failed pay reports an empty message, not null.
        assertEquals("", result);
        pay();
        payResult("cancel");
        assertEquals("用户取消了支付", result);
        pay();
        payResult(null);
        assertEquals("支付失败 data null", result);
        result = null;
        // The first null result already ended the pay, so a second one reports nothing at all.
        payResult(null);
        assertNull(result);
        assertNull(paid);
    }

    @Test
    public void anotherActivitysResultLeavesThePayPending() {
        start();
        pay();
        // A result with request code 7 and no pay_result extra leaves the pay pending, and the
        // success sent afterwards still completes it.
        SDKHelper.onActivityResult(activity, 7, Activity.RESULT_OK, new Intent());
        assertNull(result);
        payResult("success");
        assertEquals("ck7.gold", paid.productId);
    }

    @Test
    public void payWithCallbackReportsToTheCallback() {
        start();
        final boolean[] failed = {false};
        PayParams params = new PayParams();
        params.setPrice(600);
        final int started = startLogs().size();
        // The Callback belongs to this single pay: its cancel goes to onPayFailed and not to the
        // listener.
        UPMPSDK.getInstance().pay(activity, params, new ThirdPay.Callback() {
            public void onPaySuccess() { }
            public void onPayFailed() { failed[0] = true; }
        });
        AppHost.idleUntil(() -> startLogs().size() > started);
        payResult("cancel");
        assertTrue(failed[0]);
        assertNull(result);

        failed[0] = false;
        // The next pay through SDKHelper reports to the listener again and leaves the earlier
        // Callback untouched.
        pay();
        payResult("cancel");
        assertFalse(failed[0]);
        assertEquals("用户取消了支付", result);
    }

    @Test
    public void ownerPayAnswersUnpaidToTheListener() {
        // CK_LOGIN_TO_CP set to 1; this test never calls start, so the @After cancel is skipped.
        AppHost.launch("CK_LOGIN_TO_CP", "1");
        final Intent[] got = new Intent[1];
        final int[] event = {0};
        // The listener is a shared static, so it is restored right after the pay; the assertions
        // rely on pay calling it before returning.
        OwnerSDKEventsListener before = OwnerSdkHelper.finishLoginListener;
        OwnerSdkHelper.finishLoginListener = (code, data) -> {
            event[0] = code;
            got[0] = data;
        };
        OwnerSdkHelper.pay("金币", "60 金币", 600, "ck7order");
        OwnerSdkHelper.finishLoginListener = before;

        // Event code 1001 carries the order id and result "unpaid" as Intent extras.
        assertEquals(1001, event[0]);
        assertEquals("ck7order", got[0].getStringExtra("order"));
        assertEquals("unpaid", got[0].getStringExtra("result"));
    }
}
