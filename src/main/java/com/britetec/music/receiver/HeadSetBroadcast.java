/*
 * The shared receiver is created lazily. onReceive acts only on a headset-plug broadcast whose
 * state extra is 0, which means unplugged. Even then it pauses only when a wrapper exists and is
 * playing or streaming.
 */
package com.britetec.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.britetec.music.service.enums.MediaPlayerStatus;
import com.britetec.music.service.helper.MediaPlayerWrapper;
import com.britetec.music.service.helper.MediaServiceConnector;

/**
 * Pauses playback when the headset is pulled out; plugging it in does nothing.
 */
public class HeadSetBroadcast extends BroadcastReceiver {
    private static HeadSetBroadcast _instance;

    public static HeadSetBroadcast getInstance() {
        if (_instance == null) {
            _instance = new HeadSetBroadcast();
        }
        return _instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MediaPlayerWrapper wrapper = MediaServiceConnector.getInstance().getMediaWrapper();
        // A missing state extra defaults to -1, so it never counts as unplugged; any other
        // broadcast action is ignored as well.
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.getIntExtra("state", -1) == 0
                && wrapper != null && (wrapper.getStatus() == MediaPlayerStatus.PLAYING || wrapper.getStatus() == MediaPlayerStatus.STREAMING)) {
            wrapper.pause();
        }
    }
}
