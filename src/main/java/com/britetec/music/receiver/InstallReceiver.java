/*
 * Logs the received intent's data URI, or "Empty" when it has none. It then passes the same
 * context and intent to the analytics library's campaign tracking receiver for processing.
 */
package com.britetec.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        Log.i(getClass().getName(), data != null ? data.toString() : "Empty");

        CampaignTrackingReceiver tracker = new CampaignTrackingReceiver();
        tracker.onReceive(context, intent);
    }

}
