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
 * Popular songs under a header that carries an ad. Reaching the end of the list is reported to the
 * AdapterListener with the current offset.
 */
public class PopularSongsAdapter extends SongAdapter {

    public interface AdapterListener {

        /**
         * Called when the last element of the list is shown.
         *
         * @param currentOffset The current offset.
         */
        void onLastElementShown(int currentOffset);

    }

    /**
     * Listener to trigger when we reach the end of list.
     */
    private AdapterListener _adapterListener;
    private Context _context;
    private Activity _activity;

    public PopularSongsAdapter(Context context, Activity activity) {
        _context = context;
        _activity = activity;
    }

    @Override
    public BaseViewHolder getHeaderView(ViewGroup parent) {
        // Uses the ad title layout; setAd receives both the context and the activity.
        TitleView titleView = new TitleView(Utils.inflate(
                _context, R.layout.view_ad_title, parent, false));

        titleView.setAd(_context, _activity);
        titleView.setModel(_context.getString(R.string.popular_music));
        return titleView;
    }

    @Override
    public boolean showHeader() {
        return true;
    }

    @Override
    public int getViewType() {
        return ViewTypes.SONG_VIEW;
    }

    @Override
    public void lastElementShown(int offset) {
        // Without a listener, the end-of-list event is dropped.
        if (_adapterListener != null) {
            _adapterListener.onLastElementShown(offset);
        }
    }

    /**
     * Sets the adapter listener.
     *
     * @param adapterListener The instance to trigger for reporting adapter events when they occur
     */
    public void setAdapterListener(AdapterListener adapterListener) {
        _adapterListener = adapterListener;
    }

}
