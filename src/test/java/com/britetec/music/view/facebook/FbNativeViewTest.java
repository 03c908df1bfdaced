/*
 * Builds an FbNativeView in a plain Activity with an empty attribute set. After the main looper
 * runs, it checks the texts the view filled in, that an AdChoicesView sits in the choices
 * container, and that the view is VISIBLE.
 */
package com.britetec.music.view.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.TestSupport;
import com.facebook.ads.AdChoicesView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An FbNativeView inflated from a layout loads its own ad and shows it. */
@RunWith(RobolectricTestRunner.class)
public class FbNativeViewTest {
    @Test
    public void fillsItselfWithItsAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FbNativeView view = new FbNativeView(activity, Robolectric.buildAttributeSet().build());
        // NativeAd.loadAd posts its callback to the main looper, so nothing is filled until the
        // looper is idled.
        TestSupport.idle();
        // The title is a fixed prefix plus the placement id, so the view loads with the placement
        // id YOUR_PLACEMENT_ID.
        assertEquals("Stand-in ad YOUR_PLACEMENT_ID", text(view, R.id._title));
        // _channel holds the text from getAdBody, not from getAdSocialContext.
        assertEquals("This ad comes from the ad SDK stand-in", text(view, R.id._channel));
        assertEquals("Open", text(view, R.id._download));
        ViewGroup choices = view.findViewById(R.id._adChoicesContainer);
        assertTrue(choices.getChildAt(0) instanceof AdChoicesView);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
