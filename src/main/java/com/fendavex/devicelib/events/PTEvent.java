package com.fendavex.devicelib.events;

import androidx.annotation.NonNull;

import com.fendavex.devicelib.channels.Channel;

/**
 * Event holding X,Y PT coords to be sent to devices when PT is detected
 */

public class PTEvent {

    /**
     * Value for X-axis movement
     */

    public double x;

    /**
     * Value for Y-axis movement
     */

    public double y;

    /**
     * The channel that is being PT-ed to
     */

    public Channel channel;

    /**
     * All fields are public and may be reassigned after construction, including channel.
     */
    public PTEvent(double x, double y, @NonNull Channel c) {
        this.x = x;
        this.y = y;
        this.channel = c;
    }
}
