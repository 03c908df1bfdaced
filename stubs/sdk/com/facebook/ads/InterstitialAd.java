/*
 * Stand-in for the ad SDK's InterstitialAd: show() reports the ad as displayed.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends StandInAd {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        super.setAdListener(listener);
    }

    public void show() {
        ((InterstitialAdListener) _listener).onInterstitialDisplayed(this);
    }
}
