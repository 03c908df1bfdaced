/*
 * Checks what startHome leaves behind: a media wrapper on the connector singleton, and exactly
 * three tabs named Popular, Downloads and Playlists, in that order.
 */
package com.britetec.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.TabLayout;

import com.britetec.music.R;
import com.britetec.music.TestSupport;
import com.britetec.music.service.helper.MediaServiceConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts to its three tabs once the media service is bound. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void startsToThreeTabsWithServiceBound() throws Exception {
        HomeActivity home = TestSupport.startHome().get();

        // The connector must already hold a wrapper, so the service connection was made during
        // startup.
        assertNotNull(MediaServiceConnector.getInstance().getMediaWrapper());
        TabLayout tabs = (TabLayout) home.findViewById(R.id._tabLayout);
        assertEquals(3, tabs.getTabCount());
        // The tab titles are compared with exact English strings.
        assertEquals("Popular", tabs.getTabAt(0).getText());
        assertEquals("Downloads", tabs.getTabAt(1).getText());
        assertEquals("Playlists", tabs.getTabAt(2).getText());
    }
}
