package com.fendavex.devicelib.channels;

import androidx.annotation.IntRange;

/**
 * A kind of channel, used for Uniview' devices
 */

public class UniviewChannel extends Channel{

    /**
     * The Uniview channel number associated with this channel.
     */
    @IntRange(from = 1)
    private int channelWindow;

    /**
     * Uniview numbers start at 1. The same value is the network number and the window index, and
     * is used for the name. For example, 3 gives "Channel 3".
     */
    public UniviewChannel(@IntRange(from = 0) int index, @IntRange(from = 1) int univiewChannelNumber) {
        super(index, univiewChannelNumber);
        channelWindow = univiewChannelNumber;
        setChannelName("Channel " + univiewChannelNumber);
        // -1 marks that no voice talk is open.
        setVoiceHandler(-1);
    }

    @IntRange(from = 1)
    public int getChannelWindowIndex() {
        return channelWindow;
    }

    public void setChannelWindowIndex(@IntRange(from = 1) int channelWindow) {
        this.channelWindow = channelWindow;
    }
}
