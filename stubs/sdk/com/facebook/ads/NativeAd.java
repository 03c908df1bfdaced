/*
 * Stand-in for the ad SDK's NativeAd: plain texts that say they come from the stand-in, and
 * images that show as a placeholder.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

public class NativeAd extends StandInAd {

    public static class Image {
        private final String _url;

        Image(String url) {
            _url = url;
        }

        public String getUrl() {
            return _url;
        }
    }

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public String getAdTitle() {
        return "Stand-in ad " + _placementId;
    }

    public String getAdBody() {
        return "This ad comes from the ad SDK stand-in";
    }

    public String getAdSocialContext() {
        return "Stand-in ad network";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Image getAdIcon() {
        return new Image("standin://icon");
    }

    public Image getAdCoverImage() {
        return new Image("standin://cover");
    }

    public Image getAdChoicesIcon() {
        return new Image("standin://adchoices");
    }

    /**
     * Does nothing here; the ad SDK registers the view for clicks and impressions.
     */
    public void registerViewForInteraction(View view) {
    }

    /**
     * The ad SDK downloads the image; this stub paints it gray.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
    }
}
