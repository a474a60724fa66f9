package com.fendavex.devicelib.callbacks;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.fendavex.devicelib.devices.Device;

/**
 * Callback interface to receive events from a favorite device.
 */
public interface FavoriteDeviceCallback {

    /**
     * Called when a favorite channel has lost its connection with its true channel.
     *
     * @param deletedChannelIndex The index of the channel which has been removed from
     *                            this favorite device.
     */
    void onChannelRemoved(@IntRange(from = 0) int deletedChannelIndex);

    /**
     * Called when a favorite channel has re-established its connection with its true channel.
     *
     * @param source       The true device that has connected again.
     * @param reConnectedChannelIndex The index of the true device of the favorite that returned.
     */
    void onChannelAdded(@NonNull Device source, @IntRange(from = 0) int reConnectedChannelIndex);

    /**
     * Called when a source device of this favorite device becomes unavailable.
     *
     * @param source The source device that is disconnected.
     */
    void onDeviceRemoved(@NonNull Device source);
}
