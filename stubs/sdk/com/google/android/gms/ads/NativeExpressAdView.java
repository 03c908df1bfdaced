/*
 * Stand-in for the ad SDK's NativeExpressAdView: a plain View (the app only declares a field of it).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class NativeExpressAdView extends View {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
