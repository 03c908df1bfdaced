/*
 * Shows the songs already downloaded, in a vertical list backed by a DownloadedSongsAdapter. The
 * list is filled from MediaRepository when the view is created and is refilled in full each time
 * the repository reports a change through onChange. The fragment registers itself as a listener in
 * onCreateView and unregisters in onDestroy.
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
import com.britetec.music.data.adapter.DownloadedSongsAdapter;
import com.britetec.music.data.adapter.SongAdapter;
import com.britetec.music.data.repository.MediaRepository;
import com.britetec.music.generic.helper.Utils;
import com.rey.material.widget.ProgressView;

/**
 * Fragment to show the downloaded songs
 */

public class DownloadsFragment extends BaseFragment implements MediaRepository.OnChangeListener {

    /**
     * Created in onCreateView and reused by onChange, so onChange relies on the view having been
     * created first.
     */
    private SongAdapter _adapter;
    private ProgressView _loading;

    public static DownloadsFragment newInstance() {
        return new DownloadsFragment();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = Utils.inflate(inflater, R.layout.fragment_downloads, null);

        RecyclerView recycler = Utils.getView(view, R.id._recycler, RecyclerView.class);
        _loading = Utils.getView(view, R.id._loading, ProgressView.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(layoutManager);
        _adapter = new DownloadedSongsAdapter(getActivity());
        recycler.setAdapter(_adapter);
        // getDownloadedSongs is called on this thread, so the loading view is shown and hidden
        // again within this one call.
        _loading.setVisibility(View.VISIBLE);
        _adapter.setCollection(MediaRepository.getInstance().getDownloadedSongs(true));
        _loading.setVisibility(View.GONE);
        // Registered only after the first fill, so onChange handles only changes made from here
        // on.
        MediaRepository.getInstance().registerOnChangeListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregisters so the singleton repository stops calling back into this fragment.
        MediaRepository.getInstance().unregisterOnChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onChange() {
        // Replaces the whole collection with a fresh query instead of applying only the change.
        _adapter.setCollection(MediaRepository.getInstance().getDownloadedSongs(true));
    }
}
