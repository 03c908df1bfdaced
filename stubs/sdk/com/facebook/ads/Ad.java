/*
 * Stand-in for the ad SDK's Ad: what the stand-in ads (NativeAd, InterstitialAd) have in common.
 */
package com.facebook.ads;

public interface Ad {
    void loadAd();
}
