/*
 * Holds a list of songs together with a page token string.
 */
package com.britetec.music.data.model;

import java.util.List;

public class SongListModel {
    public String pageToken;
    public List<SongModel> items;
}
