/*
 * Lists playlists behind a fixed header row: position 0 is always a NewPlaylistView, and positions
 * 1 to n show the collection entries shifted by one. getItemViewType, onBindViewHolder and
 * getItemCount all rely on this one-row offset, so the header appears even when the collection is
 * empty.
 */
package com.britetec.music.data.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.britetec.music.R;
import com.britetec.music.data.constants.ViewTypes;
import com.britetec.music.data.interfaces.ICollectionContainer;
import com.britetec.music.data.model.PlaylistModel;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.view.BaseViewHolder;
import com.britetec.music.view.NewPlaylistView;
import com.britetec.music.view.PlaylistView;

import java.util.ArrayList;
import java.util.List;

public class PlaylistsAdapter extends RecyclerView.Adapter<BaseViewHolder>
        implements ICollectionContainer<PlaylistModel> {

    private List<PlaylistModel> _collection = new ArrayList<>();
    private Context _context;

    public PlaylistsAdapter(Context context) {
        _context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the header, whatever the collection holds.
        if (position == 0) {
            return ViewTypes.HEADER_VIEW;
        } else {
            return ViewTypes.PLAYLIST_VIEW;
        }
    }

    /**
     * getItemViewType only produces HEADER_VIEW and PLAYLIST_VIEW; any other type returns a null
     * holder.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case ViewTypes.HEADER_VIEW: {
                NewPlaylistView view = new NewPlaylistView(Utils.inflate(
                        _context, R.layout.view_new_playlist, parent, false));
                holder = view;
                // The header label is set once here, at creation, because onBindViewHolder only
                // binds playlist rows.
                view.setModel(_context.getString(R.string.playlists));
                break;
            }
            case ViewTypes.PLAYLIST_VIEW: {
                holder = new PlaylistView(Utils.inflate(
                        parent.getContext(), R.layout.view_playlist, parent, false));
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Example with three playlists: getItemCount is 4, and position 2 binds
        // _collection.get(1).
        if (holder instanceof PlaylistView) {
            ((PlaylistView) holder).setModel(_collection.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty collection still gives a count of 1.
        return _collection.size() + 1;
    }

    @Override
    public void setCollection(List<PlaylistModel> collection) {
        // Keeps the caller's list itself, so a later appendCollection adds into that same list.
        _collection = collection;
        notifyDataSetChanged();
    }

    @Override
    public void appendCollection(List<PlaylistModel> collection) {
        _collection.addAll(collection);
        notifyDataSetChanged();
    }

    @Override
    public List<PlaylistModel> getCollection() {
        return _collection;
    }

}
