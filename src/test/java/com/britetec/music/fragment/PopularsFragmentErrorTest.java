/*
 * Runs the Popular tab through three states on an empty list. With the network reported as
 * disconnected the error view reads "No network connection". With the network back and the server
 * failing with 404 it shows the code and message. Once failures stop, a refresh fills the list,
 * the error view hides and scrolling to the end loads a second page. Refreshes go through
 * PopularsFragmentTest.pullToRefresh.
 */
package com.britetec.music.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.TestSupport;
import com.britetec.music.activity.HomeActivity;
import com.britetec.music.data.adapter.PopularSongsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The Popular tab's error view on an empty list: no network, then a server error; a refresh then fills the list and paging appends. */
@RunWith(RobolectricTestRunner.class)
public class PopularsFragmentErrorTest {
    @Test
    public void showsNoNetworkThenServerErrorThenRecovers() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept so it can be restored before the next step.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        TestSupport.bindMediaService(); // offline: the stand-in server is not started, so unreachable
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View error = home.findViewById(R.id._errorView);
        TextView text = (TextView) error.findViewById(R.id._text);
        TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("No network connection", text.getText().toString());

        // The connection must be back before the refresh, or the no-network message would show
        // again instead of the server error.
        shadowOf(cm).setActiveNetworkInfo(connected);
        TestSupport.server().failWith(404);
        PopularsFragmentTest.pullToRefresh(home);
        TestSupport.waitFor(() -> text.getText().toString().startsWith("404"));
        assertEquals("404 An unknown error occurred", text.getText().toString());

        // failWith(0) lets the next requests succeed, as the filled list below shows.
        TestSupport.server().failWith(0);
        PopularsFragmentTest.pullToRefresh(home);
        RecyclerView list = (RecyclerView) home.findViewById(R.id._recycler);
        PopularSongsAdapter adapter = (PopularSongsAdapter) list.getAdapter();
        // 11 items are the header plus a page of 10 songs.
        TestSupport.waitFor(() -> adapter.getItemCount() == 11);
        assertEquals(View.GONE, error.getVisibility());
        // Scrolling to the last item asks for the next page. 21 is the header plus two pages.
        list.scrollToPosition(adapter.getItemCount() - 1);
        TestSupport.waitFor(() -> adapter.getItemCount() == 21);
        assertEquals("Midnight Radio", adapter.getCollection().get(0).title);
    }
}
