/*
 * Exercises SDK utility code under Robolectric: cell-location parsing from a shadowed
 * TelephonyManager, system-window creation and removal per orientation, SdkTools signing and form
 * helpers, and OkHttp request builders aimed at the local server from AppHost. Network tests fire
 * a request and then spin AppHost.idleUntil until the Rec callback holds an answer or an error, so
 * assertions run only after the response has been delivered. Tests that install their own
 * OkHttpClient call AppHost.server() in a finally block once they are done.
 */
package com.ck.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ck.sdk.AppHost;
import com.ck.sdk.bean.CellInfo;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.http.okhttp.OkHttpUtils;
import com.ck.sdk.account.http.okhttp.builder.HeadBuilder;
import com.ck.sdk.account.http.okhttp.callback.Callback;
import com.ck.sdk.utils.mobile.MyUtil;
import com.syvofen.middleware.SdkTools;
import com.youai.sdk.asyhttp.AsyncHttpClient;
import com.youai.sdk.asyhttp.AsyncHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /** Records the answer of a request: "status|body", or the error. */
    private static class Rec extends Callback<String> {
        /**
         * Stays null until onResponse runs; tests poll it together with error to know the call has
         * finished either way.
         */
        String answer;
        Exception error;

        @Override
        public String parseNetworkResponse(Response response, int id) throws Exception {
            // An empty body yields "200|", which the HEAD test expects, and the four-character
            // "200|" prefix is what the quick-register test strips with substring(4) before
            // parsing the JSON.
            return response.code() + "|" + response.body().string();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            error = e;
        }

        @Override
        public void onResponse(String response, int id) {
            answer = response;
        }
    }

    /**
     * Sets both the operator string and the cell location on the shadowed TelephonyManager before
     * reading them back through CellLocationUtil, so each test controls exactly what getCellInfo
     * sees; location may be null.
     */
    private static CellInfo cell(String operator, android.telephony.CellLocation location) {
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperator(operator);
        shadowOf(tm).setCellLocation(location);
        return CellLocationUtil.getCellInfo(app);
    }

    @Test
    public void gsmCellGivesCodesLacAndCid() {
        GsmCellLocation gsm = new GsmCellLocation();
        gsm.setLacAndCid(4101, 26710);
        CellInfo info = cell("46001", gsm);
        // "46001" splits after three digits: "460" becomes the country code and the remaining "01"
        // the network code.
        assertEquals("460", info.mobileCountryCode);
        assertEquals("01", info.mobileNetworkCode);
        assertEquals("4101", info.locationAreaCode);
        assertEquals("26710", info.cellId);
        assertEquals("gsm", info.signalType);
    }

    @Test
    public void cdmaCellAndShortOrEmptyOperators() {
        CdmaCellLocation cdma = new CdmaCellLocation();
        // Arguments are base station id 7, latitude 0, longitude 0, system id 13824 and network id
        // 2, which come back below as bid, sid and nid.
        cdma.setCellLocationData(7, 0, 0, 13824, 2);
        CellInfo info = cell("460", cdma);
        // A three-character operator such as "460" gives empty country and network codes rather
        // than "460" and "".
        assertEquals("", info.mobileCountryCode);
        assertEquals("", info.mobileNetworkCode);
        assertEquals("7", info.bid);
        assertEquals("13824", info.sid);
        assertEquals("2", info.nid);
        assertEquals("cdma", info.signalType);
        // With an empty operator and no location both codes are empty and signalType stays null.
        info = cell("", null);
        assertEquals("", info.mobileCountryCode + info.mobileNetworkCode);
        assertNull(info.signalType);
    }

    /**
     * The layout id is resolved by name, so a misspelt layout yields 0 and fails the match; the
     * cast holds only because the view was added through the window manager.
     */
    private static WindowManager.LayoutParams shownWindow(Activity activity, RelativeLayout view, String layout) {
        assertTrue(view.getParent() != null);
        assertEquals(MyUtil.getLayoutId(activity, layout), view.getSourceLayoutResId());
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void systemWindowsComeAndGo() {
        Activity activity = AppHost.launch().get();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        assertFalse(MyUtil.isLandscape(activity));
        RelativeLayout dialog = MyUtil.createSystemWindow(activity);
        WindowManager.LayoutParams lp = shownWindow(activity, dialog, "window_dialog_portrait");
        // Portrait uses 95% of the width and 80% of the height, truncated by the int cast: a
        // 480-pixel width gives 456.
        assertEquals((int) (dm.widthPixels * 0.95), lp.width);
        assertEquals((int) (dm.heightPixels * 0.8), lp.height);
        // Passing 1 selects the full-screen translucent window instead of the sized dialog.
        RelativeLayout full = MyUtil.createSystemWindow(activity, 1);
        lp = shownWindow(activity, full, "window_transparent");
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, lp.width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, lp.height);
        assertEquals(PixelFormat.TRANSLUCENT, lp.format);
        assertEquals(1f, lp.alpha, 0f);
        MyUtil.removeSystemWindow(activity, dialog);
        MyUtil.removeSystemWindow(activity, full);
        // Parents are checked only after AppHost.idle(), giving any posted removal time to run.
        AppHost.idle();
        assertNull(dialog.getParent());
        assertNull(full.getParent());
        assertTrue(MyUtil.getDrawableId(activity, "ck_account_nav_back") != 0);
        // An unknown layout name resolves to 0 rather than throwing.
        assertEquals(0, MyUtil.getLayoutId(activity, "no_such_layout"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeDialogWindow() {
        Activity activity = AppHost.launch().get();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        assertTrue(MyUtil.isLandscape(activity));
        WindowManager.LayoutParams lp = shownWindow(activity, MyUtil.createSystemWindow(activity),
                "window_dialog_landscape");
        // The land qualifier picks the landscape layout, where the width drops to 80%, the same
        // share as the height.
        assertEquals((int) (dm.widthPixels * 0.8), lp.width);
        assertEquals((int) (dm.heightPixels * 0.8), lp.height);
    }

    @Test
    public void sdkToolsSignAndBindForm() throws Exception {
        AppHost.launch();
        SdkTools.init("YOUR_APP_ID", "YOUR_APP_KEY");
        HashMap<String, Object> params = new HashMap<>();
        params.put("b", 2);
        params.put("a", "x");
        // The expected sign sorts the params by key, joins them as key=value with "&", appends "&"
        // and the app key, then takes the MD5: {b=2, a=x} gives "a=x&b=2&YOUR_APP_KEY". The %032x
        // format keeps leading zeros as 32 lowercase hex digits.
        byte[] digest = MessageDigest.getInstance("MD5").digest("a=x&b=2&YOUR_APP_KEY".getBytes());
        assertEquals(String.format("%032x", new BigInteger(1, digest)), SdkTools.getSign(params));
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest("abc".getBytes()))), SdkTools.md5("abc"));
        // Even with null, addCommon returns a map carrying app_id and a positive timestamp string.
        HashMap<String, Object> common = SdkTools.addCommon(null);
        assertEquals("YOUR_APP_ID", common.get("app_id"));
        assertTrue(Long.parseLong((String) common.get("timestamp")) > 0);
        // The bytes come from the default charset, and read must decode them back to the same
        // non-ASCII string.
        assertEquals("héllo", SdkTools.read(new ByteArrayInputStream("héllo".getBytes())));
        assertNull(SdkTools.read(null));
        assertNull(SdkTools.getSign(null));
        // The one-element array lets the anonymous handler store the status that the lambda polls.
        // No assertion follows: the test passes once idleUntil sees 200.
        final int[] status = {0};
        new AsyncHttpClient().post(AppHost.server().url() + "/service/user/register",
                SdkTools.addBindParams("ck8u", "pw", "1", "l1"), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        status[0] = statusCode;
                    }
                });
        AppHost.idleUntil(() -> status[0] == 200);
    }

    @Test
    public void headRequestGetsItsAnswer() {
        AppHost.launch();
        Rec rec = new Rec();
        new HeadBuilder().url(ApiClient.HOST + "/ck8/head").tag("ck8").build().execute(rec);
        AppHost.idleUntil(() -> rec.answer != null || rec.error != null);
        // A HEAD response carries no body, so only the status and the separator remain.
        assertEquals("200|", rec.answer);
    }

    @Test
    public void cancelTagStopsTaggedCall() throws Exception {
        AppHost.launch();
        // A backlog-1 socket on a free loopback port is never read or written, so the request
        // stays pending until it is canceled.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            OkHttpUtils.initClient(new OkHttpClient());
            Rec rec = new Rec();
            Object tag = new Object();
            new HeadBuilder().url("http://127.0.0.1:" + silent.getLocalPort() + "/").tag(tag).build().execute(rec);
            // Canceling with the same tag object must end the pending call through onError,
            // leaving answer null.
            new ApiClient().cancelTag(tag);
            AppHost.idleUntil(() -> rec.error != null);
            assertNull(rec.answer);
        } finally {
            AppHost.server();
        }
    }

    @Test
    public void quickRegisterMakesTheAccount() throws Exception {
        AppHost.launch();
        Rec rec = new Rec();
        ApiClient.qucikRegister("ck8digest", rec);
        AppHost.idleUntil(() -> rec.answer != null || rec.error != null);
        // The code assumes a three-digit status. The reply must name the new user, and the server
        // must hold exactly the digest string that was passed in.
        String name = new JSONObject(rec.answer.substring(4)).getJSONObject("user").getString("username");
        assertTrue(AppHost.server().hasAccount(name));
        assertEquals("ck8digest", AppHost.server().passwordDigest(name));
    }
}
