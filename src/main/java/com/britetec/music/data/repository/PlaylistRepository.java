/*
 * Stores all playlists as one Gson-serialised JSON array under a single key in default shared
 * preferences, and the current playlist's id under another key. Each read deserialises the whole
 * array afresh and each write replaces it, so returned models are new objects whose edits persist
 * only through save. delete, save and cleanUp notify registered change listeners; setCurrent and
 * clearCurrent do not. Each build call replaces the instance with a new one that starts with no
 * listeners.
 */
package com.britetec.music.data.repository;

import android.content.Context;
import android.preference.PreferenceManager;

import com.britetec.music.data.model.PlaylistModel;
import com.britetec.music.data.model.SongModel;
import com.britetec.music.generic.helper.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PlaylistRepository
{
    public static final String PLAYLIST_REPO_KEY = "playlist_repo_key";
    public static final String CURRENT_PLAYLIST_KEY = "current_playlist_key";

    private Context _context;
    private Gson _gson;
    private static PlaylistRepository _instance;
    private List<OnChangeListener> _onChangeListeners = new ArrayList<>();

    private PlaylistRepository(Context context)
    {
        _context = context;
        _gson = new Gson();
    }

    public static void build(Context context)
    {
        _instance = new PlaylistRepository(context);
    }

    public static PlaylistRepository getInstance()
    {
        return _instance;
    }


    public Context getContext()
    {
        return _context;
    }

    public List<PlaylistModel> getAll()
    {
        // A missing key defaults to an empty JSON array, which gives an empty list.
        return Utils.toList(_gson.fromJson(
                PreferenceManager.getDefaultSharedPreferences(_context).getString(PLAYLIST_REPO_KEY, "[]"),
                PlaylistModel[].class
        ));
    }

    public PlaylistModel get(String id)
    {
        List<PlaylistModel> playlists = getAll();
        for (int i=0; i < playlists.size(); i++) {
            // Returns the first playlist whose id matches, or null when none does.
            if (playlists.get(i).id.equals(id)) {
                return playlists.get(i);
            }
        }
        return null;
    }

    public int index(String id)
    {
        List<PlaylistModel> allPlaylists = getAll();
        for (int i=0; i < allPlaylists.size(); i++) {
            if (allPlaylists.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public boolean delete(String id)
    {
        List<PlaylistModel> playlists = getAll();
        // index() reloads the list separately, but the stored order is the same, so the position
        // still applies to playlists.
        int index = index(id);
        boolean success =false;
        if (index != -1) {
            // Deleting the current playlist also clears the current id, so MediaRepository falls
            // back to downloaded songs.
            if (isCurrent(playlists.get(index))) {
                clearCurrent();
            }
            playlists.remove(index);
            PreferenceManager.getDefaultSharedPreferences(_context).edit()
                    .putString(PLAYLIST_REPO_KEY, _gson.toJson(playlists)).commit();
            fireChange();
            success = true;
        }

        return success;
    }

    public void save(PlaylistModel playlistModel)
    {
        List<PlaylistModel> playlists = getAll();
        int index = index(playlistModel.id);

        playlistModel.prepare();
        if (index == -1) {
            // A playlist with a new id is appended to the end of the list.
            playlists.add(playlistModel);
        } else {
            // For an existing id, only name and songs are copied onto the stored entry; its other
            // fields keep their stored values.
            playlists.get(index).name = playlistModel.name;
            playlists.get(index).songs = playlistModel.songs;
        }

        PreferenceManager.getDefaultSharedPreferences(_context).edit()
                .putString(PlaylistRepository.PLAYLIST_REPO_KEY, _gson.toJson(playlists)).commit();
        fireChange();
    }

    public void cleanUp()
    {
        List<PlaylistModel> playlists = getAll();
        // Drops from each playlist every song whose file no longer exists, then writes the list
        // and notifies listeners even when nothing changed.
        for (int i=0; i<playlists.size(); i++) {
            List<SongModel> songs = new ArrayList<>();
            for (int j=0; j<playlists.get(i).songs.size(); j++) {
                if (playlists.get(i).songs.get(j).getFile().exists()) {
                    songs.add(playlists.get(i).songs.get(j));
                }
            }
            playlists.get(i).songs = songs;
        }

        PreferenceManager.getDefaultSharedPreferences(_context).edit()
                .putString(PLAYLIST_REPO_KEY, _gson.toJson(playlists)).commit();
        fireChange();
    }


    // Current Playlist
    public void setCurrent(String id)
    {
        // Only the id is stored and it is not checked, so getCurrent returns null when no playlist
        // matches it.
        PreferenceManager.getDefaultSharedPreferences(_context).edit()
                .putString(CURRENT_PLAYLIST_KEY, id).commit();
    }

    public PlaylistModel getCurrent()
    {
        String id = PreferenceManager.getDefaultSharedPreferences(_context).getString(CURRENT_PLAYLIST_KEY, "");
        // An empty stored id means no current playlist is set.
        return !id.equals("") ? get(id) : null;
    }

    public boolean isCurrent(PlaylistModel playlist)
    {
        // Compares the stored id, which is empty when unset, with the playlist's id.
        return PreferenceManager.getDefaultSharedPreferences(_context).getString(CURRENT_PLAYLIST_KEY, "")
                .equals(playlist.id);
    }

    public void clearCurrent()
    {
        PreferenceManager.getDefaultSharedPreferences(_context).edit()
                .remove(CURRENT_PLAYLIST_KEY).commit();
    }


    // Change
    public void fireChange()
    {
        // Listeners run synchronously, in registration order, on the calling thread.
        for (OnChangeListener changeListener : _onChangeListeners) {
            changeListener.onChange();
        }
    }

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
