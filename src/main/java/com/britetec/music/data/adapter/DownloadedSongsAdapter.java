/*
 * Supplies the downloaded-songs details to SongAdapter: the downloaded row type, a header that is
 * always shown, and a ShuffleView header labeled with the downloaded-music string. When the end of
 * the list is shown, it requests nothing more.
 */
package com.britetec.music.data.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.britetec.music.R;
import com.britetec.music.data.constants.ViewTypes;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.view.BaseViewHolder;
import com.britetec.music.view.ShuffleView;

public class DownloadedSongsAdapter extends SongAdapter {

    private Context _context;

    public DownloadedSongsAdapter(Context context) {
        _context = context;
    }

    @Override
    public int getViewType() {
        return ViewTypes.DOWNLOADED_SONG_VIEW;
    }

    @Override
    public void lastElementShown(int offset) {

    }

    @Override
    public BaseViewHolder getHeaderView(ViewGroup parent) {
        ShuffleView shuffleView = new ShuffleView(Utils.inflate(
                _context, R.layout.view_shuffle, parent, false));

        // The header label comes from the context passed to the constructor.
        shuffleView.setModel(_context.getString(R.string.downloaded_music));
        return shuffleView;
    }

    @Override
    public boolean showHeader() {
        return true;
    }

}
