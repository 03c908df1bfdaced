/*
 * Tests how AdManager walks its list of ad entries. Each test builds an AdManager for native ads
 * on a plain Activity, gives it a RipplePanel and adds entries with nativeAds. It then starts the
 * chain with getAd or getChanger and reads adManagerModels, adActiveId, adStatus and the panel's
 * visibility directly. In these assertions adActiveId equals the number of entries tried: 1 after
 * one try, 2 after one failure and one success.
 */
package com.britetec.music.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.TestSupport;
import com.britetec.music.data.model.AdManagerModel;
import com.britetec.music.view.ripple.RipplePanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** AdManager's chain: which feed entries are tried, in what order, and when the panel hides. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Test
    public void inactiveEntriesAreSkipped() throws Exception {
        // No entries are added here, because getAd fills adManagerModels itself (two entries
        // here). That is why the server is set up before the call.
        TestSupport.server();
        final AdManager ads = nativeAds();
        ads.getAd();
        // The load finishes asynchronously, so the test waits until adStatus turns true before it
        // checks which entry was used.
        TestSupport.waitFor(() -> ads.adStatus);
        // The feed's inactive first entry (no ids) was never tried: the first try loaded.
        assertEquals(2, ads.adManagerModels.size());
        assertEquals(1, ads.adActiveId);
    }

    @Test
    public void unknownNetworkHidesPanelAndStops() {
        // The first entry's network name is one AdManager does not handle. adActiveId of 1 and a
        // null facebookNativeAd show that the chain stopped there and never reached the second
        // entry.
        AdManager ads = nativeAds(entry("admob", "n-2"), entry("facebook", "n-1"));
        // getChanger starts the chain over the entries already added and does not fetch a feed.
        ads.getChanger();
        TestSupport.idle();
        assertEquals(View.GONE, ads.ripplePanel.getVisibility());
        assertEquals(1, ads.adActiveId);
        assertNull(ads.facebookNativeAd);
    }

    @Test
    public void errorMovesToNextEntry() {
        // The empty native id makes the first load fail, which must pass control to the second
        // entry.
        AdManager ads = nativeAds(entry("facebook", ""), entry("facebook", "n-1"));
        ads.getChanger();
        TestSupport.idle();
        assertEquals(View.VISIBLE, ads.ripplePanel.getVisibility());
        // The title shown comes from the entry that loaded, the one with id "n-1".
        assertEquals("Stand-in ad n-1", ((TextView) ads.ripplePanel.findViewById(R.id._title)).getText().toString());
        assertEquals(2, ads.adActiveId);
    }

    @Test
    public void allTriedHidesPanel() {
        // The only entry fails, so nothing is left to try. The panel hides and adStatus stays
        // false.
        AdManager ads = nativeAds(entry("facebook", ""));
        ads.getChanger();
        TestSupport.idle();
        assertEquals(View.GONE, ads.ripplePanel.getVisibility());
        assertTrue(!ads.adStatus && ads.adActiveId == 1);
    }

    private static AdManager nativeAds(AdManagerModel... entries) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager ads = new AdManager(activity, "native");
        ads.setRipplePanel(new RipplePanel(activity));
        ads.adManagerModels.addAll(Arrays.asList(entries));
        return ads;
    }

    /**
     * Every entry is built active, so only its network name and native id decide how it fares.
     */
    private static AdManagerModel entry(String network, String nativeId) {
        AdManagerModel entry = new AdManagerModel();
        entry.setAdName(network);
        entry.setAdNativeId(nativeId);
        entry.setAdStatus(true);
        return entry;
    }
}
