/*
 * Singleton ServiceConnection that keeps the MediaServiceBinder and the MediaPlayerWrapper of a
 * bound MediaService, so classes such as CallManager reach playback through getInstance. The
 * cached pair is cleared on disconnect.
 */
package com.britetec.music.service.helper;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.britetec.music.service.MediaService;
import com.britetec.music.service.binder.MediaServiceBinder;

public class MediaServiceConnector implements ServiceConnection {

    private static MediaServiceConnector _instance;
    private MediaPlayerWrapper _wrapper;
    private MediaServiceBinder _binder;

    private MediaServiceConnectorEventListener _eventListener;

    public static MediaServiceConnector getInstance(){
        if (_instance == null) {
            _instance = new MediaServiceConnector();
        }
        return _instance;
    }
    /**
     * Replaces any earlier listener, since only one is held.
     */
    public static MediaServiceConnector getInstance(MediaServiceConnectorEventListener eventListener){
        if (_instance == null) {
            _instance = new MediaServiceConnector();
        }
        _instance._eventListener = eventListener;
        return _instance;
    }

    private MediaServiceConnector(){}

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The binder and wrapper are taken only when one of them is missing, so a repeated connect
        // keeps the first pair. The listener is notified on every connect.
        if(_binder==null || _wrapper==null) {
            _binder = (MediaServiceBinder) service;
            _wrapper = _binder.getMediaService().getMediaPlayerWrapper();
        }
        if(_eventListener!=null)
            _eventListener.onBound();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        _binder = null;
        _wrapper = null;
    }

    public MediaPlayerWrapper getMediaWrapper(){
        return _wrapper;
    }
    public void setMediaWrapper(MediaPlayerWrapper wrapper){
        _wrapper = wrapper;
    }
    /**
     * Only valid while bound. Before the first connect or after a disconnect, _binder is null and
     * this call throws.
     */
    public MediaService getService(){
        return _binder.getMediaService();
    }

    public interface MediaServiceConnectorEventListener{
        void onBound();
    }
}
