/*
 * Song list for search results that always shows a header row titled with the query key, with an
 * ad placed in that header. The caller hands it a SearchPackModel through setPack, which clears
 * the rows when the pack has an empty page token, and then supplies songs through the inherited
 * setCollection or appendCollection. When the base adapter binds the last row, the registered
 * listener receives the current pack so it can fetch more.
 */
package com.britetec.music.data.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.britetec.music.R;
import com.britetec.music.data.constants.ViewTypes;
import com.britetec.music.data.model.SearchPackModel;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.view.BaseViewHolder;
import com.britetec.music.view.TitleView;

import java.util.ArrayList;

public class SearchAdapter extends SongAdapter {

    /**
     * Read whenever the header is built or rebound, so setPack must run before the list is first
     * shown.
     */
    private SearchPackModel _pack;
    private AdapterListener _adapterListener;
    private Context _context;
    private Activity _activity;

    public SearchAdapter(Context context, Activity activity) {
        super();
        _context = context;
        _activity = activity;
    }

    @Override
    public BaseViewHolder getHeaderView(ViewGroup parent) {
        TitleView titleView = new TitleView(Utils.inflate(_context, R.layout.view_ad_title, parent, false));
        titleView.setAd(_context, _activity);
        titleView.setModel(String.format(_context.getString(R.string.search_results_for_key), _pack.key));
        return titleView;
    }

    @Override
    protected void onBindHeaderView(BaseViewHolder baseViewHolder) {
        super.onBindHeaderView(baseViewHolder);
        ((TitleView) baseViewHolder).setModel(String.format(_context.getString(R.string.search_results_for_key), _pack.key));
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
    public void lastElementShown(int itemCount) {
        if (_adapterListener != null)
            _adapterListener.onLastElementShown(_pack);
    }

    public void setPack(SearchPackModel searchPackModel) {
        this._pack = searchPackModel;
        // An empty token starts a fresh search, so old results are dropped before new ones arrive.
        if(_pack.pageToken.equals("")) {
            this.setCollection(new ArrayList<>());
        }
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        _adapterListener = adapterListener;
    }

    public interface AdapterListener {
        void onLastElementShown(SearchPackModel pack);
    }
}
