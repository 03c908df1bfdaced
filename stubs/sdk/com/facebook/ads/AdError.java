/*
 * Stand-in for the ad SDK's AdError: the reason a stand-in ad did not load.
 */
package com.facebook.ads;

public class AdError {
    private final String _message;

    public AdError(String message) {
        _message = message;
    }

    public String getErrorMessage() {
        return _message;
    }
}
