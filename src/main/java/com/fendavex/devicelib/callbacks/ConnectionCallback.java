package com.fendavex.devicelib.callbacks;

import androidx.annotation.IntRange;

/**
 * Callback interface to receive the result of a connection.
 */
public interface ConnectionCallback {

    /**
     * Error code returned when there is a problem retrieving the number of channels.
     */
    int CONNECTION_ERROR = -1;

    /**
     * Called when a requested connection has finished.
     * This code will carry the number of channels that the connected device has.
     * If it equals {@link #CONNECTION_ERROR} it means something went wrong retrieving the number of channels.
     *
     * @param channelCount The number of channels of the recently connected device.
     */
    void onConnectionFinished(@IntRange(from = -1) int channelCount);
}
