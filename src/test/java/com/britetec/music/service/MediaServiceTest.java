/*
 * Drives a bound MediaService only through the buttons of its single posted notification. Each
 * check covers playback status, the shown title, channel and picture, and the repeat icon. Three
 * downloaded songs are tagged and given staggered modification times, so their order in the
 * Downloads folder is fixed. Each tap clicks a view inflated from the notification's RemoteViews
 * and then passes the service start that the click recorded to onStartCommand by hand. Advancing
 * the main looper's clock lets a song reach its end, so repeat and the move to the next song can
 * be checked.
 */
package com.britetec.music.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.TestSupport;
import com.britetec.music.data.model.SongModel;
import com.britetec.music.service.enums.MediaPlayerStatus;
import com.britetec.music.service.helper.MediaPlayerWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executors;

/** Downloaded songs played by the service, driven from its notification's buttons. */
@RunWith(RobolectricTestRunner.class)
public class MediaServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned in the test and read by tap(), so tap() only works after bindMediaService has
     * returned.
     */
    private MediaService service;

    @Test
    public void notificationButtonsDrivePlayback() throws Exception {
        // Obtained before song() runs, because each song's picture URL points at a local port that
        // writeTags reads from.
        TestSupport.server();
        // Ages 1, 2 and 3 set the last-modified times to 1, 2 and 3 minutes before now. Newest
        // first, the order is therefore a, b, c.
        SongModel a = song("aB3dE5fG7hI", "Morning Tide", 1), b = song("Kp2Lq4Mr6Ns", "Salt and Rope", 2), c = song("Cd5Ef7Gh9Ij", "Fog Signal", 3);
        service = TestSupport.bindMediaService();
        MediaPlayerWrapper wrapper = service.getMediaPlayerWrapper();
        TestSupport.decodeAudio(2000);

        wrapper.play(a);
        View shown = notification();
        assertEquals("Morning Tide", ((TextView) shown.findViewById(R.id._title)).getText().toString());
        assertEquals("Harbor Lights", ((TextView) shown.findViewById(R.id._channel)).getText().toString());
        // sameAs compares pixels, so the notification must show exactly the picture that writeTags
        // embedded in the song.
        assertTrue(((BitmapDrawable) ((ImageView) shown.findViewById(R.id._picture)).getDrawable()).getBitmap().sameAs(a.getEmbeddedPicture()));
        // While a song plays, the play button is GONE and pause is the control shown.
        assertEquals(View.GONE, shown.findViewById(R.id._play).getVisibility());
        assertEquals(R.drawable.ic_action_repeat_half_white, icon(shown, R.id._repeat));

        tap(R.id._pause);
        assertEquals(MediaPlayerStatus.PAUSED, wrapper.getStatus());
        assertEquals(View.VISIBLE, notification().findViewById(R.id._play).getVisibility());
        tap(R.id._play);
        assertEquals(MediaPlayerStatus.PLAYING, wrapper.getStatus());

        // The Downloads folder, newest first: a, b, c.
        tap(R.id._next);
        assertEquals(b.title, wrapper.getCurrentSong().title);
        tap(R.id._previous);
        tap(R.id._previous);
        assertEquals(c.title, wrapper.getCurrentSong().title);

        // Repeat on: at its end the song starts again, its seconds counted from 0; off: the next plays.
        tap(R.id._repeat);
        assertEquals(R.drawable.ic_action_repeat_white, icon(notification(), R.id._repeat));
        // The test expects 2500 ms of main-looper time to carry c to its end. With repeat on it
        // restarts, so c is still current and its second is back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(c.title, wrapper.getCurrentSong().title);
        assertEquals(0, wrapper.getCurrentSecond());
        tap(R.id._repeat);
        // With repeat off, the end moves on. c is last, so the next song wraps around to a.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(a.title, wrapper.getCurrentSong().title);

        tap(R.id._close);
        // Close both stops playback and removes the notification, so none is left posted.
        assertEquals(MediaPlayerStatus.STOPPED, wrapper.getStatus());
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    /** A downloaded song with its picture embedded, tagged off the main thread as a download is. */
    private SongModel song(String id, String title, long age) throws Exception {
        SongModel song = TestSupport.downloaded(id, title, "Harbor Lights");
        song.picture = "http://localhost:8089/pictures/cover-blue.png";
        // writeTags runs on a single worker thread, and get() blocks until it finishes. Any
        // failure is rethrown wrapped in an ExecutionException, which fails the test.
        Executors.newSingleThreadExecutor().submit(() -> song.writeTags(app)).get();
        // Sets the time to age minutes before now, so a larger age sorts later in a newest-first
        // list.
        song.getFile().setLastModified(System.currentTimeMillis() - age * 60000);
        return song;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private View notification() {
        // Fails unless exactly one notification is posted. apply then inflates a fresh view tree
        // from the RemoteViews, so views from an earlier call do not show later updates and must
        // be fetched again.
        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0).contentView.apply(app, null);
    }

    /** Taps a notification button, then hands the service start its broadcast asked for to the service. */
    private void tap(int button) {
        // Each call inflates a new copy of the notification views before clicking. The first idle
        // lets the click's work run before the recorded start is read. The second idle lets
        // whatever onStartCommand posted run before the caller asserts.
        notification().findViewById(button).performClick();
        TestSupport.idle();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        TestSupport.idle();
    }

    private static int icon(View view, int id) {
        // Compares the resource id Robolectric records for the loaded drawable rather than its
        // pixels.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
