package com.britetec.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.TestSupport;
import com.britetec.music.data.model.PlaylistModel;
import com.britetec.music.data.model.SongModel;
import com.britetec.music.data.repository.MediaRepository;
import com.britetec.music.data.repository.PlaylistRepository;
import com.britetec.music.fragment.PlaylistsFragmentTest;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.service.enums.MediaPlayerStatus;
import com.britetec.music.service.helper.MediaPlayerWrapper;
import com.britetec.music.service.helper.MediaServiceConnector;
import com.britetec.music.view.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * A playlist opened from the Playlists tab shows its songs; a drag and a swipe are saved;
 * a tapped song plays and next stays in the playlist; deleting the current playlist makes the
 * Downloads folder the playlist again.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistActivityTest {
    @Test
    public void reorderRemovePlayAndDelete() throws Exception {
        HomeActivity home = TestSupport.startHome().get();
        TestSupport.decodeAudio(60000);
        for (String title : new String[]{"One", "Two", "Three", "Four"}) {
            TestSupport.downloaded("id" + title, title, "Band");
        }
        // song() picks from this list by title, so the playlist holds the same SongModel objects
        // the repository returned.
        List<SongModel> downloads = MediaRepository.getInstance().getDownloadedSongs(false);
        PlaylistModel road = PlaylistModel.newPlaylist("Road");
        for (String title : new String[]{"One", "Two", "Three"}) {
            road.songs.add(song(downloads, title));
        }
        PlaylistRepository.getInstance().save(road);

        // open() clicks child 1 of the Playlists tab, which is where Road is expected.
        RecyclerView tab = PlaylistsFragmentTest.playlistsList(home);
        PlaylistActivity screen = open(home, tab);
        RecyclerView list = Utils.getView(screen, R.id._recycler, RecyclerView.class);
        assertEquals("Road", screen.getSupportActionBar().getTitle());
        assertEquals("One,Two,Three", titles(list));
        // The first entry in mItemDecorations must be the ItemTouchHelper, and mCallback is its
        // callback. Adding another decoration ahead of it would break this lookup.
        ItemTouchHelper.Callback touch = ReflectionHelpers.getField(((List<?>) ReflectionHelpers.getField(list, "mItemDecorations")).get(0), "mCallback");
        // Moving row 0 to row 1 gives Two, One, Three, and swiping row 2 removes Three. The idle
        // after each step runs whatever the step posted.
        touch.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        TestSupport.idle();
        touch.onSwiped(list.findViewHolderForAdapterPosition(2), ItemTouchHelper.LEFT);
        TestSupport.idle();

        // The screen is opened again, so the order shown comes from what was saved, not from the
        // old adapter.
        screen = open(home, tab);
        list = Utils.getView(screen, R.id._recycler, RecyclerView.class);
        assertEquals("Two,One", titles(list));

        MediaPlayerWrapper player = MediaServiceConnector.getInstance().getMediaWrapper();
        // Child 1 is One. Next then moves to Two and, since the playlist has only two songs, goes
        // back round to One.
        list.getChildAt(1).performClick();
        TestSupport.waitFor(() -> player.getStatus() == MediaPlayerStatus.PLAYING);
        assertEquals("One", player.getCurrentSong().title);
        PlayerView bar = Utils.getView(screen, R.id._player, PlayerView.class);
        bar.findViewById(R.id._next).performClick();
        assertEquals("Two", player.getCurrentSong().title);
        bar.findViewById(R.id._next).performClick();
        assertEquals("One", player.getCurrentSong().title);

        // The close button on Road's row deletes it: one row is left, there is no current
        // playlist, and the current list falls back to the four downloads.
        tab.getChildAt(1).findViewById(R.id._close).performClick();
        TestSupport.idle();
        assertEquals(1, tab.getChildCount());
        assertNull(PlaylistRepository.getInstance().getCurrent());
        assertEquals(4, MediaRepository.getInstance().getCurrentPlaylist().size());
    }

    private static PlaylistActivity open(HomeActivity home, RecyclerView tab) {
        tab.getChildAt(1).performClick();
        // Builds the screen from the intent the click recorded, then idles so its rows are laid
        // out.
        PlaylistActivity screen = Robolectric.buildActivity(PlaylistActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TestSupport.idle();
        return screen;
    }

    private static SongModel song(List<SongModel> songs, String title) {
        for (SongModel song : songs) {
            if (song.title.equals(title)) {
                return song;
            }
        }
        // Fails the test with the missing title as the message.
        throw new AssertionError(title);
    }

    /**
     * Joins the titles of the rows that are laid out, with commas between them, in child order.
     */
    private static String titles(RecyclerView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.append(i > 0 ? "," : "").append(((TextView) list.getChildAt(i).findViewById(R.id._title)).getText());
        }
        return titles.toString();
    }
}
