package com.britetec.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.britetec.music.R;
import com.britetec.music.TestSupport;
import com.britetec.music.generic.helper.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The home start shows the feed's interstitial, at most once every 3 hours. */
@RunWith(RobolectricTestRunner.class)
public class HomeInterstitialTest {
    @Test
    public void startShowsInterstitialOncePerThreeHours() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.startHome();
        // Loaded means the active entry was tried (the inactive one has no id); show() follows.
        TestSupport.waitFor(() -> logged("Facebook interstitial yüklendi"));
        long shown = Utils.getLastAdShown(app);
        assertTrue(shown > 0);

        ShadowLog.reset();
        HomeActivity second = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView list = Utils.getView(second, R.id._recycler, RecyclerView.class);
        // The Popular ad row of this start has fetched its own feed and shown its ad meanwhile.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(4) != null
                && ((ViewGroup) list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id._native)).getChildCount() > 0);
        assertFalse(logged("Facebook interstitial"));
        assertEquals(shown, Utils.getLastAdShown(app));
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdManager")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
