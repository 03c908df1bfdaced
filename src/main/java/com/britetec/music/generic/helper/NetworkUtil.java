/*
 * getConnectivityStatus returns TYPE_CONNECTED only when an active network exists and reports
 * itself connected; no active network, or one not yet connected, gives TYPE_NOT_CONNECTED.
 */
package com.britetec.music.generic.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is connected, from the active network.
 */
public class NetworkUtil {
    public static final int TYPE_CONNECTED = 1;
    public static final int TYPE_NOT_CONNECTED = 0;

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected() ? TYPE_CONNECTED : TYPE_NOT_CONNECTED;
    }
}
