/*
 * Saves two downloaded songs and three playlists, opens the Downloads tab of HomeActivity, and
 * works one row's more menu. Option 0 opens a dialog of playlist choices, and the positive button
 * saves whichever are checked. Option 1 deletes the song's file, but only when that song is not
 * the one playing. The index-based asserts rely on the save order of the playlists and on the file
 * ages of the songs.
 */
package com.britetec.music.view;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.britetec.music.R;
import com.britetec.music.TestSupport;
import com.britetec.music.activity.HomeActivity;
import com.britetec.music.data.model.PlaylistModel;
import com.britetec.music.data.model.SongModel;
import com.britetec.music.data.repository.PlaylistRepository;
import com.britetec.music.fragment.DownloadsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A downloaded song's more menu adds it to checked playlists and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedSongViewTest {
    @Test
    public void moreMenu() throws Exception {
        SongModel song = TestSupport.downloaded("Kp2Lq4Mr6Ns", "Salt and Rope", "Harbor Lights");
        SongModel other = TestSupport.downloaded("aB3dE5fG7hI", "Morning Tide", "Harbor Lights");
        // Makes other one minute older, so the two songs keep a fixed order in the list.
        other.getFile().setLastModified(System.currentTimeMillis() - 60000);
        PlaylistModel holding = PlaylistModel.newPlaylist("Home");
        holding.songs.add(song);
        // Saved as Road, Home, Work, and the asserts below read getAll() indexes 0, 1 and 2 in
        // that order. Home already holds song before the dialog opens.
        for (PlaylistModel p : new PlaylistModel[] {PlaylistModel.newPlaylist("Road"), holding, PlaylistModel.newPlaylist("Work")}) {
            PlaylistRepository.getInstance().save(p);
        }

        HomeActivity home = TestSupport.startHome().get();
        RecyclerView list = downloads(home);
        TestSupport.waitFor(() -> list.getChildCount() == 3);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);

        choose(row, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView choices = (RecyclerView) dialog.findViewById(R.id._recycler);
        TestSupport.waitFor(() -> choices.getChildCount() == 3);
        // Road starts unchecked. Clicking the text of children 0 and 1 selects Road and Home.
        assertFalse(((CheckBox) choices.getChildAt(0).findViewById(R.id._choice)).isChecked());
        choices.getChildAt(0).findViewById(R.id._choiceText).performClick();
        choices.getChildAt(1).findViewById(R.id._choiceText).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(1, PlaylistRepository.getInstance().getAll().get(0).songs.size());
        // Home still holds one song, not two, even though the toast reports it as added. Adding a
        // song a playlist already holds does not duplicate it.
        assertEquals(1, PlaylistRepository.getInstance().getAll().get(1).songs.size());
        assertEquals(0, PlaylistRepository.getInstance().getAll().get(2).songs.size());
        // Pins the exact joined text, including the space before the comma.
        assertEquals("Added to Road , Home", ShadowToast.getTextOfLatestToast());

        // Deleting is refused while the song plays, and allowed once another one does.
        TestSupport.decodeAudio(3000);
        // Clicking song's own row starts it playing, so delete is refused, the error toast shows
        // and the file remains.
        row.itemView.performClick();
        choose(row, 1);
        assertEquals(home.getString(R.string.error_deleting_playing_song), ShadowToast.getTextOfLatestToast());
        assertTrue(song.getFile().exists());
        // Playing the song at position 2 instead lets the delete go through. The file disappears
        // and the list drops from three children to two.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        choose(row, 1);
        assertFalse(song.getFile().exists());
        TestSupport.waitFor(() -> list.getChildCount() == 2);
    }

    /** Opens the row's more menu and picks an option. */
    private static void choose(RecyclerView.ViewHolder row, int option) {
        row.itemView.findViewById(R.id._more).performClick();
        // The popup is read from the holder's _popup field by reflection, so renaming that field
        // breaks this helper. performItemClick returns false when the popup is not showing, which
        // fails the assert.
        ListPopupWindow popup = ReflectionHelpers.getField(row, "_popup");
        assertTrue(popup.performItemClick(option));
        TestSupport.idle();
    }

    /**
     * Selects tab index 1, which is taken to be Downloads.
     */
    private static RecyclerView downloads(HomeActivity home) {
        ((TabLayout) home.findViewById(R.id._tabLayout)).getTabAt(1).select();
        TestSupport.idle();
        // The list is looked up inside the DownloadsFragment, because the home screen also has a
        // list with the _recycler id. get() throws if no DownloadsFragment is attached.
        return home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DownloadsFragment)
                .findFirst().get().getView().findViewById(R.id._recycler);
    }
}
