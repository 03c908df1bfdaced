/*
 * Holder for a native ad row. Each setModel ignores the song and has a new AdManager, built from
 * the stored activity and the string "native", fill the RipplePanel.
 */
package com.britetec.music.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.britetec.music.R;
import com.britetec.music.classes.AdManager;
import com.britetec.music.data.model.SongModel;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.view.ripple.RipplePanel;

public class NativeAdView extends BaseViewHolder<SongModel> {
    private RipplePanel _native;
    private Context context;
    private Activity activity;

    public NativeAdView(View itemView) {
        super(itemView);
        init(itemView);
    }

    private void init(View itemView) {
        _native = Utils.getView(itemView, R.id._native, RipplePanel.class);
    }

    public void setAd(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void setModel(SongModel model) {
        super.setModel(model);

        // setAd must be called before setModel, because the activity passed here is whatever setAd
        // stored, and null before that.
        AdManager adManager = new AdManager(activity, "native");
        adManager.setRipplePanel(_native);
        adManager.getAd();
    }
}
