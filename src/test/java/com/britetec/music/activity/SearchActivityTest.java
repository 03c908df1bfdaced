/*
 * Submits keys through the home toolbar's SearchView and builds SearchActivity from the intent the
 * submit records. The "harbor" search checks the header in child 0 and the first result, and that
 * a tap on child 1 opens DetailActivity for that first result. The "zzz" search checks that only
 * the header row is laid out. submit() is package-visible so the paging test can reuse it.
 */
package com.britetec.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.TestSupport;
import com.britetec.music.data.adapter.SearchAdapter;
import com.britetec.music.data.model.SongModel;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.view.SongView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A key submitted in the home screen's search box opens its results under the header,
 * a tap on a result opens its detail; a key that matches nothing shows only the header.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Test
    public void searchBoxOpensResultsAndResultOpensDetail() throws Exception {
        HomeActivity home = TestSupport.startHome().get();
        SearchActivity search = submit(home, "harbor");
        RecyclerView list = Utils.getView(search, R.id._recycler, RecyclerView.class);
        SearchAdapter adapter = (SearchAdapter) list.getAdapter();
        TestSupport.waitFor(() -> adapter.getCollection().size() > 0);
        // The header text is the search_results_for_key string formatted with the submitted key.
        assertEquals(search.getString(R.string.search_results_for_key, "harbor"), header(list));
        SongModel first = adapter.getCollection().get(0);
        assertTrue(first.channel.startsWith("Harbor"));

        // Child 0 is the header, so child 1 is the first result. Its song goes out as a
        // serializable extra keyed by the SongModel class name.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.id, ((SongModel) detail.getSerializableExtra(SongModel.class.getName())).id);

        SearchActivity none = submit(home, "zzz");
        RecyclerView empty = Utils.getView(none, R.id._recycler, RecyclerView.class);
        // With no results the collection stays empty, so the test waits for isLoaded() instead.
        // The extra idle lets the list lay out before its children are counted.
        TestSupport.waitFor(() -> ((SearchAdapter) empty.getAdapter()).isLoaded());
        TestSupport.idle();
        assertEquals(1, empty.getChildCount());
        assertEquals(none.getString(R.string.search_results_for_key, "zzz"), header(empty));
    }

    private static String header(RecyclerView list) {
        // Reads the header's title from the first laid-out child.
        return ((TextView) list.getChildAt(0).findViewById(R.id._title)).getText().toString();
    }

    /** Types the key in the toolbar's search box, submits it and starts the screen it asks for. */
    static SearchActivity submit(HomeActivity home, String key) {
        Toolbar toolbar = Utils.getView(home, R.id._toolbar, Toolbar.class);
        // Clicking search_button opens the box, and the SearchView is then taken from the menu
        // item's action view.
        toolbar.findViewById(R.id.search_button).performClick();
        SearchView box = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
        // Passing true submits the query, and the submit starts SearchActivity with the key in the
        // "query" extra.
        box.setQuery(key, true);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(key, intent.getStringExtra("query"));
        // The toolbar is back to its title and search icon.
        assertTrue(box.isIconified());
        assertFalse(toolbar.hasExpandedActionView());
        // setup() and idle() let the screen send its first search request before the caller waits
        // on the adapter.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        TestSupport.idle();
        return search;
    }
}
