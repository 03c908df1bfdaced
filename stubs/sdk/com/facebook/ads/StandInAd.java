/*
 * Part of the stand-in for the ad SDK: loads an ad as the ad service would answer, on the main
 * thread: loaded for a non-empty placement id, an error saying why for an empty one.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class StandInAd implements Ad {
    protected final String _placementId;
    protected AdListener _listener;

    StandInAd(String placementId) {
        _placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        _listener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (_listener == null) {
                    return;
                }
                if (_placementId == null || _placementId.isEmpty()) {
                    _listener.onError(StandInAd.this, new AdError("No placement id was given"));
                } else {
                    _listener.onAdLoaded(StandInAd.this);
                }
            }
        });
    }
}
