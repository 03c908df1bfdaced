/*
 * A custom RelativeLayout that fills itself with a single native ad. Every constructor runs init,
 * which inflates the layout, finds the child views, creates one NativeAd and starts loading it at
 * once. The result comes back through the listener. On error the view is taken out of layout. On
 * success the title, body, call-to-action, AdChoices icon and picture are filled in, and then the
 * whole view is registered and shown.
 */
package com.britetec.music.view.facebook;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.generic.helper.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.rey.material.widget.Button;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class FbNativeView extends RelativeLayout {

    /**
     * Set once in init, and onAdLoaded ignores callbacks for any ad other than this reference.
     */
    private NativeAd _nativeAd;

    private CircleImageView _picture;
    private TextView _title;
    private TextView _channel;
    private Button _download;
    private TextView _label;
    private RelativeLayout _adChoicesContainer;

    public FbNativeView(Context context) {
        super(context);
        init();
    }

    public FbNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FbNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21. The annotation
     * silences lint, so callers must use this one only on such devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FbNativeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflation must come first, because the lookups below search this view's children.
        Utils.inflate(LayoutInflater.from(getContext()), R.layout.view_fb_native, this);
        _picture = Utils.getView(this, R.id._picture, CircleImageView.class);
        _title = Utils.getView(this, R.id._title, TextView.class);
        _channel = Utils.getView(this, R.id._channel, TextView.class);
        _adChoicesContainer = Utils.getView(this, R.id._adChoicesContainer, RelativeLayout.class);
        _download = Utils.getView(this, R.id._download, Button.class);
        _nativeAd = new NativeAd(getContext(), "YOUR_PLACEMENT_ID");

        _nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // GONE removes the view from layout, so a failed ad leaves no blank gap.
                setVisibility(GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad != _nativeAd) {
                    return;
                }
                // Set the Text.
                String title = _nativeAd.getAdTitle();
                NativeAd.Image icon = _nativeAd.getAdIcon();
                String button = _nativeAd.getAdCallToAction();
                String subtitle = _nativeAd.getAdBody();

                _title.setText(title);
                _channel.setText(subtitle);
                _download.setText(button);

                // Add the AdChoices icon
                _adChoicesContainer.removeAllViews();
                // The container is emptied first so that a repeated load does not stack a second
                // AdChoices icon. The new icon goes in at index 0.
                AdChoicesView adChoicesView = new AdChoicesView(getContext(), _nativeAd, true);
                _adChoicesContainer.addView(adChoicesView, 0);
                // The ad icon is fetched by its URL, fitted and centre-cropped into the circle
                // view, and faded in only when the download succeeds.
                Picasso
                        .with(getContext())
                        .load(Uri.parse(icon.getUrl()))
                        .fit()
                        .centerCrop()
                        .into(_picture, new Callback() {
                            @Override
                            public void onSuccess() {
                                _picture.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadein));
                            }

                            @Override
                            public void onError() {

                            }
                        });

                // Register the whole view for ad interaction
                _nativeAd.registerViewForInteraction(FbNativeView.this);
                // Shown only after every field is filled and the whole view is registered, so a
                // tap anywhere on it counts as an ad interaction.
                setVisibility(VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad or link clicked event.
            }
        });

        // Loading starts as soon as the view is constructed. Until a callback arrives, the view
        // keeps its inflated contents and visibility.
        _nativeAd.loadAd();
    }

}
