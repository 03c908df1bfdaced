package com.britetec.music.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.britetec.music.R;
import com.britetec.music.TestSupport;
import com.britetec.music.generic.helper.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The toolbar links open the browser and a mail is sent with its CC; back closes an open
 * search box, then back twice within 4 s exits and one back shows a toast, also before the menu is made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeActivityLinksAndExitTest.DeviceBack.class)
public class HomeActivityLinksAndExitTest {
    @Test
    public void linksOpenBrowserAndBackTwiceExits() throws Exception {
        HomeActivity home = TestSupport.startHome().get();
        shadowOf(home).clickMenuItem(R.id.action_twitter);
        assertBrowsed(home, "https://twitter.com/exampleapp");
        shadowOf(home).clickMenuItem(R.id.action_facebook);
        assertBrowsed(home, "https://www.facebook.com/exampleapp");
        Utils.openEmailIntent(home, "support@example.com", "Hello", "Body", "copy@example.com");
        assertArrayEquals(new String[] {"copy@example.com"}, shadowOf(home).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_CC));

        // Back first closes an open search box, giving the toolbar its title back.
        Toolbar toolbar = (Toolbar) home.findViewById(R.id._toolbar);
        toolbar.findViewById(R.id.search_button).performClick();
        SearchView box = (SearchView) toolbar.findViewById(R.id.action_search);
        assertFalse(box.isIconified());
        home.onBackPressed();
        assertTrue(box.isIconified());
        assertFalse(toolbar.hasExpandedActionView());

        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals("Tap back again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // Back before the toolbar's menu is made, with no search box yet, asks for a second back.
        ShadowToast.reset();
        Robolectric.buildActivity(HomeActivity.class).create().get().onBackPressed();
        assertEquals("Tap back again to exit", ShadowToast.getTextOfLatestToast());
    }

    private static void assertBrowsed(HomeActivity home, String url) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /** Back as the framework does it: finishAfterTransition, calling the activity's finish(), which Robolectric's shadow skips. */
    @Implements(Activity.class)
    public static class DeviceBack extends ShadowActivity {
        @Implementation
        protected void onBackPressed() {
            realActivity.finishAfterTransition();
        }
    }
}
