/*
 * Both panel classes get their background from the shared selectableItemBackground helper, which
 * resolves the theme attribute of that name to a drawable resource id.
 */
package com.britetec.music.view.ripple;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout panel with the platform's selectable-item ripple as its touch feedback.
 */
public class RipplePanel extends RelativeLayout {

    public RipplePanel(Context context) {
        this(context, null);
    }

    public RipplePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(selectableItemBackground(context));
    }

    static int selectableItemBackground(Context context) {
        TypedValue value = new TypedValue();
        // Passing true follows attribute references, so resourceId names the final drawable.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        return value.resourceId;
    }
}
