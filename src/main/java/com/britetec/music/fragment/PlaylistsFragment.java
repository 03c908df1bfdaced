/*
 * Lists the user's saved playlists from PlaylistRepository in a vertical list. Two listeners keep
 * the list current. A media change first runs PlaylistRepository.cleanUp and then reloads every
 * playlist. A playlist change only reloads. Both listeners write to the adapter made in
 * onCreateView, so they are registered there after the first fill and removed in onDestroyView.
 */
package com.britetec.music.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetec.music.R;
import com.britetec.music.data.adapter.PlaylistsAdapter;
import com.britetec.music.data.repository.MediaRepository;
import com.britetec.music.data.repository.PlaylistRepository;
import com.britetec.music.generic.helper.Utils;
import com.rey.material.widget.ProgressView;

/**
 * Fragment class to show the user's saved playlists
 */

public class PlaylistsFragment extends BaseFragment {

    /**
     * Shared by onCreateView and both listeners, and it only exists once the view is built.
     */
    private PlaylistsAdapter _adapter;
    private ProgressView _loading;
    private MediaRepository.OnChangeListener _mediaChangeListener = new MediaRepository.OnChangeListener() {
        @Override
        public void onChange() {
            // cleanUp runs before getAll, so the reloaded list already reflects whatever cleanUp
            // changed after the media change.
            PlaylistRepository.getInstance().cleanUp();
            _adapter.setCollection(PlaylistRepository.getInstance().getAll());
        }
    };
    private PlaylistRepository.OnChangeListener _playlistChangeListener = new PlaylistRepository.OnChangeListener() {
        @Override
        public void onChange() {
            // A playlist change needs no clean-up, only a full reload of the collection.
            _adapter.setCollection(PlaylistRepository.getInstance().getAll());
        }
    };

    /**
     * Create new Instance of the Playlists Fragment
     *
     * @return PlaylistsFragment
     */
    public static PlaylistsFragment newInstance() {
        return new PlaylistsFragment();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = Utils.inflate(inflater, R.layout.fragment_playlists, null);

        RecyclerView recycler = Utils.getView(view, R.id._recycler, RecyclerView.class);
        _loading = Utils.getView(view, R.id._loading, ProgressView.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(layoutManager);
        _adapter = new PlaylistsAdapter(getActivity());
        recycler.setAdapter(_adapter);
        // The first fill is a direct call on this thread, so the spinner is shown and hidden
        // within it.
        _loading.setVisibility(View.VISIBLE);
        _adapter.setCollection(PlaylistRepository.getInstance().getAll());
        _loading.setVisibility(View.GONE);
        // Listeners are registered after the first fill, so they handle only later changes.
        MediaRepository.getInstance().registerOnChangeListener(_mediaChangeListener);
        PlaylistRepository.getInstance().registerOnChangeListener(_playlistChangeListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Both listeners must be removed with the view, or the singleton repositories keep calling
        // this fragment's adapter after it, and onCreateView registers them again.
        MediaRepository.getInstance().unregisterOnChangeListener(_mediaChangeListener);
        PlaylistRepository.getInstance().unregisterOnChangeListener(_playlistChangeListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
