package com.fendavex.devicelib.callbacks;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.fendavex.devicelib.channels.Channel;
import com.fendavex.devicelib.records.Record;

import java.util.List;

/**
 * Callback for live play, record, stop and capture results. The error codes are plain ints and are
 * carried by errorCode in onPlayChannel when success is false, and by errorDetail in onPlayRecord
 * when playing is false. NO_ERROR is 0 and the others take 1, 2, 3, 5 and 6. The value 4 is not
 * defined here, so a new code must avoid the existing values. These values are separate from the
 * EZVIZ callback codes, where 1 means an expired session rather than an encryption key error. Do
 * not pass codes from one interface to the other unchanged.
 */
public interface DeviceCallback {

    /**
     * The user has logged out or their session has expired.
     */
    int NOT_LOGGED_IN = 5;

    /**
     * A permission is needed to retrieve the requested information.
     */
    int PERMISSION_NEEDED = 3;

    /**
     * The encryption key for playing this device is incorrect.
     */
    int ENCRYPTION_KEY_ERROR = 1;

    /**
     * Something went wrong with the libraries.
     */
    int UNKNOWN_ERROR = 2;

    /**
     * No error at all. The operation has been performed successfully.
     */
    int NO_ERROR = 0;

    /**
     * The session for this user has expired. The user must log in again in order to access the API.
     */
    int SESSION_EXPIRED = 6;

    /**
     * Called when the playback of a channel has started or failed.
     *
     * @param channel   The channel that is listening.
     * @param hd        If true, the channel was asked for its high definition stream.
     * @param success   If true, the channel is listening. Otherwise, an error has occurred.
     * @param errorCode The error code if success is false.
     */
    void onPlayChannel(@NonNull Channel channel, boolean hd, boolean success, int errorCode);

    /**
     * Called when a channel has been stopped.
     *
     * @param channel The channel that has been stopped.
     * @param stopped If true, the channel has been successfully stopped. Otherwise, the channel has
     *                already been stopped previously to this request.
     * @see #onPlayChannel(Channel, boolean, boolean, int)
     */
    void onStopChannel(@NonNull Channel channel, boolean stopped);

    /**
     * Called when all the channels and records have been stopped.
     *
     * @param stopped If the channels and records have been successfully stopped.
     *                Otherwise, they have already been stopped previously to this request.
     */
    void onStopAll(boolean stopped);

    /**
     * Called when a Record has been started to play.
     *
     * @param channel     The channel of the record.
     * @param record      The record itself.
     * @param playing     If true, there is a record playing for the given channel.
     *                    Otherwise, there has been an error starting the record.
     * @param errorDetail The error detail if !playing.
     */
    void onPlayRecord(@NonNull Channel channel, @NonNull Record record, boolean playing, int errorDetail);

    /**
     * Called when a record has been stopped.
     *
     * @param channel The channel of the Record.
     * @param stopped If true, the record has been successfully stopped. Otherwise, the record was
     *                already stopped previously to this request.
     */
    void onStopRecord(@NonNull Channel channel, boolean stopped);

    /**
     * Called when a record has been paused.
     *
     * @param channel The channel of the Record.
     * @param paused  If true, the record has been successfully paused.
     */
    void onPauseRecord(@NonNull Channel channel, boolean paused);

    /**
     * Called when a record has been resumed.
     *
     * @param channel The channel of the Record.
     * @param playing If true, the record has been successfully resumed.
     */
    void onResumeRecord(@NonNull Channel channel, boolean playing);

    /**
     * Called when records have been retrieved.
     *
     * @param channel The channel of these records.
     * @param records The recently retrieved records.
     * @param found   Whether any record was found.
     */
    void onRecordsRetrieved(@NonNull Channel channel, @NonNull List<Record> records, boolean found);

    /**
     * Called after capturing an image with the live surface view of the given channel.
     *
     * @param channel The channel of this image.
     * @param image   The image taken from this channel.
     */
    void onCaptureReceived(@NonNull Channel channel, @NonNull Bitmap image);
}
