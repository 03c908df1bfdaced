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

import com.britetec.music.data.model.SongModel;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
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

    /** Lets the device's decoder (ShadowMediaPlayer) play every source for the given length. */
    public static void decodeAudio(int durationMillis) {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(durationMillis, 0));
    }

    /** Puts a stand-in audio file into the media folder as a downloaded song, tagged by the app. */
    public static SongModel downloaded(String id, String title, String channel) throws Exception {
        SongModel song = new SongModel(id, title, channel, "", "", "");
        Files.copy(Paths.get("stubs/server/data/files/tone-a.m4a"), song.getFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
        song.writeTags(RuntimeEnvironment.getApplication());
        return song;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
