/*
 * Lists the playback states: live, recorded, paused recorded, or none.
 */
package com.fendavex.devicelib.status;

public enum PlayingStatus {
    PLAYING_LIVE,
    PLAYING_RECORD,
    PAUSED_RECORD,
    NONE
}
