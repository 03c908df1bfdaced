/*
 * Singleton over the on-disk song folder and playback navigation. build creates the folder under
 * external storage if needed, and getDownloadedSongs lists its m4a files newest first. Next and
 * previous songs come from the current playlist, which is the current saved playlist from
 * PlaylistRepository or, when none is set, all downloaded songs. In shuffle mode a random index is
 * chosen that avoids the current song and its neighbour. Repeat and shuffle flags live in default
 * shared preferences, and deleteSong notifies registered change listeners.
 */
package com.britetec.music.data.repository;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.britetec.music.data.model.SongModel;
import com.britetec.music.service.helper.MediaServiceConnector;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaRepository
{
    private Context _context;
    private static MediaRepository _instance;
    /**
     * Static and set only during the first build; getFolder returns null before that.
     */
    private static File _folder;
    private List<OnChangeListener> _onChangeListeners;

    private MediaRepository(Context context)
    {
        _context = context;
        _onChangeListeners = new ArrayList<>();
    }

    public static MediaRepository build(Context context)
    {
        // Only the first call sets the folder and the instance; contexts passed later are ignored.
        if (_instance == null)
        {
            _folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Doremi/");
            if(!_folder.exists())
                _folder.mkdirs();

            _instance = new MediaRepository(context);
        }
        return _instance;
    }

    public static MediaRepository getInstance()
    {
        return _instance;
    }


    public List<SongModel> getDownloadedSongs(boolean isSorted)
    {
        List<SongModel> songs = new ArrayList<>();
        // The filter matches any path ending in m4a; listFiles returns null when the folder cannot
        // be listed, which is handled below.
        File[] children = _folder.listFiles(new FileFilter() {
            @Override public boolean accept(File pathname) {
                return pathname.getAbsolutePath().endsWith("m4a");
            }
        });
        if(children != null)
        {
            for (File f : children) {
                try {
                    // A file that fails to map is logged and skipped, so one bad file does not
                    // abort the listing.
                    songs.add(new SongModel().Map(f));
                } catch (Exception e) { e.printStackTrace(); }
            }
        }
        // Newest first by last-modified time: files modified at 300 and 100 come out as 300, then
        // 100.
        Collections.sort(songs, new Comparator<SongModel>() {
            @Override public int compare(SongModel lhs, SongModel rhs) {
                return lhs.getFile().lastModified() > rhs.getFile().lastModified() ? -1 :
                        lhs.getFile().lastModified() < rhs.getFile().lastModified() ? 1 : 0;
            }
        });

        return songs;
    }

    /**
     * Matches by absolute file path rather than by object identity; returns -1 when the song is
     * absent.
     */
    public int getSongPosition(List<SongModel> songs, SongModel songModel)
    {
        for (int i=0; i<songs.size(); i++) {
            if (songs.get(i).getFile().getAbsolutePath().equals(songModel.getFile().getAbsolutePath())) {
                return i;
            }
        }
        return -1;
    }

    public SongModel getNextSong(SongModel currentSong)
    {
        List<SongModel> songs = getCurrentPlaylist();
        if (songs.size() == 0) {
            return null;
        }

        // If the current song is not in the list, index is -1, and the sequential step below turns
        // that into 0, the first song.
        int index = getSongPosition(songs, currentSong);

        // Shuffle applies only to lists of three or more songs; with one or two songs, the order
        // stays sequential.
        if (isShuffling() && songs.size() > 2) {
            index = getRandomPosition(songs, index, true);
        } else {
            // Wraps around: in a list of 5, index 4 gives 0.
            index = (index + 1) % songs.size();
        }

        return songs.get(index);
    }

    public SongModel getPreviousSong(SongModel currentSong)
    {
        List<SongModel> songs = getCurrentPlaylist();
        if (songs.size() == 0) {
            return null;
        }

        int index = getSongPosition(songs, currentSong);

        // Shuffling backwards excludes the current song and the song before it.
        if (isShuffling() && songs.size() > 2) {
            index = getRandomPosition(songs, index, false);
        } else {
            // Steps back with wrap-around: in a list of 5, index 0 gives 4 and index 3 gives 2,
            // while a missing song (-1) gives 5 - 1 - 1 = 3.
            index = index - 1 < 0 ? songs.size() + index - 1 : index - 1;
            index = index % songs.size();
        }

        return songs.get(index);
    }


    // Media Folder
    public static File getFolder()
    {
        return _folder;
    }

    // Delete
    public boolean deleteSong(SongModel songModel)
    {
        boolean success = false;
        File file = songModel.getFile();
        // Succeeds only when the file exists and delete reports true, and listeners are notified
        // only in that case.
        if (file != null && songModel.getFile().exists() && file.delete()) {
            success = true;
        }
        if (success) {
            fireChange();
        }
        return success;
    }


    // Repeat
    public boolean isRepeating()
    {
        return PreferenceManager.getDefaultSharedPreferences(_context.getApplicationContext())
                .getBoolean("_isRepeating", false);
    }

    public void repeat()
    {
        // Toggles the flag by reading its current value first; commit writes synchronously.
        PreferenceManager.getDefaultSharedPreferences(_context.getApplicationContext()).edit()
                .putBoolean("_isRepeating", !isRepeating()).commit();
    }


    // Shuffle
    public boolean isShuffling()
    {
        return PreferenceManager.getDefaultSharedPreferences(_context.getApplicationContext())
                .getBoolean("_isShuffling", false);
    }

    public void shuffle()
    {
        PreferenceManager.getDefaultSharedPreferences(_context.getApplicationContext()).edit()
                .putBoolean("_isShuffling", !isShuffling()).commit();

        // After the toggle, if shuffle is now on and the playlist is not empty, playback jumps to
        // a random song, or to the first song when there are fewer than three.
        try {
            List<SongModel> songs = getCurrentPlaylist();
            if (songs.size() > 0 && isShuffling()) {
                int index = 0;
                if (songs.size() > 2) {
                    // Passing 0 as the current position excludes indexes 0 and 1 from the pick.
                    index = getRandomPosition(songs, 0, true);
                }

                MediaServiceConnector.getInstance().getMediaWrapper().play(songs.get(index));
            }
        } catch (Exception e) { e.printStackTrace(); }
    }


    // Change
    public void fireChange()
    {
        // Listeners run synchronously, in registration order, on the calling thread; a listener
        // registered twice is called twice.
        for (OnChangeListener changeListener : _onChangeListeners) {
            changeListener.onChange();
        }
    }


    // Helpers
    public int getRandomPosition(List<SongModel> songs, int currentPos, boolean isForward)
    {
        int adjacentPos = -1;
        if (songs.size() < 3) {
            adjacentPos = -1;
        } else {
            if (isForward) {
                adjacentPos = (currentPos + 1) % songs.size();
            } else {
                adjacentPos = currentPos - 1 < 0 ? songs.size() + currentPos - 1 : currentPos - 1;
                adjacentPos = adjacentPos % songs.size();
            }
        }

        List<Integer> allowed = new ArrayList<>();
        for (int i=0; i<songs.size(); i++) {
            if (i != currentPos && i != adjacentPos) {
                allowed.add(i);
            }
        }
        long random = System.currentTimeMillis();
        return allowed.get((int)(random % allowed.size()));
    }

    public List<SongModel> getCurrentPlaylist()
    {
        // Requires PlaylistRepository to be built; a stored current id whose playlist no longer
        // exists also yields null and falls back to the downloaded songs.
        return PlaylistRepository.getInstance().getCurrent() == null ? getDownloadedSongs(false) :
                PlaylistRepository.getInstance().getCurrent().songs;
    }


    // Listeners
    public void registerOnChangeListener(OnChangeListener onChangeListener)
    {
        _onChangeListeners.add(onChangeListener);
    }

    public void unregisterOnChangeListener(OnChangeListener onChangeListener)
    {
        _onChangeListeners.remove(onChangeListener);
    }

    public interface OnChangeListener
    {
        void onChange();
    }
}
