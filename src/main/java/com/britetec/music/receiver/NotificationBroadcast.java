/*
 * Relays each received broadcast to MediaService by starting it with an intent carrying the same
 * action. That action then reaches the service's onStartCommand switch.
 */
package com.britetec.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.britetec.music.service.MediaService;

public class NotificationBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, MediaService.class);
        serviceIntent.setAction(intent.getAction());

        context.startService(serviceIntent);
	}

    public String ComponentName() {
        return getClass().getName();
    }
}
