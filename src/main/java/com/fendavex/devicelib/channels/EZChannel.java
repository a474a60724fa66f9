package com.fendavex.devicelib.channels;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendavex.devicelib.devices.EZVIZDevice;
import com.fendavex.devicelib.records.EZRecord;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;

/**
 * An extended version of the Channel class.
 */
public class EZChannel extends Channel {

    /** The player associated with the surface view of this channel. {@link EZPlayer} */
    @Nullable
    private EZPlayer channelPlayer;

    /** Set to true when the live play of this channel is started. */
    private boolean playing;

    /** The handler associated with this channel. */
    private EZVIZDevice.HandlerWithId handler;

    /** The last current record set for this channel. */
    private EZRecord currentRecord;

    /** The last command received for this channel. */
    private EZConstants.EZPTZCommand lastCommand;

    /**
     * The network number is the index plus one. For example, index 0 gives number 1. Each channel
     * gets its own EZPlayer, which setPlayer may later replace with null.
     */
    public EZChannel(@IntRange(from = 0) int index) {
        super(index);
        channelPlayer = new EZPlayer();
        setChannelNumber(index + 1);
    }

    @Nullable
    public EZPlayer getPlayer() {
        return channelPlayer;
    }

    public void setPlayer(@Nullable EZPlayer channelPlayer) {
        this.channelPlayer = channelPlayer;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @NonNull
    public EZVIZDevice.HandlerWithId getHandler() {
        return handler;
    }

    public void setHandler(@NonNull EZVIZDevice.HandlerWithId handler) {
        this.handler = handler;
    }

    /**
     * No record is set by the constructor. Call setCurrentRecord before reading this value.
     */
    @NonNull
    public EZRecord getCurrentRecord() {
        return currentRecord;
    }

    public void setCurrentRecord(@NonNull EZRecord currentRecord) {
        this.currentRecord = currentRecord;
    }

    /**
     * Holds only the most recent PTZ command. Earlier commands are overwritten, not queued.
     */
    @NonNull
    public EZConstants.EZPTZCommand getLastCommand() {
        return lastCommand;
    }

    public void setLastCommand(@NonNull EZConstants.EZPTZCommand command) {
        this.lastCommand = command;
    }
}
