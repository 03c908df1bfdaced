package com.britetec.music.service.binder;

import android.os.Binder;

import com.britetec.music.service.MediaService;

/**
 * Custom binder for the {@link MediaService} that allows the client to access the MediaService's inner
 * functionality
 */
public class MediaServiceBinder extends Binder {

    /**
     * Local binder: a client in the same process casts the IBinder it receives to this class and
     * reaches the service directly, as MediaServiceConnector does.
     */
    private final MediaService mediaService;

    /**
     * Constructor for the {@link MediaServiceBinder}
     *
     * @param mediaService The {@link MediaService} that needs to be bound to a client
     */
    public MediaServiceBinder(MediaService mediaService) {
        this.mediaService = mediaService;
    }

    /**
     * Gets the {@link MediaService} associated with this instance of the {@link MediaServiceBinder}
     *
     * @return The {@link MediaService} associated with this instance of the {@link MediaServiceBinder}
     */
    public MediaService getMediaService() {
        return mediaService;
    }
}
