/*
 * Drives the Playlists tab through HomeActivity's ViewPager. playlistsList shows page 2 and
 * returns that fragment's RecyclerView. newPlaylist taps row 0, fills the dialog's text field and
 * presses OK. title reads a row's title. listeners reads each repository's private
 * _onChangeListeners through reflection, which checks that rebuilding the tab does not register it
 * twice.
 */
package com.britetec.music.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.TestSupport;
import com.britetec.music.activity.HomeActivity;
import com.britetec.music.activity.PlaylistActivity;
import com.britetec.music.data.repository.MediaRepository;
import com.britetec.music.data.repository.PlaylistRepository;
import com.britetec.music.generic.helper.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The Playlists tab's first row asks a name and saves a playlist (an empty name is
 * refused), the list shows it, a tap opens it and its delete control removes it. Coming back to the
 * tab makes its view anew, still listening once to each repository.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsFragmentTest {
    @Test
    public void newListOpenAndDelete() throws Exception {
        HomeActivity home = TestSupport.startHome().get();
        RecyclerView list = playlistsList(home);
        // A name of just a space counts as empty, so it is refused with a toast and nothing is
        // saved.
        newPlaylist(list, " ");
        assertEquals(home.getString(R.string.error_empty_playlist_name), ShadowToast.getTextOfLatestToast());
        assertEquals(0, PlaylistRepository.getInstance().getAll().size());
        newPlaylist(list, "Road");
        newPlaylist(list, "Sea");
        // Three children: the new-playlist row at 0, then "Road" and "Sea" in the order saved.
        assertEquals(3, list.getChildCount());
        assertEquals("Road", title(list, 1));
        assertEquals("Sea", title(list, 2));

        // Row 2 is "Sea", which is getAll().get(1), so the started intent must carry that
        // playlist's id.
        list.getChildAt(2).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(PlaylistRepository.getInstance().getAll().get(1).id, open.getStringExtra(PlaylistActivity.EXTRA_PLAYLIST_ID));

        // Row 1's close control deletes "Road". The list shrinks to two and "Sea" moves up to row
        // 1.
        list.getChildAt(1).findViewById(R.id._close).performClick();
        TestSupport.idle();
        assertEquals(2, list.getChildCount());
        assertEquals("Sea", title(list, 1));
        assertEquals(1, PlaylistRepository.getInstance().getAll().size());

        // Paging away to tab 0 and back through playlistsList makes the tab build its view again.
        Utils.getView(home, R.id._pager, ViewPager.class).setCurrentItem(0);
        TestSupport.idle();
        list = playlistsList(home);
        assertEquals("Sea", title(list, 1));
        // After the rebuild each repository must still hold one listener per tab, not a second one
        // from the new view.
        assertEquals(1, listeners(PlaylistRepository.getInstance()).size());
        assertEquals(2, listeners(MediaRepository.getInstance()).size()); // the Downloads and Playlists tabs
    }

    private static List<?> listeners(Object repository) throws Exception {
        // The field is found by name, so renaming it in the repository breaks this lookup.
        Field field = repository.getClass().getDeclaredField("_onChangeListeners");
        field.setAccessible(true);
        return (List<?>) field.get(repository);
    }

    /** The Playlists tab's list, with the tab shown. */
    public static RecyclerView playlistsList(HomeActivity home) {
        Utils.getView(home, R.id._pager, ViewPager.class).setCurrentItem(2);
        TestSupport.idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlaylistsFragment) {
                return (RecyclerView) f.getView().findViewById(R.id._recycler);
            }
        }
        // Reached only if no attached fragment is a PlaylistsFragment.
        throw new AssertionError("no Playlists tab");
    }

    /** Taps the new playlist row, types the name and presses OK. */
    private static void newPlaylist(RecyclerView list, String name) {
        list.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id._title)).getText().toString();
    }
}
