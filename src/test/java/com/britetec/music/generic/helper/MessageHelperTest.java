/*
 * Starts HomeActivity once with the default locale French and once with English. The check that
 * exactly one dialog was ever shown proves the French start showed none and the English start
 * showed its message. The English dialog must be cancelable, and its OK button must start a view
 * intent for the message's link.
 */
package com.britetec.music.generic.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.TestSupport;
import com.britetec.music.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** A language without a server message shows none; "en" shows its cancelable message with the link. */
@RunWith(RobolectricTestRunner.class)
public class MessageHelperTest {
    @Test
    public void showsTheServerMessageForTheLanguage() throws Exception {
        Locale.setDefault(Locale.FRENCH);
        HomeActivity home = TestSupport.startHome().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id._recycler);
        // Waiting for the list to fill means this start's server requests have finished before the
        // locale changes.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 1);

        Locale.setDefault(Locale.ENGLISH);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // ShadowDialog keeps every dialog shown in the test, so one here means the French start
        // showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A new version is available.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(shadowOf(dialog).isCancelable());

        // Pressing OK must start a browser-style view intent rather than only close the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent browse = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://example.com/update", browse.getDataString());
    }
}
