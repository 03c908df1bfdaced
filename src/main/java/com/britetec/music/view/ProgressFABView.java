/*
 * Clicks set on this view go to the inner button. The ring switches between two styles: a spinning
 * circular one set by start(), and a determinate circular one applied when setProgress gets a
 * positive value while another mode is active.
 */
package com.britetec.music.view;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.britetec.music.R;
import com.britetec.music.generic.helper.Utils;
import com.rey.material.widget.ProgressView;

/**
 * A round action button with a progress ring around it. start() spins the ring until a progress
 * arrives; setProgress shows a fraction from 0 to 1 on it, and 0 clears it.
 */
public class ProgressFABView extends FrameLayout {
    private FloatingActionButton _button;
    private ProgressView _progress;

    public ProgressFABView(Context context) {
        this(context, null);
    }

    public ProgressFABView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_progress_fab, this);
        _button = Utils.getView(this, R.id._button, FloatingActionButton.class);
        _progress = Utils.getView(this, R.id._progress, ProgressView.class);
        if (attrs != null) {
            // Reads the standard android:src attribute from the XML, falling back to the play icon
            // when it is absent.
            setIcon(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", R.drawable.ic_action_play));
        }
    }

    public void setIcon(int resId) {
        _button.setImageResource(resId);
    }

    public void start() {
        _progress.applyStyle(R.style.Material_Widget_ProgressView_Circular);
        _progress.setVisibility(VISIBLE);
        _progress.start();
    }

    public void setProgress(float progress) {
        // Zero or a negative value stops the ring and makes it invisible, while keeping its space
        // in the layout.
        if (progress <= 0) {
            _progress.stop();
            _progress.setVisibility(INVISIBLE);
            return;
        }
        // The style is switched only when the ring is not already determinate. For example, 0.5
        // after start() switches the style, and a later 0.7 only updates the value.
        if (_progress.getProgressMode() != ProgressView.MODE_DETERMINATE) {
            _progress.applyStyle(R.style.Material_Widget_ProgressView_Circular_Determinate);
        }
        _progress.setVisibility(VISIBLE);
        _progress.setProgress(progress);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        _button.setOnClickListener(listener);
    }
}
