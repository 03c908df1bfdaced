/*
 * Sets up two downloaded songs, starts HomeActivity, and works the player bar against the shared
 * MediaPlayerWrapper from MediaServiceConnector. The bar stays hidden until a song plays, then
 * shows its title and channel. The play button toggles the status and swaps the play and pause
 * drawables. Next moves to the other song. Seeking sets the position without changing whether the
 * song plays.
 */
package com.britetec.music.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.TestSupport;
import com.britetec.music.activity.HomeActivity;
import com.britetec.music.data.model.SongModel;
import com.britetec.music.data.repository.MediaRepository;
import com.britetec.music.service.enums.MediaPlayerStatus;
import com.britetec.music.service.helper.MediaPlayerWrapper;
import com.britetec.music.service.helper.MediaServiceConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The home screen's player bar shows the playing song, pauses, resumes, skips and seeks, paused or playing. */
@RunWith(RobolectricTestRunner.class)
public class PlayerViewTest {

    @Test
    public void barFollowsAndDrivesThePlayer() throws Exception {
        // A modification time of 0 makes Salt and Rope the oldest file. The test expects
        // songs.get(0) to be Morning Tide and next to lead to Salt and Rope.
        TestSupport.downloaded("Kp2Lq4Mr6Ns", "Salt and Rope", "Harbor Lights").getFile().setLastModified(0);
        TestSupport.downloaded("aB3dE5fG7hI", "Morning Tide", "Harbor Lights");
        TestSupport.decodeAudio(3000);
        HomeActivity home = TestSupport.startHome().get();
        PlayerView bar = (PlayerView) home.findViewById(R.id._player);
        assertEquals(View.GONE, bar.getVisibility());

        MediaPlayerWrapper wrapper = MediaServiceConnector.getInstance().getMediaWrapper();
        List<SongModel> songs = MediaRepository.getInstance().getDownloadedSongs(true);
        wrapper.play(songs.get(0));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Morning Tide", ((TextView) bar.findViewById(R.id._title)).getText().toString());
        assertEquals("Harbor Lights", ((TextView) bar.findViewById(R.id._channel)).getText().toString());

        ImageButton play = (ImageButton) bar.findViewById(R.id._play);
        play.performClick();
        assertEquals(MediaPlayerStatus.PAUSED, wrapper.getStatus());
        // While paused, the button shows the play drawable; while playing, it shows pause.
        assertEquals(R.drawable.ic_action_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(MediaPlayerStatus.PLAYING, wrapper.getStatus());
        assertEquals(R.drawable.ic_action_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        bar.findViewById(R.id._next).performClick();
        assertEquals("Salt and Rope", ((TextView) bar.findViewById(R.id._title)).getText().toString());

        // A paused song stays paused at the second sought; a playing one plays on from there.
        play.performClick();
        SeekBar seek = (SeekBar) bar.findViewById(R.id._seek);
        // The preceding click paused playback, so this seek happens while paused. The status must
        // stay PAUSED at second 2 with the play icon still shown.
        seek(seek, 2);
        assertEquals(MediaPlayerStatus.PAUSED, wrapper.getStatus());
        assertEquals(2, wrapper.getCurrentSecond());
        assertEquals(R.drawable.ic_action_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        seek(seek, 1);
        assertEquals(2, seek.getProgress());
        // A seek done while playing leaves the status at PLAYING.
        assertEquals(MediaPlayerStatus.PLAYING, wrapper.getStatus());
        assertEquals(R.drawable.ic_action_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(MediaPlayerStatus.PAUSED, wrapper.getStatus());
    }

    private static void seek(SeekBar seek, int second) {
        // setProgress fires onProgressChanged with fromUser false but never onStopTrackingTouch.
        // The helper therefore calls that callback on the listener itself, as the end of a drag
        // would.
        seek.setProgress(second);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        TestSupport.idle();
    }
}
