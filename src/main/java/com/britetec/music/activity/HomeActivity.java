/*
 * Main screen with a toolbar search box, a menu of external links, and tabs over a ViewPager of
 * navigation pages. onCreate points the crash handler at this activity, calls sendErrors, runs
 * MessageHelper.Check, sets up the toolbar and may show an interstitial ad. The tabs are built
 * only once BaseActivity reports the media service bound. Back closes an open search box first.
 * Leaving takes two finish calls within four seconds.
 */
package com.britetec.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.britetec.music.R;
import com.britetec.music.classes.AdManager;
import com.britetec.music.data.adapter.NavigationAdapter;
import com.britetec.music.generic.helper.GeneralExceptionHandler;
import com.britetec.music.generic.helper.MessageHelper;
import com.britetec.music.generic.helper.Utils;

public class HomeActivity extends BaseActivity {

    private TabLayout _tabLayout;
    private ViewPager _pager;
    private NavigationAdapter _adapter;
    private SearchView _searchView;
    /**
     * Set by the first finish call and cleared 4000 ms later. While it is set, the next finish
     * really closes the activity.
     */
    private boolean _allowExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);


        GeneralExceptionHandler.getInstance().setContext(this);
        GeneralExceptionHandler.getInstance().sendErrors();

        MessageHelper.Check(this);

        prepareToolbar();

        showInterstitial();
    }

    @Override
    public void onBound() {
        super.onBound();
        // prepare can be reached more than once. The null check on _tabLayout keeps the pager and
        // its adapter from being rebuilt.
        prepare();
    }

    private void prepare() {
        if (_tabLayout == null) {
            _tabLayout = Utils.getView(this, R.id._tabLayout, TabLayout.class);
            _pager = Utils.getView(this, R.id._pager, ViewPager.class);

            _adapter = new NavigationAdapter(getSupportFragmentManager(), this);

            _pager.setAdapter(_adapter);
            // Keeps one page on each side of the visible one alive.
            _pager.setOffscreenPageLimit(1);

            _tabLayout.setupWithViewPager(_pager);
        }
    }

    private void prepareToolbar() {
        Toolbar toolbar = Utils.getView(this, R.id._toolbar, Toolbar.class);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);

        MenuItem search = menu.findItem(R.id.action_search);
        _searchView = (SearchView) MenuItemCompat.getActionView(search);

        // If the action view is missing, the menu still shows but search does nothing.
        if (_searchView != null) {
            SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
                public boolean onQueryTextChange(String newText) {
                    // Typing is consumed without effect; only a submitted query acts.
                    return true;
                }

                public boolean onQueryTextSubmit(String query) {
                    // Hides the keyboard, opens SearchActivity with the text under the "query"
                    // extra, then collapses the box so it starts closed on return.
                    Utils.hideKeyboard(HomeActivity.this, _searchView);

                    startActivity(new Intent(HomeActivity.this, SearchActivity.class)
                            .putExtra("query", query));

                    _searchView.setIconified(true);
                    _searchView.onActionViewCollapsed();

                    return true;
                }
            };

            _searchView.setOnQueryTextListener(queryTextListener);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two link items open pages through Utils.browse and report the item as handled. Any
        // other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_twitter:
                Utils.browse(this, "https://twitter.com/exampleapp");
                break;
            case R.id.action_facebook:
                Utils.browse(this, "https://www.facebook.com/exampleapp");
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // _searchView is assigned in onCreateOptionsMenu and may be null, as there. Back first
        // closes an open search box before leaving.
        if (_searchView != null && !_searchView.isIconified()) {
            _searchView.setQuery("", false);
            _searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Every finish call, including the one made by the default back handling, goes through
        // this check. For example, back at 0 s shows the toast, back at 3 s closes, and back at 5
        // s would show the toast again.
        if (_allowExit) {
            super.finish();
        } else {
            Toast.makeText(this, R.string.text_tap_to_exit, Toast.LENGTH_SHORT).show();
            _allowExit = true;

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    _allowExit = false;
                }
            }, 4000);
        }
    }

    private void showInterstitial() {
        // Runs only when Utils.showAdEnabled allows it. The time is recorded right after the ad is
        // requested, whether or not it ever appears.
        if (Utils.showAdEnabled(this)) {
            AdManager ad = new AdManager(this, "interstitial");
            ad.getAd();
            Utils.setLastAdShown(this, System.currentTimeMillis());
        }
    }

}
