package com.britetec.music.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.TestSupport;
import com.britetec.music.data.adapter.SongAdapter;
import com.britetec.music.data.model.SongModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tapped song row opens its detail with the related songs; an unknown song shows the error view. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    @Test
    public void tappedRowShowsSongWithRelatedSongs() throws Exception {
        HomeActivity home = TestSupport.startHome().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id._recycler);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 1);
        // The laid-out child at index 2 is the row expected to carry Fog Signal by Harbor Lights.
        list.getChildAt(2).performClick();

        // Robolectric only records the started intent, so open() builds the DetailActivity from
        // it.
        View detail = open(shadowOf(home).getNextStartedActivity());
        assertEquals("Fog Signal", text(detail, R.id._title));
        assertEquals("Harbor Lights", text(detail, R.id._channel));
        SongAdapter related = (SongAdapter) ((RecyclerView) detail.findViewById(R.id._recycler)).getAdapter();
        // Related songs arrive asynchronously. The test waits until the list is non-empty, then
        // expects exactly 19, with the first one on the same channel and the loading view gone.
        TestSupport.waitFor(() -> related.getCollection().size() > 0);
        assertEquals(19, related.getCollection().size());
        assertEquals("Harbor Lights", related.getCollection().get(0).channel);
        assertEquals(View.GONE, detail.findViewById(R.id._loading).getVisibility());

        SongModel unknown = new SongModel("unknown", "Unknown", "Nobody", "", "", "");
        // The unknown id makes the request fail, so the test waits for the error view and its 404
        // text.
        View error = open(new Intent(home, DetailActivity.class).putExtra(SongModel.class.getName(), unknown)).findViewById(R.id._errorView);
        TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("404 An unknown error occurred", text(error, R.id._text));
    }

    private static View open(Intent intent) {
        // Returns the decor view so that findViewById searches the whole window.
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
