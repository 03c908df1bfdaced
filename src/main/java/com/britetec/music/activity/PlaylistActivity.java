/*
 * Loads the playlist whose id arrives in the intent and lists its songs vertically. Drag and swipe
 * gestures go to the adapter, and each change the adapter reports makes the whole playlist get
 * written back to the repository. If the repository has no playlist for the id, the screen closes
 * before any view is set up.
 */
package com.britetec.music.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.britetec.music.R;
import com.britetec.music.data.adapter.PlaylistAdapter;
import com.britetec.music.data.model.PlaylistModel;
import com.britetec.music.data.repository.PlaylistRepository;
import com.britetec.music.generic.helper.Utils;

/**
 * One playlist's songs: drag a row to move it, swipe it away to remove it; each change is saved.
 */
public class PlaylistActivity extends BaseActivity {
    /**
     * Intent extra key that holds the playlist id; PlaylistView fills it when it opens this
     * screen.
     */
    public static final String EXTRA_PLAYLIST_ID = "playlist_id";

    private PlaylistModel _playlist;
    private PlaylistAdapter _adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);

        // When the repository has no playlist for this id, _playlist stays null, and the early
        // finish keeps the code below from using it.
        _playlist = PlaylistRepository.getInstance().get(getIntent().getStringExtra(EXTRA_PLAYLIST_ID));
        if (_playlist == null) {
            finish();
            return;
        }

        prepareBackToolbar(_playlist.name);

        RecyclerView recycler = Utils.getView(this, R.id._recycler, RecyclerView.class);
        _adapter = new PlaylistAdapter(this, _playlist);
        _adapter.setCollection(_playlist.songs);
        _adapter.setChangeListener(new PlaylistAdapter.ChangeListener() {
            @Override
            public void onChange() {
                // Saves _playlist, the same object handed to the adapter, each time the adapter
                // reports a change.
                PlaylistRepository.getInstance().save(_playlist);
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(_adapter);

        // Up and down drags reorder rows; a left or right swipe removes one.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                _adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                // Returning true tells ItemTouchHelper the move was accepted, so the row keeps
                // being dragged from its new place.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                _adapter.onItemDismiss(viewHolder.getAdapterPosition());
            }
        }).attachToRecyclerView(recycler);
    }
}
