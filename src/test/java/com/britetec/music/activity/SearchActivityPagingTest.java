/*
 * Searches "harbor" through SearchActivityTest.submit and checks paging by token. The first page
 * holds 10 results; scrolling to the end loads more until 13 are held and the adapter reports it
 * is fully loaded.
 */
package com.britetec.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.britetec.music.R;
import com.britetec.music.TestSupport;
import com.britetec.music.data.adapter.SearchAdapter;
import com.britetec.music.generic.helper.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reaching the end of the results loads the next page by token until the last page. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityPagingTest {
    @Test
    public void listEndLoadsNextPagesUntilTheLast() throws Exception {
        SearchActivity search = SearchActivityTest.submit(TestSupport.startHome().get(), "harbor");
        RecyclerView list = Utils.getView(search, R.id._recycler, RecyclerView.class);
        SearchAdapter adapter = (SearchAdapter) list.getAdapter();
        TestSupport.waitFor(() -> adapter.getCollection().size() > 0);
        assertEquals(10, adapter.getCollection().size());

        // Scrolls by the adapter's item count, which is what the list lays out by, not by the
        // collection size.
        list.scrollToPosition(adapter.getItemCount() - 1);
        // 13 is the 10 first results plus the rest from the next page. isLoaded() then reports
        // that no further page is expected.
        TestSupport.waitFor(() -> adapter.getCollection().size() == 13);
        assertTrue(adapter.isLoaded());
    }
}
