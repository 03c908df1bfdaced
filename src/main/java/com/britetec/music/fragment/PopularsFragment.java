/*
 * Shows a paged list of featured songs fetched through ApiRepository.featured. One shared callback
 * serves three kinds of request: the first load and pull-to-refresh both ask for offset 0, and the
 * adapter's last-element listener asks for the next page at the offset it passes in. The
 * isSwipeToRefresh flag tells the callback whether to replace the list or append to it. Failures
 * go to an ErrorView. A scroll listener lets the swipe gesture start only when the top of the list
 * is in view.
 */
package com.britetec.music.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetec.music.R;
import com.britetec.music.data.adapter.PopularSongsAdapter;
import com.britetec.music.data.model.SongListModel;
import com.britetec.music.data.model.response.ErrorResponse;
import com.britetec.music.data.model.response.callback.ResponseCallback;
import com.britetec.music.data.repository.ApiRepository;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.view.ErrorView;
import com.rey.material.widget.ProgressView;

import okhttp3.Call;

/**
 * Populars fragment to show the featured songs
 */

public class PopularsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private PopularSongsAdapter _adapter;
    private ProgressView _loading, _loadingBottom;
    private SwipeRefreshLayout _swipe;
    private ErrorView _errorView;
    /**
     * True from a pull-to-refresh until a successful response replaces the list. It chooses
     * replace over append in onSuccess.
     */
    private boolean isSwipeToRefresh = false;
    /**
     * Every request made by this fragment reports here, so each outcome path must clear every
     * spinner, whichever kind of request was made.
     */
    ResponseCallback<SongListModel> _callback = new ResponseCallback<SongListModel>() {
        @Override
        public void onSuccess(SongListModel result) {
            _errorView.hide();
            _loading.setVisibility(View.GONE);
            _loadingBottom.setVisibility(View.GONE);
            _loading.stop();
            _swipe.setRefreshing(false);
            // An empty adapter always takes the page as it is. Otherwise a refresh replaces the
            // list and a next page is appended. For example, with 20 songs shown, a 20-item page
            // gives 40, but after a refresh the same page leaves only those 20.
            if (_adapter.getCollection().size() == 0)
                _adapter.setCollection(result.items);
            else if (isSwipeToRefresh) {
                isSwipeToRefresh = false;
                _adapter.setCollection(result.items);
            } else
                _adapter.appendCollection(result.items);

            // Passes true only when the page came back with no items, which marks the end of the
            // paging.
            _adapter.setLoaded(result.items.size() == 0);
        }

        @Override
        public void onTaskStarted(AsyncTask task) {

        }

        @Override
        public void onCallStarted(Call call) {

        }

        @Override
        public void onError(ErrorResponse e) {
            // An HTTP error shows its status code in front of the generic unknown-error text, for
            // example "404 " followed by that string.
            _errorView.setException(new Exception(String.format("%d %s", e.code, getString(R.string.error_unknown))));
            _loading.setVisibility(View.GONE);
            _loadingBottom.setVisibility(View.GONE);
            _loading.stop();
            _swipe.setRefreshing(false);
        }

        @Override
        public void onFailure(Exception e) {
            // A transport or parsing failure passes its exception straight to the error view. The
            // list contents are left as they were.
            _errorView.setException(e);
            _loading.setVisibility(View.GONE);
            _loadingBottom.setVisibility(View.GONE);
            _loading.stop();
            _swipe.setRefreshing(false);
        }
    };

    /**
     * Adapter listener to be notified upon encountering the last element with an offset
     */
    private PopularSongsAdapter.AdapterListener _adapterListener =
            new PopularSongsAdapter.AdapterListener() {
                @Override
                public void onLastElementShown(int offset) {
                    // The bottom spinner and the adapter's loading state are set before the
                    // request, and the callback clears the spinner whether the request succeeds or
                    // fails.
                    _loadingBottom.setVisibility(View.VISIBLE);
                    _adapter.setLoading(true);
                    // A next page never replaces the list, even after a refresh that filled an
                    // empty list or failed and so left the flag set.
                    isSwipeToRefresh = false;
                    ApiRepository.getInstance().featured(offset, _callback, false);
                }
            };

    /**
     * Populars Fragment
     *
     * @return PopularsFragment
     */
    public static PopularsFragment newInstance() {
        return new PopularsFragment();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = Utils.inflate(inflater, R.layout.fragment_populars, null);

        RecyclerView recycler = Utils.getView(view, R.id._recycler, RecyclerView.class);
        _loading = Utils.getView(view, R.id._loading, ProgressView.class);
        _loadingBottom = Utils.getView(view, R.id._loadingBottom, ProgressView.class);
        _swipe = Utils.getView(view, R.id._swipe, SwipeRefreshLayout.class);
        _errorView = Utils.getView(view, R.id._errorView, ErrorView.class);

        _swipe.setOnRefreshListener(this);
        // The refresh spinner comes to rest 96 dp from the top, converted to pixels for this
        // device.
        _swipe.setProgressViewOffset(false, 0, Utils.dp(getActivity(), 96));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        _adapter = new PopularSongsAdapter(getActivity(), getActivity());
        _adapter.setAdapterListener(_adapterListener);
        _errorView.setAdapter(_adapter);

        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(_adapter);
        // Field initializers run at construction, so _scrollListener is already set here even
        // though it is declared further down.
        recycler.addOnScrollListener(_scrollListener);
        // The first page starts at offset 0 while the adapter is still empty, so onSuccess takes
        // the set-collection branch.
        ApiRepository.getInstance().featured(0, _callback, false);
        _loading.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // The flag is set before the request starts, so the callback sees it when the response
        // arrives.
        isSwipeToRefresh = true;
        ApiRepository.getInstance().featured(0, _callback, true);
    }

    private RecyclerView.OnScrollListener _scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // Swiping is allowed only when item 0 is fully visible, so a downward drag in mid-list
            // scrolls instead of refreshing. An empty list gives NO_POSITION (-1), which disables
            // swiping.
            _swipe.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
        }


    };

}
