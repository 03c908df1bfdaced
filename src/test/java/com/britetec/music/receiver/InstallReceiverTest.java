/*
 * Sends an install referrer broadcast and checks that InstallReceiver writes one log line and that
 * a CampaignTracking log line carries the referrer extra.
 */
package com.britetec.music.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.britetec.music.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The install referrer broadcast reaches InstallReceiver, which hands it to campaign tracking. */
@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {
    @Test
    public void referrerIsHandedToCampaignTracking() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=standin"));
        TestSupport.idle();
        assertEquals(1, ShadowLog.getLogsForTag(InstallReceiver.class.getName()).size());
        // The expected text is "referrer=" followed by the extra, which is the form
        // CampaignTrackingReceiver.onReceive logs under this tag. get(0) throws if nothing was
        // logged under it.
        assertEquals("referrer=utm_source=standin", ShadowLog.getLogsForTag("CampaignTracking").get(0).msg);
    }
}
