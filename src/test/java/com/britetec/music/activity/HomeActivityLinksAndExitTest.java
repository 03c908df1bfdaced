package com.britetec.music.activity;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Job 18: the toolbar links open the browser; back closes an open search box, then back twice
 * within 4 s exits and one back shows a toast.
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
