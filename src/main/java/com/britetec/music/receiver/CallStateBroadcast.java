/*
 * On every broadcast, gets the telephony service, stores it in a field and subscribes the shared
 * CallManager to call-state changes. onDestroy calls listen with LISTEN_NONE on that stored
 * service. Errors in either step are printed and ignored, not thrown.
 */
package com.britetec.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.britetec.music.service.helper.CallManager;

public class CallStateBroadcast extends BroadcastReceiver {

    TelephonyManager telephony;

	@Override
	public void onReceive(Context context, Intent intent) {
        try{
            telephony = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);

            telephony.listen(CallManager.getInstance(), PhoneStateListener.LISTEN_CALL_STATE);
        }catch(Exception e) {
            e.printStackTrace();
        }
	}

    public void onDestroy() {
        try{
            telephony.listen(null, PhoneStateListener.LISTEN_NONE);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
}
