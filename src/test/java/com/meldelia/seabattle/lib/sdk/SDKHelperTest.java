/*
 * Drives SDKHelper's entry points (init, login, account switch, role submission, exit dialog and
 * lifecycle forwarding) against a launched MainActivity and the local server from AppHost.
 * Assertions read what the server recorded, so request counts are taken before an action and
 * compared after it. Asynchronous results are awaited with idleUntil and captured in one-element
 * arrays or the heard field. Launches with CK_LOGIN_TO_CP set to "1" exercise the owner-platform
 * login path, whose state these tests read from the owner_sdk preferences.
 */
package com.meldelia.seabattle.lib.sdk;

import static com.ck.sdk.AppHost.idleUntil;
import static com.ck.sdk.AppHost.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ck.sdk.AppHost;
import com.ck.sdk.account.http.okhttp.OkHttpUtils;
import com.ck.sdk.account.service.FloatViewService;
import com.meldelia.dahanghai.huawei.MainActivity;
import com.syvofen.middleware.OwnerSdkHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class SDKHelperTest {

    /**
     * Reset before each switch, since one listener serves both halves of the switch test.
     */
    private boolean heard;

    private final SDKAccountCallback listener = new SDKAccountCallback() {
        @Override
        public void onLogoutSuccess() {
            heard = true;
        }
    };

    @Test
    public void initStartsAndBindsTheAccountCenterAndReportsSuccess() {
        Activity activity = AppHost.launch().get();
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService consumes its queue, so draining it here leaves only the start
        // triggered by init for the check below.
        while (shadowOf(app).getNextStartedService() != null) {
            // the launch's own start
        }
        final boolean[] success = {false};
        SDKHelper.init(activity, new SDKInitCallback() {
            @Override
            public void onInitSuccess(boolean ok) {
                success[0] = ok;
            }
        });
        assertEquals(FloatViewService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertTrue(success[0]);
    }

    @Test
    public void switchAccountLogsOutAtTheServerOrAtOnceOnTheOwnerPlatform() {
        Activity activity = AppHost.launch("CK_LOGIN_TO_CP", "1").get();
        heard = false;
        SDKHelper.switchAccount(activity, listener);
        // On the owner path the logout is reported at once, so heard is checked without idling.
        assertTrue(heard);

        activity = AppHost.launch().get();
        AppHost.login(activity, "ck6switch", "pass123");
        heard = false;
        SDKHelper.switchAccount(activity, listener);
        idleUntil(() -> heard);
        // On the ordinary path the logout goes to the server, and it is proven by the user's token
        // being gone there.
        assertNull(server().token("ck6switch"));
        SDKHelper.setLogoutCallback(null);
    }

    /**
     * Blocks until the login callback delivers its Bundle. These tests pass "0" to use the saved
     * account and "1" to go through the Owner SDK's own login.
     */
    private static Bundle login(Activity activity, String forceDialog) {
        final Bundle[] result = {null};
        SDKHelper.login(activity, forceDialog, new SDKLoginCallback() {
            @Override
            public void onLoginResult(Bundle b) {
                result[0] = b;
            }
        });
        idleUntil(() -> result[0] != null);
        return result[0];
    }

    private static boolean uploaded(String uid) {
        for (JSONObject o : server().received("/ck/user/data")) {
            if (uid.equals(o.optString("uid"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void ownerLoginRegistersOnceThenLogsInSignedAndRetriesThroughTheOwnerSdk() {
        Activity activity = AppHost.launch("CK_LOGIN_TO_CP", "1").get();
        SharedPreferences saved = activity.getSharedPreferences("owner_sdk", 0);
        // The launch itself logs in on this path, so its open id and upload are awaited before the
        // counts below are taken.
        idleUntil(() -> saved.contains("open_id"));
        String launchId = saved.getString("open_id", "");
        idleUntil(() -> uploaded(launchId));

        // first login of its own: a one-click account, saved and sent to CK
        saved.edit().clear().commit();
        // Clearing the preferences and rerunning init makes the next login a first-time one.
        SDKHelper.init(activity, null);
        int registered = server().received("/service/user/register").size();
        Bundle first = login(activity, "0");
        // Exactly one new register request is expected, and later logins must not add another.
        assertEquals(registered + 1, server().received("/service/user/register").size());
        String openId = saved.getString("open_id", "");
        // The server maps the saved login_key to the same open id that was stored locally.
        assertEquals(openId, server().ownerOpenId(saved.getString("login_key", "")));
        assertNotEquals(launchId, openId);
        assertEquals("true", first.getString("result"));
        assertEquals(openId, first.getString("openId"));
        assertNotNull(first.getString("timestamp"));
        assertNotNull(first.getString("sign"));
        assertTrue(uploaded(openId));

        // account saved: the signed login
        int logins = server().received("/sdk/login/json").size();
        Bundle next = login(activity, "0");
        // With an account saved, the login makes exactly one signed /sdk/login/json request.
        assertEquals(logins + 1, server().received("/sdk/login/json").size());
        assertEquals(openId, next.getString("openId"));
        assertEquals(registered + 1, server().received("/service/user/register").size());

        // "1": the Owner SDK's own login
        assertEquals("local_YOUR_APP_ID", login(activity, "1").getString("openId"));

        // the Owner platform refuses the saved key: open id "0", retried through the Owner SDK
        saved.edit().putString("login_key", "unknown").commit();
        Bundle retried = login(activity, "0");
        // The refused key still costs one more signed request (logins + 2) before the Owner SDK
        // login supplies the open id.
        assertEquals(logins + 2, server().received("/sdk/login/json").size());
        assertEquals("true", retried.getString("result"));
        assertEquals("local_YOUR_APP_ID", retried.getString("openId"));

        // the CK server can't be reached: the upload fails and the game hears "false" with why
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
        try {
            Bundle refused = login(activity, "1");
            assertEquals("false", refused.getString("result"));
            assertTrue(refused.getString("msg").contains("offline"));
        } finally {
            server();
        }
    }

    @Test
    public void oneClickRegisterThatFailsOrAnswersUnreadablyFallsBackToTheOwnerSdkLogin() {
        Activity activity = AppHost.launch("CK_LOGIN_TO_CP", "1").get();
        // The launch's own login must finish, seen as a "login result" line in the GameLog log,
        // before its preferences are cleared.
        idleUntil(() -> ShadowLog.getLogsForTag("GameLog").stream()
                .anyMatch(l -> l.msg.startsWith("login result")));
        SharedPreferences saved = activity.getSharedPreferences("owner_sdk", 0);
        // Two failing targets: port 1 on loopback refuses the connection, and the login endpoint
        // answers with something that is not a register reply.
        for (String url : new String[] {"http://127.0.0.1:1/service/user/register",
                server().url() + "/sdk/login/json"}) {
            saved.edit().clear().commit();
            SDKHelper.init(activity, null);
            // The static URL is overwritten after init runs, so the next one-click register uses
            // it.
            OwnerSdkHelper.mOneLoginUrl = url;
            try {
                assertEquals("local_YOUR_APP_ID", login(activity, "0").getString("openId"));
            } finally {
                server();
            }
        }
    }

    @Test
    public void submitRoleDataSendsTheRoleWithTheGameNameAndServer() throws Exception {
        Activity activity = AppHost.launch().get();
        Bundle role = new Bundle();
        role.putString("roleID", "ck6role");
        role.putString("roleName", "船长");
        role.putString("roleLevel", "7");
        role.putString("serverID", "s3");
        role.putString("serverName", "三服");
        SDKHelper.submitRoleData(activity, role);
        idleUntil(() -> !roles().isEmpty());
        JSONObject sent = roles().get(0);
        assertEquals("船长", sent.getString("roleName"));
        assertEquals("7", sent.getString("roleLevel"));
        // gameName does not come from the bundle, and the server id and name are sent twice, as
        // zoneId/zoneName and as serverID/serverName.
        assertEquals("大航海", sent.getString("gameName"));
        assertEquals("s3", sent.getString("zoneId"));
        assertEquals("三服", sent.getString("zoneName"));
        assertEquals("s3", sent.getString("serverID"));
        assertEquals("三服", sent.getString("serverName"));
    }

    private static List<JSONObject> roles() {
        List<JSONObject> list = server().received("/ck/user/role");
        // Keeps only this test's role so that other role uploads cannot satisfy the check;
        // removeIf changes the list returned by received.
        list.removeIf(o -> !"ck6role".equals(o.optString("roleID")));
        return list;
    }

    @Test
    public void showExitDialogLetsTheGameShowItsTips() {
        Activity activity = AppHost.launch().get();
        final boolean[] tips = {false};
        SDKHelper.showExitDialog(activity, new SDKExitCallback() {
            @Override
            public void onShowGameExitTips() {
                tips[0] = true;
            }

            @Override
            public void onExitApplication() {
            }
        });
        // The tips callback must run synchronously inside showExitDialog.
        assertTrue(tips[0]);
    }

    @Test
    public void lifecycleReachesTheUnionPayCallbackAndDestroyStopsTheFloatService() {
        ActivityController<MainActivity> controller = AppHost.launch();
        Activity activity = controller.get();
        Application app = RuntimeEnvironment.getApplication();
        // Walks a full lifecycle round, including a new intent and a configuration change, before
        // the activity result is forwarded.
        controller.pause().stop().restart().start().resume()
                .newIntent(new Intent()).configurationChange(new Configuration());
        SDKHelper.onActivityResult(activity, 1, Activity.RESULT_OK, null);
        // The first UPMPSDK log line must be the one from the payment callback.
        assertEquals("银联onActivityResult", ShadowLog.getLogsForTag("UPMPSDK").get(0).msg);
        controller.pause().stop().destroy();
        // Destroying the activity must both stop FloatViewService and unbind from it.
        assertEquals(FloatViewService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(shadowOf(app).getUnboundServiceConnections().isEmpty());
    }
}
