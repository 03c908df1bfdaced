/*
 * Plain data holder for ad settings: a name, an account id, native and interstitial ad ids, and a
 * status flag. The fields are public and also have matching getters and setters, so both routes
 * read and write the same values.
 */
package com.britetec.music.data.model;

public class AdManagerModel {
    public String adName;
    public String adAccountId;
    public String adNativeId;
    public String adInterstitialId;
    /**
     * Defaults to false until set.
     */
    public boolean adStatus;

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdAccountId() {
        return adAccountId;
    }

    public void setAdAccountId(String adAccountId) {
        this.adAccountId = adAccountId;
    }

    public String getAdNativeId() {
        return adNativeId;
    }

    public void setAdNativeId(String adNativeId) {
        this.adNativeId = adNativeId;
    }

    public String getAdInterstitialId() {
        return adInterstitialId;
    }

    public void setAdInterstitialId(String adInterstitialId) {
        this.adInterstitialId = adInterstitialId;
    }

    public boolean isAdStatus() {
        return adStatus;
    }

    public void setAdStatus(boolean adStatus) {
        this.adStatus = adStatus;
    }
}
