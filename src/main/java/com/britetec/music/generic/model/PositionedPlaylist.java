/*
 * Pairs a playlist with a position inside it, starting at 0.
 */
package com.britetec.music.generic.model;

import com.britetec.music.data.model.PlaylistModel;

public class PositionedPlaylist {
    public PlaylistModel playlist;
    public int position = 0;

    public PositionedPlaylist() {

    }
}
