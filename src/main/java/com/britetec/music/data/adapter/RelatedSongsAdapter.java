/*
 * Builds an ad-bearing header from view_ad_title, where TitleView.setAd receives both the context
 * and the activity and the label is the related-songs string. The header is always shown.
 */
package com.britetec.music.data.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.britetec.music.R;
import com.britetec.music.data.constants.ViewTypes;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.view.BaseViewHolder;
import com.britetec.music.view.TitleView;

/**
 * Related songs under an ad header. It shares SONG_VIEW with PopularSongsAdapter but requests no
 * further items when its end is shown.
 */
public class RelatedSongsAdapter extends SongAdapter {

    private Context _context;
    /**
     * Kept only for handing to TitleView.setAd when the header is built.
     */
    private Activity _activity;

    public RelatedSongsAdapter(Context context, Activity activity) {
        _context = context;
        _activity = activity;
    }

    @Override
    public int getViewType() {
        return ViewTypes.SONG_VIEW;
    }

    @Override
    public void lastElementShown(int offset) {

    }

    @Override
    public BaseViewHolder getHeaderView(ViewGroup parent) {
        // A new header view is built on each call, and its ad is set before its label.
        TitleView titleView = new TitleView(Utils.inflate(
                _context, R.layout.view_ad_title, parent, false));

        titleView.setAd(_context, _activity);
        titleView.setModel(_context.getString(R.string.related_songs));
        return titleView;
    }

    @Override
    public boolean showHeader() {
        return true;
    }

}
