package com.britetec.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.britetec.music.activity.HomeActivity;
import com.britetec.music.service.MediaService;
import com.britetec.music.stub.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * Joins the app as the system would under Robolectric: the stand-in server on the port its
 * settings name, the real MediaService handed to bindService, and waits on the main looper.
 */
public final class TestSupport {
    private static StandInServer _server;

    private TestSupport() {
    }

    public static StandInServer server() throws Exception {
        if (_server == null) {
            _server = StandInServer.start(StandInServer.DEFAULT_PORT);
        }
        return _server;
    }

    /** Creates the real MediaService and makes every bindService to it connect to its binder. */
    public static MediaService bindMediaService() {
        Application app = RuntimeEnvironment.getApplication();
        MediaService service = Robolectric.buildService(MediaService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaService.class), service.onBind(null));
        return service;
    }

    /** Starts the app's home screen with the media service bound. */
    public static ActivityController<HomeActivity> startHome() throws Exception {
        server();
        bindMediaService();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        return home;
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
