package com.fendavex.devicelib.callbacks;

import androidx.annotation.NonNull;

import com.fendavex.devicelib.channels.Channel;

/**
 * Callback interface to receive events from our channel list.
 */

public interface ChannelCallback {

    /**
     * Called when a single channel has been created.
     *
     * @param channel The channel that has just been created.
     */
    void onChannelCreated(@NonNull Channel channel);

    /**
     * Called when all the channels of this device have been created.
     */
    void onAllChannelsCreated();
}
