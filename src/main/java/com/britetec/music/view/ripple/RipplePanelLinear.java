package com.britetec.music.view.ripple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout panel with the platform's selectable-item ripple as its touch feedback.
 */
public class RipplePanelLinear extends LinearLayout {

    public RipplePanelLinear(Context context) {
        this(context, null);
    }

    public RipplePanelLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(RipplePanel.selectableItemBackground(context));
    }
}
