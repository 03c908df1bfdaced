/*
 * Loads a JSON list of ad providers from a feed and tries them one at a time until one loads,
 * showing a native ad inside a RipplePanel or an interstitial full screen. getAd fetches the feed
 * and keeps the enabled entries, and getChanger takes the entry at adActiveId and picks the load
 * method by adType and provider name. Each SDK error callback calls getChanger again, so the next
 * entry is tried, and getTimer offers the same fallback after adTimeout. The shared flag adStatus
 * is set by loads and cleared by errors, and it decides whether getRipplePanel shows or hides the
 * panel. For native ads, setRipplePanel must be called before a load completes.
 */
package com.britetec.music.classes;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.data.model.AdManagerModel;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.view.ripple.RipplePanel;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    public String TAG = "AdManager";

    public Activity activity;
    /**
     * Holds the application context, used for resources, the inflater and the interstitial; only
     * the native ad receives the activity itself.
     */
    public Context context;
    /**
     * Matched by substring in getChanger: a value containing "native" selects native ads,
     * otherwise one containing "interstitial" selects interstitials, and any other value loads
     * nothing.
     */
    public String adType;

    /**
     * Index of the next feed entry getChanger will try; it starts at 0, is never reset, and only
     * grows.
     */
    public int adActiveId;
    /**
     * Scratch model, overwritten both while parsing the feed and on each getChanger call.
     */
    public AdManagerModel adManagerModel;
    public List<AdManagerModel> adManagerModels;

    public RipplePanel ripplePanel;
    public AsyncHttpClient client;
    public String clientUrl;
    public JSONObject clientJsonObject;
    public JSONArray clientJsonArray;
    /**
     * Milliseconds getTimer waits before trying the next entry (10000 = 10 s).
     */
    public int adTimeout = 10000;
    /**
     * Set true by any successful load and false by SDK errors; getRipplePanel shows the panel only
     * when true, and getTimer skips the fallback when true.
     */
    public boolean adStatus = false;

    public AdManager(Activity activity, String adType) {
        this.activity = activity;
        this.adType = adType;
        this.context = activity.getApplicationContext();
        this.adManagerModels = new ArrayList<>();
        this.adActiveId = 0;
    }

    public void setRipplePanel(RipplePanel ripplePanel) {
        this.ripplePanel = ripplePanel;
    }

    /**
     * Every failure path ends here, so with adStatus false the panel is emptied and hidden; if no
     * panel was set, nothing happens.
     */
    public void getRipplePanel() {
        if (ripplePanel != null) {
            ripplePanel.removeAllViews();
            if (adStatus) {
                ripplePanel.setVisibility(View.VISIBLE);
            } else {
                ripplePanel.setVisibility(View.GONE);
            }
        }
    }

    public void getAd() {
        // Appends the app language and version name as query parameters to the feed URL resource.
        clientUrl = context.getString(R.string.ad_feed_url) + "?language=" + Utils.language(context) + "&version=" + Utils.versionName(context);
        client = new AsyncHttpClient();
        client.get(clientUrl, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                Log.i(TAG, clientUrl);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i(TAG, "Reklam dizisi alındı");

                    // getJSONArray throws if "items" is missing, and the getters below throw if an
                    // entry lacks a key; either case lands in the catch, which hides the panel
                    // without calling getChanger, even if some entries were already added.
                    clientJsonArray = response.getJSONArray("items");
                    if (clientJsonArray.length() > 0) {
                        Log.i(TAG, "Aktif reklam sayısı " + clientJsonArray.length());
                        for (int i = 0; i < clientJsonArray.length(); i++) {
                            clientJsonObject = clientJsonArray.getJSONObject(i);

                            adManagerModel = new AdManagerModel();
                            adManagerModel.setAdName(clientJsonObject.getString("adName"));
                            adManagerModel.setAdAccountId(clientJsonObject.getString("adAccountId"));
                            adManagerModel.setAdNativeId(clientJsonObject.getString("adNativeId"));
                            adManagerModel.setAdInterstitialId(clientJsonObject.getString("adInterstitialId"));
                            adManagerModel.setAdStatus(clientJsonObject.getBoolean("adStatus"));

                            // Only enabled entries are kept, in feed order, and this order is the
                            // fallback order getChanger walks.
                            if (adManagerModel.isAdStatus()) {
                                Log.i(TAG, adManagerModel.getAdName() + " reklamı aktif, listeye eklendi");
                                adManagerModels.add(adManagerModel);
                            } else {
                                Log.i(TAG, adManagerModel.getAdName() + " reklamı aktif değil, listeye eklenmedi");
                            }
                        }

                        if (adManagerModels.size() > 0) {
                            Log.i(TAG, "Reklam listesinde " + adManagerModels.size() + " reklam mevcut");
                            getChanger();
                        } else {
                            Log.i(TAG, "Reklam listesi boş");
                            getRipplePanel();
                        }
                    } else {
                        Log.i(TAG, "Aktif reklam sayısı gösterim için yeterli değil");
                        getRipplePanel();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "Reklam dizisi alınamadı");
                    getRipplePanel();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network error or a response that is not a JSON object ends here and hides the
                // panel.
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.i(TAG, "Sunucu ile iletişim kurulamadı");
                getRipplePanel();
            }

        });
    }

    /**
     * Tries the entry at adActiveId if one is left; otherwise all entries have been tried and the
     * panel is hidden.
     */
    public void getChanger() {
        if (adManagerModels.size() > adActiveId) {
            Log.i(TAG, "Yeni reklam çağırılıyor");

            adManagerModel = new AdManagerModel();
            adManagerModel.setAdName(adManagerModels.get(adActiveId).getAdName());
            adManagerModel.setAdAccountId(adManagerModels.get(adActiveId).getAdAccountId());
            adManagerModel.setAdNativeId(adManagerModels.get(adActiveId).getAdNativeId());
            adManagerModel.setAdInterstitialId(adManagerModels.get(adActiveId).getAdInterstitialId());
            adManagerModel.setAdStatus(adManagerModels.get(adActiveId).isAdStatus());

            // The "native" check comes first, so a type containing both words is treated as
            // native.
            if (adType.contains("native")) {
                switch (adManagerModel.getAdName()) {
                    case "facebook": {
                        getFacebookNative(adManagerModel);
                        break;
                    }
                    default: {
                        Log.i(TAG, "Native reklam firmasına uygun SDK bulunamadı");
                        // An unknown provider is not skipped automatically: the panel is hidden,
                        // and the next entry is tried only if getChanger is called again.
                        getRipplePanel();
                        break;
                    }
                }

            } else if (adType.contains("interstitial")) {
                switch (adManagerModel.getAdName()) {
                    case "facebook": {
                        getFacebookInterstitial(adManagerModel);
                        break;
                    }
                    default: {
                        Log.i(TAG, "Interstitial reklam firmasına uygun SDK bulunamadı");
                        getRipplePanel();
                        break;
                    }
                }
            }

            // The index advances after dispatch, so the next call from onError or getTimer tries
            // the following entry. Example with two entries: the first call tries index 0 and sets
            // 1, an error tries index 1 and sets 2, and a second error finds 2 > 2 false and hides
            // the panel.
            adActiveId++;

        } else {
            Log.i(TAG, "Tüm reklamlar denendi");
            getRipplePanel();
        }
    }

    /**
     * One-shot fallback: after adTimeout ms, the next entry is tried unless an ad has loaded. new
     * Handler() binds to the calling thread's Looper, so this must be called from a thread that
     * has one, such as the main thread.
     */
    public void getTimer() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adStatus) {
                    getChanger();
                }
            }
        }, adTimeout);
    }

    /**
     * Facebook Native
     */
    public NativeAd facebookNativeAd;
    public RelativeLayout facebookNativeLayout;
    public LayoutInflater facebookLayoutInflater;

    /**
     * Facebook Interstitial
     */
    public InterstitialAd facebookInterstitialAd;

    public LinearLayout.LayoutParams getNativeLayoutParams() {
        // Full width and content height, for placing a native ad view inside a LinearLayout.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void getFacebookNative(AdManagerModel adManagerModel) {
        Log.i(TAG, "Facebook native");

        facebookNativeAd = new NativeAd(activity, adManagerModel.getAdNativeId());
        facebookNativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i(TAG, "Facebook native şu nedenle yüklenemedi; " + adError.getErrorMessage());
                // Clears the flag, then falls through to the next entry; once none are left,
                // getChanger hides the panel.
                adStatus = false;
                getChanger();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i(TAG, "Facebook native yüklendi");
                adStatus = true;
                // Runs after adStatus is set, so the panel is cleared and made visible before the
                // ad view is added.
                getRipplePanel();

                facebookLayoutInflater = LayoutInflater.from(context);
                // Inflated with ripplePanel as the parent for layout params but not attached;
                // addView below attaches it. ripplePanel is dereferenced here, so setRipplePanel
                // must have been called first.
                facebookNativeLayout = (RelativeLayout) facebookLayoutInflater.inflate(R.layout.view_native_ad_facebook_big, ripplePanel, false);

                ripplePanel.removeAllViews();
                ripplePanel.addView(facebookNativeLayout);

                ImageView nativeAdIcon = facebookNativeLayout.findViewById(R.id._picture);
                ImageView nativeAdChoiseIcon = facebookNativeLayout.findViewById(R.id._icon);
                ImageView nativeAdCover = facebookNativeLayout.findViewById(R.id._cover);
                TextView nativeAdTitle = facebookNativeLayout.findViewById(R.id._title);
                TextView nativeAdSocialContext = facebookNativeLayout.findViewById(R.id._channel);
                Button nativeAdCallToAction = facebookNativeLayout.findViewById(R.id._download);

                // Fills the text views from the loaded ad; the images follow, each drawn by the
                // SDK into its ImageView.
                nativeAdSocialContext.setText(facebookNativeAd.getAdSocialContext());
                nativeAdCallToAction.setText(facebookNativeAd.getAdCallToAction());
                nativeAdTitle.setText(facebookNativeAd.getAdTitle());

                NativeAd.Image adIcon = facebookNativeAd.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                NativeAd.Image adCoverImage = facebookNativeAd.getAdCoverImage();
                NativeAd.downloadAndDisplayImage(adCoverImage, nativeAdCover);

                NativeAd.Image adChoiseIcon = facebookNativeAd.getAdChoicesIcon();
                NativeAd.downloadAndDisplayImage(adChoiseIcon, nativeAdChoiseIcon);

                // Registers the filled layout with the SDK so that it handles interaction on the
                // ad view; this runs last, after every view is set.
                facebookNativeAd.registerViewForInteraction(facebookNativeLayout);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        facebookNativeAd.loadAd();
    }

    public void getFacebookInterstitial(AdManagerModel adManagerModel) {
        Log.i(TAG, "Facebook interstitial");

        // Uses the application context, whereas the native ad is built with the activity.
        facebookInterstitialAd = new InterstitialAd(context, adManagerModel.getAdInterstitialId());
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i(TAG, "Facebook interstitial şu nedenle yüklenemedi; " + adError.getErrorMessage());
                adStatus = false;
                getChanger();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i(TAG, "Facebook interstitial yüklendi");
                adStatus = true;

                // Shown as soon as it loads; interstitials never touch the ripple panel.
                facebookInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        // Results arrive through the listener above, and an error moves on to the next entry via
        // getChanger.
        facebookInterstitialAd.loadAd();
    }
}
