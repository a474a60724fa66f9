package com.fendavex.devicelib.channels;

import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendavex.devicelib.events.PTEvent;
import com.fendavex.devicelib.records.Record;
import com.fendavex.devicelib.status.PlayingStatus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * A class with all common things an {@link Channel}'s instance must have .
 */
public abstract class Channel {

    /** This channel's name displayed on screen. */
    @NonNull private String channelName;

    /** This channel's height. */
    private int channelHeight;

    /** This channel's width. */
    private int channelWidth;

    /** The surface view that points to a live play. */
    private SurfaceView liveSurface;

    /** The surface view that points to a record. */
    private SurfaceView recordSurface;

    /** The view that holds the surface view for a live play. */
    private View liveView;

    /** The view that holds the surface view for a record. */
    private View recordView;

    /** This channel's index in the scene. */
    @IntRange(from = 0)
    private int channelIndex;

    /**
     * This channel's number in the network. It is -1 when not given to the constructor.
     */
    @IntRange(from = 0)
    private int channelNumber;

    /** Handler for the live play. */
    private long liveHandler;

    /** Handler for the record play. */
    private long recordHandler;

    /** Handler for the voice talk. */
    private long voiceHandler;

    /** List holding all the channels recorded. */
    @NonNull private ArrayList<Record> channelRecords;

    /** This field is used to stablish if this current channel is playing, paused or none. */
    @NonNull
    private PlayingStatus playingStatus;

    /** Whether this is the zero channel. */
    private boolean zeroChannel;

    /**
     * The constructors start the PT and zoom queues empty and set both last directions to -1, so
     * no direction counts as current yet. The live, record and voice handlers are left at 0.
     * Subclasses such as SafireChannel reset them to -1.
     */
    public Channel(@IntRange(from = 0) int index, @IntRange(from = 0) int channelNumber) {
        channelName = "";
        channelRecords = new ArrayList<>();
        playingStatus = PlayingStatus.NONE;
        channelIndex = index;
        this.channelNumber = channelNumber;

        mPTEvents = new LinkedList<>();
        mPTLastDirection = -1;

        lastZoomDirection = -1;
        zoomEvents = new LinkedList<>();
    }
    /**
     * Used when the network number is not known yet. Subclasses such as EZChannel and XSecChannel
     * set the number afterwards.
     */
    public Channel(@IntRange(from = 0) int index) {
        channelName = "";
        channelRecords = new ArrayList<>();
        playingStatus = PlayingStatus.NONE;
        channelIndex = index;
        // -1 marks that no network number was given. It stays until setChannelNumber is called.
        channelNumber = -1;

        mPTEvents = new LinkedList<>();
        mPTLastDirection = -1;

        lastZoomDirection = -1;
        zoomEvents = new LinkedList<>();
    }

    @NonNull
    public PlayingStatus getPlayingStatus() {
        return playingStatus;
    }

    /**
     * setRecordPaused writes this same field, so live and record status cannot be tracked
     * separately.
     */
    public void setPlayingStatus(@NonNull PlayingStatus playingStatus) {
        this.playingStatus = playingStatus;
    }

    /** Alias to also pause a record's channel. */
    public void setRecordPaused(@NonNull PlayingStatus recordPaused) {
        playingStatus = recordPaused;
    }

    public long getVoiceHandler() {
        return voiceHandler;
    }

    public void setVoiceHandler(long voiceHandler) {
        this.voiceHandler = voiceHandler;
    }

    /**
     * No view is assigned by the constructors. The live and record views and surfaces exist only
     * after their setters have been called.
     */
    @NonNull public View getChannelLiveView() {
        return liveView;
    }

    public void setChannelLiveView(@NonNull View channelView) {
        this.liveView = channelView;
    }

    @NonNull public View getChannelRecordView() {
        return recordView;
    }

    public void setChannelRecordView(@NonNull View channelView) {
        this.recordView = channelView;
    }

    @IntRange(from = 0)
    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(@IntRange(from = 0) int channelIndex) {
        this.channelIndex = channelIndex;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(@IntRange(from = 0) int channelNumber) {
        this.channelNumber = channelNumber;
    }

    @NonNull
    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(@NonNull String channelName) {
        this.channelName = channelName;
    }

    public int getChannelHeight() {
        return channelHeight;
    }

    public void setChannelHeight(int channelHeight) {
        this.channelHeight = channelHeight;
    }

    public int getChannelWidth() {
        return channelWidth;
    }

    public void setChannelWidth(int channelWidth) {
        this.channelWidth = channelWidth;
    }

    @NonNull
    public SurfaceView getChannelLiveSurface() {
        return liveSurface;
    }

    public void setChannelLiveSurface(@NonNull SurfaceView channelSurface) {
        this.liveSurface = channelSurface;
    }

    @NonNull
    public SurfaceView getChannelRecordSurface() {
        return recordSurface;
    }

    public void setChannelRecordSurface(@NonNull SurfaceView channelSurface) {
        this.recordSurface = channelSurface;
    }

    public long getLiveHandler() {
        return liveHandler;
    }

    public void setLiveHandler(long liveHandler) {
        this.liveHandler = liveHandler;
    }

    public long getRecordHandler() {
        return recordHandler;
    }

    /**
     * Stores the given list itself, so later changes to it by the caller show up in this channel.
     */
    public void setChannelRecords(@NonNull ArrayList<Record> channelRecords) {
        this.channelRecords = channelRecords;
    }

    @NonNull
    public ArrayList<Record> getChannelRecords() {
        return channelRecords;
    }

    public void setRecordHandler(long recordHandler) {
        this.recordHandler = recordHandler;
    }

    /**
     * Queue of pending PT events for this channel.
     */
    @NonNull
    private Queue<PTEvent> mPTEvents;

    /** Makes sure PT actions are performed one after the other instead of many of them altogether. */
    private boolean processingPTEvents;

    /** Stores the current direction of the PT event being processed. */
    private int mPTLastDirection;

    /**
     * Returns the live queue rather than a copy. Callers add and poll events on it directly,
     * together with the processing flag, to run PT actions one at a time.
     */
    @NonNull
    public Queue<PTEvent> getPTEvents() {
        return mPTEvents;
    }

    public void setPTEvents(@NonNull Queue<PTEvent> ptEvents) {
        this.mPTEvents = ptEvents;
    }

    public boolean isProcessingPTEvents() {
        return processingPTEvents;
    }

    public void setProcessingPTEvents(boolean processingPTEvents) {
        this.processingPTEvents = processingPTEvents;
    }

    public int getPTLastDirection() {
        return mPTLastDirection;
    }

    public void setPTLastDirection(int PTLastDirection) {
        this.mPTLastDirection = PTLastDirection;
    }

    /**
     * -1 until a zoom event has been processed. The same holds for the PT direction.
     */
    public int getLastZoomDirection() {
        return lastZoomDirection;
    }

    public void setLastZoomDirection(int zoomLastDirection) {
        this.lastZoomDirection = zoomLastDirection;
    }

    /** Makes sure zoom change actions are performed one after the other instead of many of them at the same moment. */
    private boolean processingZoomEvents;

    /** Stores the current direction of the zoom event being processed. */
    private int lastZoomDirection;

    /** Event constants for the zoom. */
    @NonNull
    private Queue<Integer> zoomEvents;

    public boolean isProcessingZoomEvents() {
        return processingZoomEvents;
    }

    public void setZoomEvents(@NonNull Queue<Integer> zoomEvents) {
        this.zoomEvents = zoomEvents;
    }

    public void setProcessingZoomEvents(boolean processingZoomEvents) {
        this.processingZoomEvents = processingZoomEvents;
    }

    @NonNull
    public Queue<Integer> getZoomEvents() {
        return zoomEvents;
    }

    public boolean isZeroChannel() {
        return zeroChannel;
    }

    public void setZeroChannel(boolean zeroChannel) {
        this.zeroChannel = zeroChannel;
    }

    /**
     * Two channels are equal when index, name and network number all match. The subclass,
     * handlers, surfaces and status are ignored. For example, an XSecChannel and a SafireChannel
     * with index 0, name "" and number -1 compare equal. hashCode is not overridden to match.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj instanceof Channel) {
            Channel cmp = (Channel) obj;
            return channelIndex == cmp.getChannelIndex() && channelName.equals(cmp.getChannelName()) && channelNumber == cmp.getChannelNumber();
        }else {
            return false;
        }
    }
}
