package com.britetec.music.generic.helper;

/**
 * Helper class to run a task asynchronously
 */

public class BackgroundHelper {

    /**
     * Starts a new unpooled thread on every call; nothing tracks, limits or joins them.
     */
    public static void Execute(Runnable runnable) {
        new Thread(runnable).start();
    }

}
