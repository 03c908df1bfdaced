package com.britetec.music.service.enums;

/**
 * Enum used to represent the Media player status inside the MediaPlayerWrapper:
 * <ul>
 * <li>PLAYING: A file is being played</li>
 * <li>STREAMING: A file is being streamed</li>
 * <li>STOPPED: The Media player is stopped</li>
 * <li>PAUSED: A file is being played but is paused</li>
 * <li>ERROR: The last playback operation failed</li>
 * </ul>
 */
public enum MediaPlayerStatus {
    /**
     * stop() acts only in PLAYING, PAUSED or STREAMING; in STOPPED or ERROR it leaves the player
     * untouched.
     */
    PLAYING, STREAMING, STOPPED, PAUSED, ERROR;
}
