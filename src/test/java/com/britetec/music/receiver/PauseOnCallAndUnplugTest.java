/*
 * Plays a downloaded song through a bound MediaService and then unbinds it. It then checks two
 * things: a ringing phone-state broadcast ends in PAUSED once the service handles the start that
 * broadcast asked for, and of two headset plug broadcasts only state 0 pauses.
 */
package com.britetec.music.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.britetec.music.TestSupport;
import com.britetec.music.service.MediaService;
import com.britetec.music.service.enums.MediaPlayerStatus;
import com.britetec.music.service.helper.MediaPlayerWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A ringing call and pulling the headset out pause playback; plugging it in does not. */
@RunWith(RobolectricTestRunner.class)
public class PauseOnCallAndUnplugTest {

    @Test
    public void ringingAndUnplugPause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.decodeAudio(60000);
        MediaService service = TestSupport.bindMediaService();
        MediaPlayerWrapper wrapper = service.getMediaPlayerWrapper();
        wrapper.play(TestSupport.downloaded("aB3dE5fG7hI", "Morning Tide", "Harbor Lights"));
        // The screens are gone: the last client unbinds, which stops call listening in the service.
        service.onUnbind(new Intent(app, MediaService.class));

        // The shadow TelephonyManager is set to ringing as well as the broadcast extra, so code
        // that reads either source sees the same state.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        TestSupport.idle();
        // Robolectric records services started with startService but never runs them. The recorded
        // intent is handed to onStartCommand by hand, and PAUSED is only checked after that. If no
        // start was recorded, getNextStartedService gives null.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        assertEquals(MediaPlayerStatus.PAUSED, wrapper.getStatus());

        // Resumes first so both plug broadcasts start from PLAYING. State 1 must leave playback
        // running, and only state 0 must pause it.
        wrapper.play();
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        TestSupport.idle();
        assertEquals(MediaPlayerStatus.PLAYING, wrapper.getStatus());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        TestSupport.idle();
        assertEquals(MediaPlayerStatus.PAUSED, wrapper.getStatus());
    }
}
