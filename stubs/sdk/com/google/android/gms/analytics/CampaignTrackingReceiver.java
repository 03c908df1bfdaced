/*
 * Stand-in for the analytics SDK's CampaignTrackingReceiver: logs the install referrer it is
 * handed (tag "CampaignTracking") instead of reporting the campaign.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("CampaignTracking", "referrer=" + intent.getStringExtra("referrer"));
    }
}
