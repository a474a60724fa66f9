package com.fendavex.devicelib.channels;

import androidx.annotation.IntRange;

/**
 * A kind of channel, used for XSec devices.
 */

public class XSecChannel extends Channel{

    /**
     * The port this channel uses to listen to its live play control stream.
     */
    private int livePort;

    /**
     * The port this channel uses to listen to its record play control stream.
     */
    private int recordPort;

    /**
     * Helper class holding a Channel.
     *
     * @param number Number of this channel. Starting at 0.
     */
    public XSecChannel(@IntRange(from = 0) int number) {
        // The index and the network number are the same value, so index 0 gives number 0, unlike
        // EZChannel's index plus one. Ports stay at -1 until assigned.
        super(number);
        setChannelNumber(number);
        livePort = -1;
        recordPort = -1;
    }

    public int getLivePort() {
        return livePort;
    }

    public void setLivePort(int livePort) {
        this.livePort = livePort;
    }

    public int getRecordPort() {
        return recordPort;
    }

    public void setRecordPort(int recordPort) {
        this.recordPort = recordPort;
    }
}
