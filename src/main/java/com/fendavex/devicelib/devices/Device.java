/*
 * Abstract base for every device type. It holds connection settings, credentials, login and
 * playing state and the channel list, while brand-specific subclasses supply login, live view,
 * playback, search, PTZ and capture. The setters for login status, session ID, channel counts,
 * encryption and playing status are package-private, so only code in this package changes that
 * state; other callers read it through getters. Identity is the numeric id: equals and hashCode
 * use only it, whereas compareTo orders by lower-cased name. The address and credential getters
 * turn a null field into an empty string.
 */
package com.fendavex.devicelib.devices;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendavex.devicelib.callbacks.ChannelCallback;
import com.fendavex.devicelib.callbacks.ConnectionCallback;
import com.fendavex.devicelib.callbacks.DeviceCallback;
import com.fendavex.devicelib.callbacks.LoginCallback;
import com.fendavex.devicelib.channels.Channel;
import com.fendavex.devicelib.events.PTEvent;
import com.fendavex.devicelib.records.Record;
import com.fendavex.devicelib.records.RecordDate;
import com.fendavex.devicelib.status.PlayingStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Base class that every supported device type extends
 */
public abstract class Device implements Comparable<Device> {
    /**
     * mId stays -1 until setId is called; with equals and hashCode below, every device still at -1
     * equals every other one and hashes to 0.
     */
    private long mId = -1, mSessionID;
    /**
     * The synchronized wrapper serialises single calls such as add from different threads, but
     * iterating it still needs a synchronized block on the list, as the Collections API requires.
     * It is stored raw and handed out as List<Channel> by getChannelList.
     */
    @NonNull private List mChannels = Collections.synchronizedList(new ArrayList());
    @IntRange(from = 0, to = 1) private int mZeroChanNum = 0;
    private int mNumberOfChannels;
    @NonNull private String mKey = "";
    @NonNull private LoginStatus mLoginStatus = LoginStatus.NOT_LOGGED_IN;
    @Nullable private DeviceCallback mDeviceCallback;
    /**
     * encrypted changes only through package-private setEncrypted, while any caller may change
     * mActive through setActive.
     */
    private boolean encrypted, mActive;
    @NonNull private PlayingStatus mPlaying = PlayingStatus.NONE;
    private String mName, mLocalAddress, mExternalAddress, mUsername, mPassword;
    private int mLocalPort, mExternalPort;

    public enum Brand {
        DEBUG, XSECURITY, SAFIRE, UNKNOWN, EZVIZ, UNIVIEW, FAVORITE
    }

    /**
     * Login status tells whether the device is logged in, logging in or not logged in
     */
    public enum LoginStatus {
        NOT_LOGGED_IN, LOGGING_IN, LOGGED_IN
    }

    //region Getters
    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public abstract int getBrandOrdinal();
    public @NonNull abstract Brand getBrand();

    @NonNull public abstract ArrayList<View> getDeviceLiveViews();
    @NonNull public abstract ArrayList<View> getDeviceRecordViews();

    /**
     * Tells whether or not the device is logged in
     *
     * @return True if logged in
     */
    public boolean isDeviceLoggedIn() {
        return mLoginStatus == LoginStatus.LOGGED_IN;
    }

    /**
     * Tells whether or not the device is currently logging in
     *
     * @return True if in process of logging in
     */
    public boolean isDeviceLoggingIn() {
        return mLoginStatus == LoginStatus.LOGGING_IN;
    }

    @NonNull
    public List<Channel> getChannelList() {
        // Returns the live list, not a copy, so changes the caller makes show up in the device.
        return mChannels;
    }

    @IntRange(from = 0)
    public int getNumberOfZeroChannels() {
        return mZeroChanNum;
    }

    @IntRange(from = 0)
    public int getNumberOfChannels() {
        return mNumberOfChannels;
    }

    public void setDeviceCallback(@NonNull DeviceCallback callback) {
        mDeviceCallback = callback;
    }

    @NonNull
    public String getKey() {
        return mKey;
    }

    public void setKey(@NonNull String key) {
        mKey = key;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public boolean isActive() {
        return mActive;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    @NonNull
    public PlayingStatus getPlayingStatus() {
        return mPlaying;
    }
    //endregion

    //region Basic getters
    @NonNull
    public String getName() {
        return mName;
    }

    public void setName(@NonNull String name) {
        mName = name;
    }

    @NonNull
    public String getLocalAddress() {
        // A null field becomes "", which getAddresses relies on when it tests the length.
        return mLocalAddress == null ? "" : mLocalAddress;
    }

    public void setLocalAddress(@NonNull String localAddress) {
        mLocalAddress = localAddress;
    }

    @NonNull
    public String getExternalAddress() {
        return mExternalAddress == null ? "" : mExternalAddress;
    }

    public void setExternalAddress(@NonNull String externalAddress) {
        mExternalAddress = externalAddress;
    }

    public int getLocalPort() {
        return mLocalPort;
    }

    public void setLocalPort(int localPort) {
        mLocalPort = localPort;
    }

    public int getExternalPort() {
        return mExternalPort;
    }

    public void setExternalPort(int externalPort) {
        this.mExternalPort = externalPort;
    }

    @NonNull
    public String getUsername() {
        return mUsername == null ? "" : mUsername;
    }

    public void setUsername(@NonNull String username) {
        mUsername = username;
    }

    @NonNull
    public String getPassword() {
        return mPassword == null ? "" : mPassword;
    }

    public void setPassword(@NonNull String password) {
        mPassword = password;
    }
    //endregion

    @Override
    public int compareTo(@NonNull Device another) {
        // Compares case-insensitively by lower-casing both names, so "Door" and "door" compare as
        // 0 even when their ids differ and equals is false.
        return this.getName().toLowerCase().compareTo(another.getName().toLowerCase());
    }

    /**
     * With create_thread true the call returns at once and the abstract stop runs on a new thread
     * that is neither kept nor joined; with false the caller waits for stop to finish.
     */
    public void stop(final @NonNull Channel channel, boolean create_thread) {
        if (create_thread) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    stop(channel);
                }
            }).start();
        } else {
            stop(channel);
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof Device && ((Device) obj).getId() == getId();
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing only the id; Long.hashCode XORs the high and low 32 bits,
        // so an id of -1 gives 0.
        return Long.valueOf(getId()).hashCode();
    }

    //region Setters
    public void addChannelToList(@NonNull Channel channel) {
        mChannels.add(channel);
    }
    //endregion

    //region Package-private setters
    void setLoginStatus(@NonNull LoginStatus status) {
        // NOT_LOGGED_IN is the starting value; isDeviceLoggedIn and isDeviceLoggingIn read
        // whatever this setter last stored.
        mLoginStatus = status;
    }

    void setNumberOfChannels(@IntRange(from = 0) int num) {
        this.mNumberOfChannels = num;
    }

    void setNumberOfZeroChannels(@IntRange(from = 0) int num) {
        this.mZeroChanNum = num;
    }

    long getSessionID() {
        return mSessionID;
    }

    void setSessionID(long sessionID) {
        this.mSessionID = sessionID;
    }

    /**
     * Returns null until setDeviceCallback has been called.
     */
    @Nullable DeviceCallback getDeviceCallback() {
        return mDeviceCallback;
    }

    void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    void setPlayingStatus(@NonNull PlayingStatus playing) {
        this.mPlaying = playing;
    }
    //endregion

    //region Regular functions
    @NonNull
    String getAddresses() {
        // Builds "local[:port] - external[:port]", adding each port only when it is positive and
        // the separator only when both addresses are present; e.g. local "hostA" with port 80 and
        // external "hostB" with port 0 gives "hostA:80 - hostB", and with no addresses the result
        // is "".
        String info = "";
        boolean local = false;
        if (getLocalAddress().length() > 0) {
            local = true;
            info += getLocalAddress();
            if (getLocalPort() > 0) {
                info += ":" + getLocalPort();
            }
        }
        if (getExternalAddress().length() > 0) {
            info += local ? " - " : "";
            info += getExternalAddress();
            if (getExternalPort() > 0) {
                info += ":" + getExternalPort();
            }
        }
        return info;
    }
    //endregion

    void setChannelList(@NonNull ArrayList<Channel> mChannels) {
        // Replaces the synchronized list with the given ArrayList itself, so later adds and reads
        // go straight to the caller's list without the wrapper.
        this.mChannels = mChannels;
    }

    /**
     * Leaves name, addresses and credentials null; getName then returns null, while the other
     * string getters return "".
     */
    public Device() {}

    /**
     * Key, id, login status and the channel list keep their field defaults; the channel count is
     * stored through setNumberOfChannels.
     */
    public Device(@NonNull String name, @NonNull String localAddress, @NonNull String externalAddress, int localPort, int externalPort, @NonNull String username, @NonNull String password, @IntRange(from = 0) int numberOfChannels) {
        mName = name;
        mLocalAddress = localAddress;
        mExternalAddress = externalAddress;
        mLocalPort = localPort;
        mExternalPort = externalPort;
        mUsername = username;
        mPassword = password;
        setNumberOfChannels(numberOfChannels);
    }

    //region Abstract functions
    public abstract void zoom(@NonNull Channel channel, int dirn);

    public abstract boolean hasPTZ(@NonNull Channel channel);

    public abstract void PT(@NonNull PTEvent event);

    public abstract void enableAudio(@NonNull Channel channel);

    public abstract void disableAudio(@NonNull Channel channel);

    public abstract void requestLiveCapture(@NonNull Channel channel);

    abstract public void connect(@NonNull ConnectionCallback callback, @NonNull Context activityContext);

    abstract public void simpleLogin(@NonNull String address, int port, @NonNull String username, @NonNull String password, @NonNull LoginCallback callback);

    abstract public void play(@NonNull Channel channel, boolean hd, boolean audio);

    //Each device implements its own detection of the playing status
    abstract public @NonNull PlayingStatus checkPlaying();

    /**
     * Called by stop(channel, create_thread), either directly on the caller's thread or on a new
     * one.
     */
    public abstract void stop(@NonNull Channel channel);

    abstract public void stopAllChannels();

    public abstract boolean disconnect();
    public abstract void startSearch(@NonNull Channel channel, @NonNull RecordDate start, @NonNull RecordDate end);

    public abstract void playRecord(@NonNull Channel channel, boolean hd, @NonNull Record record, boolean audio);
    public abstract void pauseRecord(@NonNull Channel channel);
    public abstract void stopPlayback(@NonNull Channel channel);
    public abstract void resumeRecord(@NonNull Channel channel);
    public abstract void startFishEye(@NonNull Channel channel);
    public abstract void stopFishEye(@NonNull Channel channel);
    public abstract @Nullable GregorianCalendar getOSDTime(@NonNull Channel channel);
    public abstract void togglePause(@NonNull Channel channel);
    public abstract int login();
    public abstract int getLoginCallbackErrorCode(int errorCode);
    public abstract @NonNull Channel createChannel(@IntRange(from = 0) int channelNumber, @NonNull RelativeLayout liveLayout, @NonNull SurfaceView liveSurface, @NonNull RelativeLayout recLayout, @NonNull SurfaceView recView, ChannelCallback callback);

    public abstract @NonNull String saveScreenShot(@NonNull Channel channel, final boolean isLive, @NonNull String folder);
    //endregion

}
