/*
 * Callbacks for moving an item between positions and dismissing one by position.
 */
package com.britetec.music.data.adapter.interfaces;

public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
