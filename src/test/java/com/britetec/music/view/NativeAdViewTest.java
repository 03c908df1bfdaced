/*
 * Starts HomeActivity and waits for adapter position 4 of the list to bind a filled RipplePanel,
 * then checks the ad texts in it. It then switches the ad feed to ads-none.json, rebinds that row
 * and waits until the panel is GONE. The feed is set back at the end.
 */
package com.britetec.music.view;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.TestSupport;
import com.britetec.music.activity.HomeActivity;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.view.ripple.RipplePanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Row 4 of the Popular list is a native ad from the feed; no active entry hides it. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdViewTest {
    @Test
    public void popularRowFourShowsNativeAd() throws Exception {
        HomeActivity home = TestSupport.startHome().get();
        final RecyclerView list = Utils.getView(home, R.id._recycler, RecyclerView.class);
        // Row 4 may not be laid out or filled when the activity starts, so the test polls until
        // the panel exists and has children.
        TestSupport.waitFor(() -> panel(list) != null && panel(list).getChildCount() > 0);
        RipplePanel panel = panel(list);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The title is a fixed prefix plus the placement id, so this expects the ad's placement id
        // to be standin-native-1.
        assertEquals("Stand-in ad standin-native-1", text(panel, R.id._title));
        assertEquals("Stand-in ad network", text(panel, R.id._channel));
        assertEquals("Open", text(panel, R.id._download));

        TestSupport.server().setAdFeed("ads-none.json");
        // Rebinds only row 4, so it reflects the feed that was just switched.
        list.getAdapter().notifyItemChanged(4);
        TestSupport.waitFor(() -> panel(list) != null && panel(list).getVisibility() == View.GONE);
        // null restores the default feed, ads.json, for later tests.
        TestSupport.server().setAdFeed(null);
    }

    private static RipplePanel panel(RecyclerView list) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(4);
        // Gives null while position 4 has no view holder, which the waits treat as not ready.
        return row == null ? null : (RipplePanel) row.itemView.findViewById(R.id._native);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
