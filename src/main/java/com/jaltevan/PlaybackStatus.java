/*
 * Enumerates player states, including separate play and pause values marked as coming from a
 * service.
 */
package com.jaltevan;

public enum PlaybackStatus {
    ERROR,
    STARTING,
    PLAYING,
    PAUSED,
    STOPPED,
    BUFFERING,
    IDLE,
    NEXT,
    PREVIOUS,
    PLAYING_FROM_SERVICE,
    PAUSE_FROM_SERVICE,
    CURRENT,
}
