package com.fendavex.devicelib.channels;

import androidx.annotation.IntRange;

public class SafireChannel extends Channel {

    /** This Channel's live play port. */
    private int livePort;

    /** This Channel's record port. */
    private int recordPort;

    /**
     * Helper class holding a Channel.
     *
     * @param channelIndex Index of this channel. Starting at 0.
     */
    public SafireChannel(@IntRange(from = 0) int channelIndex) {
        super(channelIndex);
        // -1 marks a handler or port that is not assigned yet, unlike the default of 0 used by the
        // base class.
        setLiveHandler(-1);
        setRecordHandler(-1);
        setVoiceHandler(-1);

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
