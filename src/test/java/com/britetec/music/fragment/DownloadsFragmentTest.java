/*
 * Drives the Downloads tab of a started HomeActivity. Two downloaded songs with different
 * modification times and one unreadable file are set up, along with a current playlist. The test
 * then checks the rows, plays and pauses one, and turns shuffle on from the header. The downloads
 * helper selects tab 1 and finds the fragment's RecyclerView. The text and icon helpers read a
 * child's text and the resource id its drawable was built from.
 */
package com.britetec.music.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.TestSupport;
import com.britetec.music.activity.HomeActivity;
import com.britetec.music.data.model.PlaylistModel;
import com.britetec.music.data.model.SongModel;
import com.britetec.music.data.repository.MediaRepository;
import com.britetec.music.data.repository.PlaylistRepository;
import com.britetec.music.service.enums.MediaPlayerStatus;
import com.britetec.music.service.helper.MediaPlayerWrapper;
import com.britetec.music.service.helper.MediaServiceConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The Downloads tab lists the files newest first, plays and pauses rows, toggles shuffle. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsFragmentTest {
    @Test
    public void downloadsTab() throws Exception {
        SongModel older = TestSupport.downloaded("aB3dE5fG7hI", "Morning Tide", "Harbor Lights");
        TestSupport.downloaded("Kp2Lq4Mr6Ns", "Salt and Rope", "Harbor Lights");
        // Moving the older song back one minute makes "Salt and Rope" the newest, so it lands in
        // row 1 and "Morning Tide" in row 2.
        older.getFile().setLastModified(System.currentTimeMillis() - 60000);
        // Three bytes are not a playable file. The list still ends up with three children (the
        // header plus the two songs), so this file is not listed.
        Files.write(new File(MediaRepository.getFolder(), "broken.m4a").toPath(), new byte[] {1, 2, 3});
        PlaylistModel playlist = PlaylistModel.newPlaylist("Mix");
        PlaylistRepository.getInstance().save(playlist);
        // A current playlist is set here so that the assertNull below shows tapping a row clears
        // it.
        PlaylistRepository.getInstance().setCurrent(playlist.id);

        HomeActivity home = TestSupport.startHome().get();
        RecyclerView list = downloads(home);
        TestSupport.waitFor(() -> list.getChildCount() == 3);
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Salt and Rope", text(row, R.id._title));
        assertEquals("00:03", text(row, R.id._duration));
        assertEquals(R.drawable.ic_action_more, icon(row, R.id._more));
        assertEquals("Morning Tide", text(list.findViewHolderForAdapterPosition(2).itemView, R.id._title));

        // Tapping a row plays it outside any playlist; the row counts down the time left.
        TestSupport.decodeAudio(3000);
        row.performClick();
        MediaPlayerWrapper player = MediaServiceConnector.getInstance().getMediaWrapper();
        assertEquals(MediaPlayerStatus.PLAYING, player.getStatus());
        assertEquals("Kp2Lq4Mr6Ns", player.getCurrentSong().id);
        assertNull(PlaylistRepository.getInstance().getCurrent());
        // Moving the main looper's clock on by one second lets the row refresh. The time left
        // drops from 00:03 to 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, row.findViewById(R.id._equalizer).getVisibility());
        assertEquals(R.drawable.ic_action_pause_white, icon(row, R.id._pause));
        assertEquals("00:02", text(row, R.id._duration));
        // A second tap on the row that is playing pauses it instead of restarting it.
        row.performClick();
        assertEquals(MediaPlayerStatus.PAUSED, player.getStatus());

        // Before shuffle the header shows the plain icon. After the tap it shows the purple icon
        // and colours its text colorPrimaryDark.
        assertEquals(R.drawable.ic_action_shuffle, icon(header, R.id._icon));
        header.findViewById(R.id._shuffle).performClick();
        assertTrue(MediaRepository.getInstance().isShuffling());
        assertEquals(R.drawable.ic_action_shuffle_purple, icon(header, R.id._icon));
        assertEquals(home.getResources().getColor(R.color.colorPrimaryDark), ((TextView) header.findViewById(R.id._text)).getCurrentTextColor());
    }

    private static RecyclerView downloads(HomeActivity home) {
        ((TabLayout) home.findViewById(R.id._tabLayout)).getTabAt(1).select();
        TestSupport.idle();
        // Fragments of several tabs are attached at once, so the Downloads one is picked by type.
        return home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DownloadsFragment)
                .findFirst().get().getView().findViewById(R.id._recycler);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's shadow records which resource a drawable came from, so icons can be compared
     * with R.drawable ids.
     */
    private static int icon(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
