/*
 * Pauses playback when a call starts ringing or goes off-hook, by broadcasting
 * MediaService.ACTION_PAUSE when the wrapper held by MediaServiceConnector exists and reports
 * PLAYING or STREAMING. build must run before getInstance returns anything but null, and the
 * listener keeps the application context of whatever context it was given.
 */
package com.britetec.music.service.helper;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.britetec.music.service.MediaService;
import com.britetec.music.service.enums.MediaPlayerStatus;

public class CallManager extends PhoneStateListener {
    private static CallManager _instance;
    private Context _context;

    private CallManager(Context context) {
        _context = context;
    }

    public static void build(Context context){
        // Each call replaces the previous singleton, so a listener registered from an earlier
        // instance stays separate from the one getInstance returns.
        _instance = new CallManager(context.getApplicationContext());
    }
    public static CallManager getInstance(){
        return _instance;
    }
    public Context getContext(){
        return _context;
    }
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Exceptions are only printed, so the superclass call below still runs.
        try {
            if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (MediaServiceConnector.getInstance().getMediaWrapper() != null && (
                        MediaServiceConnector.getInstance().getMediaWrapper().getStatus() == MediaPlayerStatus.PLAYING ||
                                MediaServiceConnector.getInstance().getMediaWrapper().getStatus() == MediaPlayerStatus.STREAMING)) {
                    getContext().sendBroadcast(new Intent(MediaService.ACTION_PAUSE));
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
