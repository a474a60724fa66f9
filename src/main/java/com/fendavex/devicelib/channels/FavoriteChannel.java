/*
 * Stands in for a channel that belongs to another device, found through that source device and the
 * channel's index in it. getChannel resolves the real channel: a channel given to setChannel wins;
 * otherwise it takes the entry at originalChannelIndex in the device's channel list; it returns
 * null when neither exists. Each overridden getter asks the resolved channel and falls back to
 * this object's own inherited fields when it is null, so reads follow the source while it is
 * reachable. Setters are not overridden, so writes go to this object's own fields, not the
 * source's.
 */
package com.fendavex.devicelib.channels;

import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendavex.devicelib.devices.Device;
import com.fendavex.devicelib.events.PTEvent;
import com.fendavex.devicelib.records.Record;
import com.fendavex.devicelib.status.PlayingStatus;

import java.util.ArrayList;
import java.util.Queue;

/**
 * A kind of Channel that holds information about a channel which is indeed from another device.
 *
 */
public class FavoriteChannel extends Channel {

    /**
     * Source device; its channel list is read whenever no channel has been set directly.
     */
    @NonNull
    private Device device;
    /**
     * When non-null, this takes precedence over the lookup in the device's channel list.
     */
    @Nullable
    private Channel channel;

    /** Index of this channel inside its source device. */
    @IntRange(from = 0)
    private int originalChannelIndex;

    /**
     * Gives information about whether the connection with the source of this
     * favorite went wrong.
     */
    private int error;

    /** From the perspective of the user, this is no error. */
    public static final int NO_ERROR = 0;

    /** Connection to the source of this favorite has failed. */
    public static final int CONNECTION_ERROR = -1;

    private static final String TAG = "Favorite channel";

    /**
     * index is this favorite's own position, while originalChannelIndex is its position in the
     * source device. The name is kept on this object because getChannelName is not forwarded, so a
     * favorite shows its own name rather than the source's.
     */
    public FavoriteChannel(@IntRange(from = 0) int index, @NonNull Device device, @IntRange(from = 0) int originalChannelIndex, String name) {
        super(index);
        this.originalChannelIndex = originalChannelIndex;
        this.device = device;
        error = NO_ERROR;
        setChannelName(name);
    }

    @Nullable
    public Channel getChannel() {
        // The list is read only when it is non-empty, and the index must be below its size. For
        // example, with a two-channel source and originalChannelIndex 3, get throws
        // IndexOutOfBoundsException.
        if(channel != null || getDevice().getChannelList().size() != 0) {
            return channel == null ? getDevice().getChannelList().get(originalChannelIndex) : channel;
        }else {
            return null;
        }
    }

    public int getOriginalChannelIndex() {
        return originalChannelIndex;
    }

    public void setOriginalChannelIndex(int originalChannelIndex) {
        this.originalChannelIndex = originalChannelIndex;
    }

    public void setChannel(@NonNull Channel channel) {
        this.channel = channel;
    }

    @NonNull
    public Device getDevice() {
        return device;
    }

    public void setDevice(@NonNull Device device) {
        this.device = device;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj instanceof FavoriteChannel) {
            FavoriteChannel cmp = (FavoriteChannel) obj;
            // Equality uses only the source device and the original index; name, favorite index
            // and error are ignored. Two favorites of channel 2 on the same device are equal even
            // if their names differ.
            return cmp.getDevice().equals(device) && originalChannelIndex == cmp.originalChannelIndex;
        }else {
            return false;
        }
    }

    @Override
    @NonNull
    public ArrayList<Record> getChannelRecords() {
        // With no resolved channel, this returns the favorite's own record list, which the Channel
        // constructor starts as an empty list.
        return getChannel() == null ? super.getChannelRecords() : getChannel().getChannelRecords();
    }

    @Override
    public boolean isProcessingPTEvents() {
        return getChannel() == null ? super.isProcessingPTEvents() : getChannel().isProcessingPTEvents();
    }

    @Override
    public boolean isProcessingZoomEvents() {
        return getChannel() == null ? super.isProcessingZoomEvents() : getChannel().isProcessingZoomEvents();
    }

    @Override
    public boolean isZeroChannel() {
        return getChannel() == null ? super.isZeroChannel() : getChannel().isZeroChannel();
    }

    @Override
    public int getChannelHeight() {
        return getChannel() == null ? super.getChannelHeight() : getChannel().getChannelHeight();
    }

    @Override
    public int getChannelWidth() {
        return getChannel() == null ? super.getChannelWidth() : getChannel().getChannelWidth();
    }

    @Override
    public int getChannelNumber() {
        // The fallback is -1, because the constructor calls super(index), which sets no channel
        // number.
        return getChannel() == null ? super.getChannelNumber() : getChannel().getChannelNumber();
    }

    @Override
    public int getLastZoomDirection() {
        // The fallback is -1, which the Channel constructor stores for both the zoom and the PT
        // direction.
        return getChannel() == null ? super.getLastZoomDirection() : getChannel().getLastZoomDirection();
    }

    @Override
    public int getPTLastDirection() {
        return getChannel() == null ? super.getPTLastDirection() : getChannel().getPTLastDirection();
    }

    @Override
    public long getLiveHandler() {
        return getChannel() == null ? super.getLiveHandler() : getChannel().getLiveHandler();
    }

    @Override
    public long getRecordHandler() {
        return getChannel() == null ? super.getRecordHandler() : getChannel().getRecordHandler();
    }

    @Override
    public long getVoiceHandler() {
        return getChannel() == null ? super.getVoiceHandler() : getChannel().getVoiceHandler();
    }

    @Override
    @NonNull
    public PlayingStatus getPlayingStatus() {
        // The fallback is PlayingStatus.NONE unless a setter on this favorite has changed it.
        return getChannel() == null ? super.getPlayingStatus() : getChannel().getPlayingStatus();
    }

    @Override
    @NonNull
    public Queue<Integer> getZoomEvents() {
        return getChannel() == null ? super.getZoomEvents() : getChannel().getZoomEvents();
    }

    @Override
    @NonNull
    public Queue<PTEvent> getPTEvents() {
        // When the source resolves, queued PT events are shared with it, so events added through
        // the favorite reach the source's queue.
        return getChannel() == null ? super.getPTEvents() : getChannel().getPTEvents();
    }

    @Override
    @NonNull
    public View getChannelLiveView() {
        return getChannel() == null ? super.getChannelLiveView() : getChannel().getChannelLiveView();
    }

    @Override
    @NonNull
    public SurfaceView getChannelLiveSurface() {
        return getChannel() == null ? super.getChannelLiveSurface() : getChannel().getChannelLiveSurface();
    }

    @Override
    @NonNull
    public SurfaceView getChannelRecordSurface() {
        return getChannel() == null ? super.getChannelRecordSurface() : getChannel().getChannelRecordSurface();
    }

    @Override
    @NonNull
    public View getChannelRecordView() {
        return getChannel() == null ? super.getChannelRecordView() : getChannel().getChannelRecordView();
    }
}
