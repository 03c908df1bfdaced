/*
 * Shared RecyclerView adapter for song lists, with an optional header at position 0 and a native
 * ad row at position 4 when the subclass's row type is SONG_VIEW. Subclasses choose the header,
 * the row type and what happens when the end is reached. This class maps positions to collection
 * indexes, creates and binds the holders, and calls lastElementShown when the final row is bound.
 * The loading and loaded flags gate that call: setCollection and appendCollection clear loading,
 * while loaded only changes through setLoaded.
 */
package com.britetec.music.data.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.britetec.music.R;
import com.britetec.music.data.constants.ViewTypes;
import com.britetec.music.data.interfaces.ICollectionContainer;
import com.britetec.music.data.model.SongModel;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.view.BaseViewHolder;
import com.britetec.music.view.DownloadedSongView;
import com.britetec.music.view.DraggableDownloadedSongView;
import com.britetec.music.view.NativeAdView;
import com.britetec.music.view.SongView;

import java.util.ArrayList;
import java.util.List;

public abstract class SongAdapter extends RecyclerView.Adapter<BaseViewHolder>
        implements ICollectionContainer<SongModel> {

    private List<SongModel> _collection = new ArrayList<>();
    private boolean _loaded = false;
    private boolean _loading = false;

    public SongAdapter() {
        super();
    }

    @Override
    public int getItemViewType(int position) {
        if (showHeader() && position == 0)
            return ViewTypes.HEADER_VIEW;
        // With a header, position 4 is the fifth row; without one, the check still uses position
        // 4. onBindViewHolder still passes the ad holder the song at that position's collection
        // index.
        if (getViewType() == ViewTypes.SONG_VIEW && position == 4) // a native ad is shown at position 4 of song lists
            return ViewTypes.NATIVE_AD_VIEW;
        return getViewType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh = null;
        switch (viewType) {
            case ViewTypes.HEADER_VIEW:
                vh = getHeaderView(parent);
                break;
            case ViewTypes.SONG_VIEW:
                vh = new SongView(Utils.inflate(parent.getContext(), R.layout.view_song, parent, false));
                break;
            case ViewTypes.DOWNLOADED_SONG_VIEW:
                vh = new DownloadedSongView(Utils.inflate(parent.getContext(), R.layout.view_downloaded_song, parent, false));
                break;
            case ViewTypes.DRAGGABLE_DOWNLOADED_SONG_VIEW:
                vh = new DraggableDownloadedSongView(Utils.inflate(parent.getContext(), R.layout.view_draggable_downloaded_song, parent, false));
                break;
            case ViewTypes.NATIVE_AD_VIEW:
                // The context is cast to Activity, so this adapter needs a RecyclerView whose
                // context is an Activity.
                vh = new NativeAdView(Utils.inflate(parent.getContext(), R.layout.view_native_ad, parent, false));
                ((NativeAdView) vh).setAd(parent.getContext(), (Activity) parent.getContext());
                break;
        }
        // An unlisted view type, such as PLAYLIST_VIEW, leaves vh null.
        return vh;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        if (holder instanceof SongView) {
            ((SongView) holder).setModel(getModel(position));
        } else if (holder instanceof DownloadedSongView) {
            ((DownloadedSongView) holder).setModel(getModel(position));
        } else if (holder instanceof DraggableDownloadedSongView) {
            ((DraggableDownloadedSongView) holder).setModel(getModel(position));
        } else if (holder instanceof NativeAdView) {
            ((NativeAdView) holder).setModel(getModel(position));
        } else {
            // Any holder not matched above is treated as the header.
            onBindHeaderView(holder);
        }
        // Fires only when the row at the last collection index (after any header) is bound and no
        // load is running or finished. Unless loading is set before more is requested, every
        // rebind of this row fires again.
        if (getCollection() != null && getCollection().size() > 0 && getItemCount() - 1 == position && !isLoading() && !isLoaded()) {
            // Example: 10 songs with a header give 11 items, so binding position 10 passes 10.
            lastElementShown(getCollection().size());
        }
    }

    protected SongModel getModel(int position) {
        // The header takes position 0, so with it position 1 reads index 0.
        return getCollection().get(showHeader() ? position - 1 : position);
    }

    protected void onBindHeaderView(BaseViewHolder holder) {

    }

    public abstract BaseViewHolder getHeaderView(ViewGroup parent);

    public abstract boolean showHeader();

    public abstract int getViewType();

    @Override
    public int getItemCount() {
        // A null collection counts as empty even when a header is enabled, so no header is shown
        // then.
        return getCollection() == null ? 0 : getCollection().size() + (showHeader() ? 1 : 0);
    }

    public abstract void lastElementShown(int itemCount);

    @Override
    public void setCollection(List<SongModel> collection) {
        _collection = collection;
        // Clearing loading here lets the new last row trigger lastElementShown again.
        setLoading(false);
        notifyDataSetChanged();
    }

    @Override
    public void appendCollection(List<SongModel> collection) {
        // Unlike setCollection, this keeps the same list and only extends it.
        _collection.addAll(collection);
        setLoading(false);
        notifyDataSetChanged();
    }

    @Override
    public synchronized List<SongModel> getCollection() {
        return _collection;
    }

    public boolean isLoaded() {
        return _loaded;
    }

    public boolean isLoading() {
        return _loading;
    }

    public void setLoaded(boolean loaded) {
        _loaded = loaded;
    }

    public void setLoading(boolean loading) {
        _loading = loading;
    }
}
