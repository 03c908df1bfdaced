package com.britetec.music.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.TestSupport;
import com.britetec.music.activity.HomeActivity;
import com.britetec.music.data.adapter.PopularSongsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Popular tab: first page under the header, next pages at the list end until an empty one, pull to refresh replaces. */
@RunWith(RobolectricTestRunner.class)
public class PopularsFragmentTest {
    @Test
    public void pagesAtListEndAndRefreshReplaces() throws Exception {
        HomeActivity home = TestSupport.startHome().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id._recycler);
        PopularSongsAdapter adapter = (PopularSongsAdapter) list.getAdapter();
        TestSupport.waitFor(() -> adapter.getItemCount() > 1);
        assertEquals(11, adapter.getItemCount());
        assertEquals("Popular music", ((TextView) list.getChildAt(0).findViewById(R.id._title)).getText().toString());
        assertEquals("Midnight Radio", ((TextView) list.getChildAt(1).findViewById(R.id._title)).getText().toString());

        list.scrollToPosition(adapter.getItemCount() - 1);
        TestSupport.waitFor(() -> adapter.getItemCount() == 21);
        assertEquals("Gulls Overhead", adapter.getCollection().get(19).title);

        list.scrollToPosition(adapter.getItemCount() - 1);
        TestSupport.waitFor(adapter::isLoaded);
        assertEquals(21, adapter.getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id._loadingBottom).getVisibility());

        pullToRefresh(home);
        TestSupport.waitFor(() -> adapter.getItemCount() == 11);
        assertEquals("Midnight Radio", adapter.getCollection().get(0).title);
    }

    /** Calls the listener the fragment set on its SwipeRefreshLayout, as a pull does once its spinner animation ends (Robolectric never ends it). */
    static void pullToRefresh(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PopularsFragment) {
                ((PopularsFragment) fragment).onRefresh();
            }
        }
    }
}
