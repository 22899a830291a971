package com.meldelia.dahanghai.huawei;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.ck.sdk.account.service.FloatViewService;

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

    /** Launches the game's activity as the launcher does; the host delivers the float service's binder. */
    public static ActivityController<MainActivity> launch() {
        server();
        Application app = RuntimeEnvironment.getApplication();
        FloatViewService service = Robolectric.setupService(FloatViewService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FloatViewService.class), service.onBind(null));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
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
