/*
 * Binds a section header row: setModel passes the string to the base holder, writes it into the
 * title view, and hides the panel with id _native.
 */
package com.britetec.music.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.view.ripple.RipplePanel;
import com.google.android.gms.ads.NativeExpressAdView;

public class TitleView extends BaseViewHolder<String> {

    private TextView _title;
    private NativeExpressAdView _native_admob;
    private RelativeLayout _native_facebook;
    private RipplePanel _native;

    private Context context;
    private Activity activity;

    public TitleView(View view) {
        super(view);
        init(view);
    }

    private void init(View view) {
        _title = Utils.getView(view, R.id._title, TextView.class);
        _native = Utils.getView(view, R.id._native, RipplePanel.class);

    }

    public void setAd(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void setModel(String model) {
        super.setModel(model);
        _title.setText(model);
        // GONE rather than INVISIBLE, so the panel takes no space. It is hidden again on every
        // bind, which also covers a recycled row.
        _native.setVisibility(View.GONE);
    }
}
