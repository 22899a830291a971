package com.ck.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ck.sdk.account.service.FloatViewService;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPUtil;
import com.ck.sdk.account.widget.LoginDialog;
import com.meldelia.dahanghai.huawei.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the app on Robolectric against the stand-in servers: the start command and the tests
 * launch it through here.
 */
public class AppHost {

    private static StandInServer server;

    /** The stand-in, started once, with the app pointed at it. */
    public static StandInServer server() {
        if (server == null) {
            server = StandInServer.start();
        }
        server.pointAppAtIt();
        return server;
    }

    /**
     * Launches the game's activity as the launcher does, with the configuration file's values and
     * the given key/value pairs over them; the host delivers the float service's binder, and the
     * phone permission stands granted as a player grants it.
     */
    public static ActivityController<MainActivity> launch(String... config) {
        server();
        Application app = RuntimeEnvironment.getApplication();
        SDKParams.config = null;
        new SDKParams(app);
        for (int i = 0; i < config.length; i += 2) {
            SDKParams.config.setProperty(config[i], config[i + 1]);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        FloatViewService service = Robolectric.setupService(FloatViewService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FloatViewService.class), service.onBind(null));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Logs in through the login dialog with that account, made at the stand-in when missing. */
    public static void login(final Activity activity, final String username, String password) {
        if (!server().hasAccount(username)) {
            server.addAccount(username, password, null, null);
        }
        View dialog = LoginDialog.INSTANCE.getWindow().getDecorView();
        ((EditText) dialog.findViewById(id(activity, "etCkAccountLoginUsername"))).setText(username);
        ((EditText) dialog.findViewById(id(activity, "etCkAccountLoginPassword"))).setText(password);
        dialog.findViewById(id(activity, "btnCkAccountPlayGame")).performClick();
        idleUntil(() -> !SPUtil.getToken(activity).isEmpty());
    }

    public static int id(Activity activity, String name) {
        return ResourceUtils.getId(activity, name);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
