/*
 * Serializable playlist with an id, a name and its songs; newPlaylist gives a random UUID id and
 * an empty list, while the no-argument constructor leaves songs null.
 */
package com.britetec.music.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlaylistModel implements Serializable {

    public String id;
    public String name;
    public List<SongModel> songs;

    public static PlaylistModel newPlaylist(String name) {
        PlaylistModel pm = new PlaylistModel();
        pm.id = UUID.randomUUID().toString();
        pm.name = name;
        pm.songs = new ArrayList<>();
        return pm;
    }

    public boolean isInPlaylist(SongModel model) {
        // Songs match by absolute file path, which derives from the title, so two songs with the
        // same title count as the same.
        for (SongModel song : songs)
            if (song.getFile().getAbsolutePath().equals(model.getFile().getAbsolutePath()))
                return true;
        return false;
    }

    public void prepare() {
        for (int i = 0; i < songs.size(); i++) {
            songs.get(i).setPlaylistId(id);
        }
    }
}
