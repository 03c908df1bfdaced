/*
 * Builds a search pack from the query extra, sends the first request and shows a spinner until the
 * answer comes back. The single _callback serves both that first request and every later page. On
 * success it stores the next page token in the shared pack, appends the items, and marks the
 * adapter as loaded once no token remains. On a failure or an HTTP error it shows the error view
 * instead. When the adapter reports that its last element is shown, the next request goes out with
 * that same pack.
 */
package com.britetec.music.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.britetec.music.R;
import com.britetec.music.data.adapter.SearchAdapter;
import com.britetec.music.data.model.SearchPackModel;
import com.britetec.music.data.model.SongListModel;
import com.britetec.music.data.model.response.ErrorResponse;
import com.britetec.music.data.model.response.callback.ResponseCallback;
import com.britetec.music.data.repository.ApiRepository;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.view.ErrorView;
import com.rey.material.widget.ProgressView;

import okhttp3.Call;

/**
 * Results of the search typed in the home screen's search box, page by page: the server's page
 * token of each answer is kept in the pack and asked for when the list end is shown.
 */
public class SearchActivity extends BaseActivity {

    private SearchAdapter _adapter;
    private SearchPackModel _pack;
    private ProgressView _loading;
    private ErrorView _errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The adapter and every search call get this one pack object, so the token that _callback
        // stores is the one the next search call receives.
        _pack = new SearchPackModel(getIntent().getStringExtra("query"));

        prepareBackToolbar(_pack.key);

        RecyclerView recycler = Utils.getView(this, R.id._recycler, RecyclerView.class);
        _loading = Utils.getView(this, R.id._loading, ProgressView.class);
        _errorView = Utils.getView(this, R.id._errorView, ErrorView.class);

        _adapter = new SearchAdapter(getApplicationContext(), this);
        _adapter.setPack(_pack);
        _adapter.setAdapterListener(new SearchAdapter.AdapterListener() {
            @Override
            public void onLastElementShown(SearchPackModel pack) {
                // Flags the adapter as loading before the next page is requested; _callback's
                // success handler later sets its loaded state.
                _adapter.setLoading(true);
                ApiRepository.getInstance().search(pack, _callback);
            }
        });
        _errorView.setAdapter(_adapter);

        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(_adapter);

        ApiRepository.getInstance().search(_pack, _callback);
        _loading.setVisibility(View.VISIBLE);
    }

    /**
     * As a field initialiser it exists before onCreate runs, so it is ready when onCreate sends
     * the first search.
     */
    ResponseCallback<SongListModel> _callback = new ResponseCallback<SongListModel>() {
        @Override
        public void onSuccess(SongListModel result) {
            _errorView.hide();
            _loading.setVisibility(View.GONE);
            // A null token means there is no further page. It is stored as the empty string so the
            // equals check below never meets null. For example, a non-empty token keeps paging
            // open, while null becomes "" and leads to setLoaded(true).
            _pack.pageToken = result.pageToken == null ? "" : result.pageToken;
            _adapter.appendCollection(result.items);
            _adapter.setLoaded(_pack.pageToken.equals(""));
        }

        @Override
        public void onFailure(Exception e) {
            _errorView.setException(e);
            _loading.setVisibility(View.GONE);
        }

        @Override
        public void onError(ErrorResponse errorResponse) {
            // Only the status code is shown; for example, a 404 answer reads as "404" followed by
            // the unknown-error text.
            _errorView.setException(new Exception(String.format("%d %s", errorResponse.code, getString(R.string.error_unknown))));
            _loading.setVisibility(View.GONE);
        }

        @Override public void onCallStarted(Call call) { }
        @Override public void onTaskStarted(AsyncTask task) { }
    };
}
