/*
 * Shows a playlist's songs as draggable downloaded-song rows with no header, and applies drag and
 * swipe gestures directly to the song collection. onItemMove and onItemDismiss change the list,
 * notify the RecyclerView of that exact change, then report it through an optional ChangeListener.
 * No further items are requested when the end is shown.
 */
package com.britetec.music.data.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.britetec.music.R;
import com.britetec.music.data.constants.ViewTypes;
import com.britetec.music.data.adapter.interfaces.ItemTouchHelperAdapter;
import com.britetec.music.data.model.PlaylistModel;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.view.BaseViewHolder;
import com.britetec.music.view.TitleView;

import java.util.Collections;

public class PlaylistAdapter extends SongAdapter implements ItemTouchHelperAdapter {

    private PlaylistModel _playlist;
    private ChangeListener _changeListener;
    private Context _context;

    public PlaylistAdapter(Context context, PlaylistModel playlist) {
        _context = context;
        _playlist = playlist;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getViewType() {
        return ViewTypes.DRAGGABLE_DOWNLOADED_SONG_VIEW;
    }

    @Override
    public void lastElementShown(int offset) {

    }

    @Override
    public BaseViewHolder getHeaderView(ViewGroup parent) {
        TitleView titleView = new TitleView(Utils.inflate(
                _context, R.layout.view_title, parent, false));

        titleView.setModel(_context.getString(R.string.songs));
        return titleView;
    }

    @Override
    public boolean showHeader() {
        return false;
    }

    @Override
    public void onItemDismiss(int position) {
        // The position is used directly as a collection index, which matches adapter positions
        // only while showHeader returns false.
        getCollection().remove(position);
        notifyItemRemoved(position);
        fireChange();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Swaps just the two entries; for example, swapping positions 1 and 2 of [a, b, c] gives
        // [a, c, b].
        Collections.swap(getCollection(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        fireChange();
    }

    /**
     * With no listener set, changes are still applied but go unreported.
     */
    private void fireChange() {
        if (_changeListener != null) {
            _changeListener.onChange();
        }
    }

    public void setChangeListener(ChangeListener changeListener) {
        _changeListener = changeListener;
    }

    /**
     * Interface that should be implemented in order to listen to changes made
     * by onItemMove and onItemDismiss.
     */
    public interface ChangeListener {

        /**
         * Called when the collection changes via moving or removing items in playlist.
         */
        void onChange();

    }

}
