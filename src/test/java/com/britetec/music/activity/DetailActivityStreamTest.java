package com.britetec.music.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.britetec.music.R;
import com.britetec.music.TestSupport;
import com.britetec.music.data.model.SongModel;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.service.enums.MediaPlayerStatus;
import com.britetec.music.service.helper.MediaServiceConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The detail screen streams a song that is not downloaded, pauses and resumes it; with no downloads to go on to, its end stops. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityStreamTest {

    @Test
    public void playStreamsPausesResumesAndToastsWhenNoAudio() throws Exception {
        // The server is started and the service bound by hand because open() builds DetailActivity
        // directly and skips TestSupport.startHome().
        TestSupport.server();
        TestSupport.bindMediaService();
        // Every source decodes as 60000 ms, so the 61 s idle further down runs past the end of the
        // song.
        TestSupport.decodeAudio(60000);

        DetailActivity detail = open("Jk7Lm9No2Pq", "Midnight Radio");
        View button = detail.findViewById(R.id._play).findViewById(R.id._button);
        View ring = detail.findViewById(R.id._play).findViewById(R.id._progress);

        button.performClick();
        // The ring is checked before any looper work has run, so it must show at once on the tap;
        // waitFor then idles the looper until the wrapper reports STREAMING.
        assertEquals(View.VISIBLE, ring.getVisibility());
        TestSupport.waitFor(() -> wrapperStatus() == MediaPlayerStatus.STREAMING);
        assertEquals(View.INVISIBLE, ring.getVisibility());
        assertEquals(R.drawable.ic_action_pause, icon(button));

        button.performClick();
        // Pause and resume are read straight after each click with no idling. The resumed state is
        // expected to be PLAYING, not STREAMING.
        assertEquals(MediaPlayerStatus.PAUSED, wrapperStatus());
        assertEquals(R.drawable.ic_action_play, icon(button));
        button.performClick();
        assertEquals(MediaPlayerStatus.PLAYING, wrapperStatus());
        assertEquals(R.drawable.ic_action_pause, icon(button));
        // Advances the looper clock 61 s, past the 60 s length set above, so the song ends. The
        // wrapper then reports STOPPED, the button shows play again and no notification is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(MediaPlayerStatus.STOPPED, wrapperStatus());
        assertEquals(R.drawable.ic_action_play, icon(button));
        NotificationManager notifications = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // A second song with no audio on the server: the tap ends in the error_load toast and a
        // hidden ring.
        DetailActivity silent = open("Tx8Vy1Wz3Ab", "Lantern Row");
        silent.findViewById(R.id._play).findViewById(R.id._button).performClick();
        String error = silent.getString(R.string.error_load);
        TestSupport.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, silent.findViewById(R.id._play).findViewById(R.id._progress).getVisibility());
    }

    /**
     * Builds a SongModel with a fixed channel and a cover URL on the local server, and passes it
     * as a serializable extra keyed by the class name. setup() carries the activity through to
     * resume, and idle() drains the work it posted.
     */
    private static DetailActivity open(String id, String title) {
        SongModel song = new SongModel(id, title, "Night Owls", "", "http://localhost:8089/pictures/cover-red.png", "03:27");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra(SongModel.class.getName(), song);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        TestSupport.idle();
        return detail;
    }

    /**
     * Reads the shared wrapper each time it is called, so the same status covers both screens
     * opened in the test.
     */
    private static MediaPlayerStatus wrapperStatus() {
        return MediaServiceConnector.getInstance().getMediaWrapper().getStatus();
    }

    /**
     * getCreatedFromResId returns the drawable's source resource id, which lets the icons be
     * compared with R.drawable constants.
     */
    private static int icon(View button) {
        return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
    }
}
