package com.fendavex.devicelib.devices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendavex.devicelib.R;
import com.fendavex.devicelib.callbacks.ChannelCallback;
import com.fendavex.devicelib.callbacks.ConnectionCallback;
import com.fendavex.devicelib.callbacks.DeviceCallback;
import com.fendavex.devicelib.callbacks.LoginCallback;
import com.fendavex.devicelib.channels.Channel;
import com.fendavex.devicelib.channels.SafireChannel;
import com.fendavex.devicelib.events.PTEvent;
import com.fendavex.devicelib.exceptions.LivePlayException;
import com.fendavex.devicelib.exceptions.RecordNotFoundException;
import com.fendavex.devicelib.exceptions.RecordPlayException;
import com.fendavex.devicelib.exceptions.ScreenshotException;
import com.fendavex.devicelib.records.Record;
import com.fendavex.devicelib.records.RecordDate;
import com.fendavex.devicelib.records.SafireRecord;
import com.fendavex.devicelib.status.PlayingStatus;
import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.INT_PTR;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;
import com.hikvision.netsdk.NET_DVR_COMPRESSION_INFO_V30;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_FILECOND;
import com.hikvision.netsdk.NET_DVR_FINDDATA_V30;
import com.hikvision.netsdk.NET_DVR_IPPARACFG_V31;
import com.hikvision.netsdk.NET_DVR_JPEGPARA;
import com.hikvision.netsdk.NET_DVR_PICCFG_V30;
import com.hikvision.netsdk.NET_DVR_RESOLVE_DEVICEINFO;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.PlaybackCallBack;
import com.hikvision.netsdk.RealPlayCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Queue;

import org.MediaPlayer.PlayM4.Player;

/**
 * Implementation of a device from the Safire brand.
 * <p>
 * This class is the one that has access to the native libraries and operates with HCNetSDK.
 *
 * @see Device
 */
public class SafireDevice extends Device {

    private static final String TAG = "Safire Device";

    private static Player mPlayerSDK; //the SDK player needed to show the video
    private static boolean sdkInitialized = false; //flag for checking whether the SDK has been initialized or not

    private int fishEyePort = -1; //is equal to the live port of the channel on which the fish eye was started
    private NET_DVR_DEVICEINFO_V30 mNetDvrDeviceInfoV30; //the general info of the DVR device

    @Nullable
    private Context mContext; //needed for retrieving resources such as the zero channel string from XML
    private int mAnalogChannels; //needed for storing the number of analog channels

    /**
     * Empty constructor for a SafireDevice.
     */
    public SafireDevice() {
        setSessionID(-1);
    }

    /**
     * Constructor for a SafireDevice.
     *
     * @param name             the name of the device
     * @param localAddress     the IP address of the Safire device (could be both an IP address or a domain server)
     * @param externalAddress  the secondary IP address of the device
     * @param localPort        the port for the main address
     * @param externalPort     the port for the secondary address
     * @param username         the username with which to access the device
     * @param password         the password with which to access the device
     * @param numberOfChannels the number of channels of the device
     */
    public SafireDevice(@NonNull String name, @NonNull String localAddress, @NonNull String externalAddress, int localPort, int externalPort, @NonNull String username, @NonNull String password, @IntRange(from = 0) int numberOfChannels) {
        super(name, localAddress, externalAddress, localPort, externalPort, username, password, numberOfChannels);

        setSessionID(-1);
    }

    /**
     * Static function that initializes the SDK. Used for every function, so that the devices can
     * be independent one from the other and can be imported singularly.
     *
     * @return true if the SDK initialized correctly, false otherwise
     */
    public static boolean initSDK() {
        if (sdkInitialized) {
            return true;
        }

        if (!HCNetSDK.getInstance().NET_DVR_Init()) {
            Log.e(TAG, "SDK failed to initialize");
            return false;
        }

        mPlayerSDK = Player.getInstance();
        if (mPlayerSDK == null) {
            Log.e(TAG, "SDK failed to initialize");
            return false;
        }

        sdkInitialized = true;
        Log.i(TAG, "SDK initialized correctly");
        return true;
    }

    /**
     * Connects to the device on a new thread: logs in and fetches the number of channels.
     *
     * @param callback the callback to call once the connection has been tested
     * @param context  the context from the activity containing the Safire devices
     */
    @Override
    public void connect(@NonNull final ConnectionCallback callback, @NonNull Context context) {
        if (!sdkInitialized) {
            initSDK();
        }

        mContext = context;

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isDeviceLoggedIn()) {
                    callback.onConnectionFinished(getNumberOfChannels());
                    return;
                }

                if (!initSDK()) {
                    callback.onConnectionFinished(ConnectionCallback.CONNECTION_ERROR);
                    return;
                }

                if (!HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(getExceptionCallback())) {
                    callback.onConnectionFinished(ConnectionCallback.CONNECTION_ERROR);
                    return;
                }

                if (login() == 0) {
                    setNumberOfChannels(getNumberOfChannelsFromDevice());
                    setChannelList(new ArrayList<>(getNumberOfChannels()));

                    callback.onConnectionFinished(getNumberOfChannels());
                } else {
                    callback.onConnectionFinished(ConnectionCallback.CONNECTION_ERROR);
                }
            }
        }).start();
    }

    /**
     * Log into the Safire devices and set the session ID
     *
     * @return 0 on success, otherwise the last error code of the SDK
     */
    @Override
    public int login() {
        if (!sdkInitialized) {
            initSDK();
        }

        int sessionID;
        mNetDvrDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();

        /* Retrieve the parameters for the login */
        String mLocalAddress = getLocalAddress();
        String mExternalAddress = getExternalAddress();

        //if no port is set for the local address, port 0 is passed to the SDK
        int mLocalPort = (getLocalPort() == -1) ? 0 : getLocalPort();
        int mExternalPort = getExternalPort();

        String mUsername = getUsername();
        String mPassword = getPassword();

        NET_DVR_RESOLVE_DEVICEINFO mSerInfo = getDVRResolveDeviceInfo(mLocalAddress);
        if (mSerInfo != null) {
            mLocalAddress = new String(mSerInfo.sGetIP);
            mLocalAddress = mLocalAddress.replaceAll("\u0000", "");
            mLocalPort = mSerInfo.dwPort;
        }

        /* First try to log in with the primary address */
        Log.i(TAG, "Trying to log in with the primary address...");
        sessionID = HCNetSDK.getInstance().NET_DVR_Login_V30(mLocalAddress,
                mLocalPort, mUsername, mPassword, mNetDvrDeviceInfoV30);

        if (sessionID < 0) {
            /* If login in with the primary address fails, then try with the secondary address */
            Log.i(TAG, "Login failed with primary address, trying to log in with the secondary address...");
            sessionID = HCNetSDK.getInstance().NET_DVR_Login_V30(mExternalAddress,
                    mExternalPort, mUsername, mPassword, mNetDvrDeviceInfoV30);
        }

        /* If login in with both fails then return error code */
        if (sessionID < 0) {
            Log.e(TAG, "Error while trying to log in with both primary and secondary addresses");
            return HCNetSDK.getInstance().NET_DVR_GetLastError();
        }

        /* Set and log in success status */
        setSessionID(sessionID);
        setLoginStatus(LoginStatus.LOGGED_IN);

        Log.d(TAG, "Login ID is " + sessionID + ", login status is logged in? " + isDeviceLoggedIn());
        return 0;
    }

    /**
     * Private function used for getting the number of channels (ANALOG + IP + ZERO) present on the DVR.
     * If the IP parameters configuration cannot be read, the counts from the login info are used.
     *
     * @return int - the number of channels
     */
    private @IntRange(from = 0)
    int getNumberOfChannelsFromDevice() {
        int mNumberOfAnalogChannels;
        int mNumberOfIPChannels;
        int mNumberOfZeroChannels;

        NET_DVR_IPPARACFG_V31 mNetDvrIpparaCfgV31 = new NET_DVR_IPPARACFG_V31();
        if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig((int) getSessionID(), 1060, -1, mNetDvrIpparaCfgV31)) {
            //count the enabled analog channels
            mNumberOfAnalogChannels = 0;
            for (int i = 0; i < mNetDvrIpparaCfgV31.byAnalogChanEnable.length; i++) {
                if (mNetDvrIpparaCfgV31.byAnalogChanEnable[i] == 1) {
                    mNumberOfAnalogChannels++;
                }
            }

            //count the enabled IP channels
            mNumberOfIPChannels = 0;
            for (int i = 0; i < mNetDvrIpparaCfgV31.struIPChanInfo.length; i++) {
                if (mNetDvrIpparaCfgV31.struIPChanInfo[i].byEnable == 1) {
                    mNumberOfIPChannels++;
                }
            }

            //zero channels are taken from the login info
            mNumberOfZeroChannels = 0;
            for (int i = 0; i < mNetDvrDeviceInfoV30.byZeroChanNum; i++) {
                mNumberOfZeroChannels++;
            }
        } else {
            mNumberOfAnalogChannels = mNetDvrDeviceInfoV30.byChanNum;
            mNumberOfIPChannels = mNetDvrDeviceInfoV30.byIPChanNum;
            mNumberOfZeroChannels = mNetDvrDeviceInfoV30.byZeroChanNum;
        }

        setNumberOfZeroChannels(mNumberOfZeroChannels);
        mAnalogChannels = mNumberOfAnalogChannels;
        int mNumChannels = (mNumberOfAnalogChannels + mNumberOfIPChannels + mNumberOfZeroChannels);
        Log.d(TAG, "Number of channels fetched from the device: " + mNumChannels);
        return mNumChannels;
    }

    /**
     * Method for creating a SafireChannel instance and setting its surface callbacks. Zero channels come
     * first, then analog channels, then IP channels (whose device numbers start at 33).
     *
     * @param index                int - the index of the channel on the list of channels the devices might have
     * @param liveViewLayout       the layout containing the channel live view
     * @param channelLiveSurface   the surface on which the live video will be rendered on
     * @param recordLayout         the layout containing the channel record view
     * @param channelRecordSurface the surface on which the record video will be rendered on
     * @param callback             the callback notified when the channel (and the last channel) is created
     * @return the created channel instance
     */
    @Override
    public @NonNull
    Channel createChannel(int index, @NonNull RelativeLayout liveViewLayout, @NonNull SurfaceView channelLiveSurface, @NonNull RelativeLayout recordLayout, @NonNull SurfaceView channelRecordSurface, final ChannelCallback callback) {
        final SafireChannel newChannel = new SafireChannel(index);

        if (index < getNumberOfZeroChannels()) {
            newChannel.setZeroChannel(true);
            if (mContext != null)
                newChannel.setChannelName(mContext.getResources().getString(R.string.zero_channel) + " " + index);
            newChannel.setChannelNumber(index + 1);
        } else if ((index >= getNumberOfZeroChannels()) && (index < (getNumberOfZeroChannels() + mAnalogChannels))) {
            newChannel.setZeroChannel(false);
            newChannel.setChannelNumber(index - getNumberOfZeroChannels() + 1);

            NET_DVR_PICCFG_V30 videoParams = new NET_DVR_PICCFG_V30();
            if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig((int) getSessionID(), 1002, newChannel.getChannelNumber(), videoParams)
                    && new String(videoParams.sChanName).trim().length() > 0) {
                newChannel.setChannelName(new String(videoParams.sChanName).trim());
            } else if (mContext != null) {
                newChannel.setChannelName(mContext.getString(R.string.channel) + " " + index);
            }
        } else {
            newChannel.setZeroChannel(false);
            newChannel.setChannelNumber(index - getNumberOfZeroChannels() - mAnalogChannels + 33);

            NET_DVR_PICCFG_V30 videoParams = new NET_DVR_PICCFG_V30();
            if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig((int) getSessionID(), 1002, newChannel.getChannelNumber(), videoParams)
                    && new String(videoParams.sChanName).trim().length() > 0) {
                newChannel.setChannelName(new String(videoParams.sChanName).trim());
            } else if (mContext != null) {
                newChannel.setChannelName(mContext.getString(R.string.channel) + " " + index);
            }
        }

        channelLiveSurface.getHolder().addCallback(new SafireRealCallback(newChannel));
        channelRecordSurface.getHolder().addCallback(new SafireRecordCallback(newChannel));

        newChannel.setChannelLiveSurface(channelLiveSurface);
        newChannel.setChannelRecordSurface(channelRecordSurface);
        newChannel.setChannelLiveView(liveViewLayout);
        newChannel.setChannelRecordView(recordLayout);

        callback.onChannelCreated(newChannel);

        //call onAllChannelCreated when the index reaches the last element
        if (index == getNumberOfChannelsFromDevice() - 1) {
            callback.onAllChannelsCreated();
        }

        return newChannel;
    }

    /**
     * Starts the live streaming of the channel on a new thread
     *
     * @param channel       the channel to be played
     * @param forceHigh     the flag that forces the main stream
     * @param audio         the flag that turns the channel's sound on
     */
    @Override
    public void play(@NonNull final Channel channel, final boolean forceHigh, final boolean audio) {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!(channel instanceof SafireChannel) || !isDeviceLoggedIn()) {
            Log.d(TAG, "Returning: is device logged in? " + isDeviceLoggedIn());
            return;
        }

        final SafireChannel sfChannel = (SafireChannel) channel;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isDeviceLoggedIn()) {
                        throw new LivePlayException(DeviceCallback.NOT_LOGGED_IN);
                    }

                    if (sfChannel.getLivePort() == -1) {
                        Log.i(TAG, "Port is not initialized. Initializing port...");
                        sfChannel.setLivePort(mPlayerSDK.getPort());
                    }

                    RealPlayCallBackWithChan playCallback = new RealPlayCallBackWithChan(sfChannel);

                    NET_DVR_CLIENTINFO mPlayInfo = new NET_DVR_CLIENTINFO();

                    Log.d(TAG, "Channel number in device is: " + sfChannel.getChannelNumber());

                    mPlayInfo.lChannel = sfChannel.getChannelNumber();
                    mPlayInfo.lLinkMode = ((sfChannel.isZeroChannel() || forceHigh) ? 0 : 1) << 31;
                    mPlayInfo.sMultiCastIP = null;

                    String mXMLCondition = getXMLVideoAbilities(mPlayInfo.lChannel);
                    byte[] mXMLByteCondition = mXMLCondition.getBytes();

                    int mBuffSize = 0x100000;
                    byte[] mXMLInBuffer = new byte[mBuffSize];
                    INT_PTR iStatus = new INT_PTR();

                    //ability type 8; if the device reports no sub channel, the main stream is used
                    if (!HCNetSDK.getInstance().NET_DVR_GetXMLAbility((int) getSessionID(), 8, mXMLByteCondition, mXMLByteCondition.length, mXMLInBuffer, mXMLInBuffer.length, iStatus)) {
                        iStatus.iValue = HCNetSDK.getInstance().NET_DVR_GetLastError();
                    } else {
                        String str = new String(mXMLInBuffer).trim();
                        if (!str.contains("SubChannelEntry")) {
                            mPlayInfo.lLinkMode = 0;
                        }
                    }

                    NET_DVR_COMPRESSIONCFG_V30 dvrCfg = new NET_DVR_COMPRESSIONCFG_V30();
                    HCNetSDK.getInstance().NET_DVR_GetDVRConfig((int) getSessionID(), 1040, mPlayInfo.lChannel, dvrCfg);

                    if (sfChannel.isZeroChannel()) {
                        Log.i(TAG, "Trying to play a zero channel...");
                        sfChannel.setLiveHandler(HCNetSDK.getInstance().NET_DVR_ZeroStartPlay((int) getSessionID(), mPlayInfo, playCallback, true));
                    } else {
                        Log.i(TAG, "Trying to play a non-zero channel...");
                        sfChannel.setLiveHandler(HCNetSDK.getInstance().NET_DVR_RealPlay_V30((int) getSessionID(), mPlayInfo, playCallback, true));
                    }

                    /* A negative handler means the SDK could not start the stream */
                    if (sfChannel.getLiveHandler() < 0) {
                        throw new LivePlayException(DeviceCallback.UNKNOWN_ERROR);
                    }

                    setPlayingStatus(PlayingStatus.PLAYING_LIVE);
                    sfChannel.setPlayingStatus(PlayingStatus.PLAYING_LIVE);

                    sfChannel.setChannelWidth(getWidth(forceHigh ? dvrCfg.struNormHighRecordPara : dvrCfg.struNetPara));
                    sfChannel.setChannelHeight(getHeight(forceHigh ? dvrCfg.struNormHighRecordPara : dvrCfg.struNetPara));

                    Log.i(TAG, "Live play success");
                    if (getDeviceCallback() != null) {
                        getDeviceCallback().onPlayChannel(sfChannel, sfChannel.isZeroChannel() || forceHigh, true, DeviceCallback.NO_ERROR);
                    }
                } catch (LivePlayException e) {
                    Log.e(TAG, "Live play failed with error: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                    if (getDeviceCallback() != null) {
                        getDeviceCallback().onPlayChannel(sfChannel, forceHigh, false, e.getCode());
                    }

                    if (sfChannel.getLivePort() != -1) {
                        closePort(true, sfChannel);
                    }
                }
            }
        }).start();
    }

    /**
     * Stop the channel that is currently playing, closing its port also
     *
     * @param channel the channel to stop
     */
    @Override
    public void stop(@NonNull Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!(channel instanceof SafireChannel) || !isDeviceLoggedIn()) {
            return;
        }

        SafireChannel safireChannel = (SafireChannel) channel;

        if (safireChannel.getLivePort() == -1) {
            return;
        }

        Log.i(TAG, "Stopping channel " + channel + "...");
        boolean success;
        if (safireChannel.isZeroChannel()) {
            success = HCNetSDK.getInstance().NET_DVR_ZeroStopPlay((int) safireChannel.getLiveHandler());
        } else {
            success = HCNetSDK.getInstance().NET_DVR_StopRealPlay((int) safireChannel.getLiveHandler());
        }

        if (success) {
            Log.i(TAG, "Stop channel " + channel + "success");
            closePort(true, channel);

            /* Modify playing status */
            safireChannel.setLiveHandler(-1);
            safireChannel.setPlayingStatus(PlayingStatus.NONE);
            if (getDeviceCallback() != null) {
                getDeviceCallback().onStopChannel(channel, true);
            }
        } else if (getDeviceCallback() != null) {
            getDeviceCallback().onStopChannel(channel, false);
        }

        setPlayingStatus(checkPlaying());
    }

    /**
     * Enable streaming audio to be played on the device itself
     *
     * @param channel the channel on which the audio must be played
     */
    @Override
    public void enableAudio(@NonNull Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!(channel instanceof SafireChannel) || !isDeviceLoggedIn()) {
            return;
        }

        SafireChannel sfChannel = (SafireChannel) channel;
        mPlayerSDK.playSound(getPlayingStatus() == PlayingStatus.PLAYING_RECORD ? sfChannel.getRecordPort() : sfChannel.getLivePort());
    }

    /**
     * Disable streaming audio to be played on the device itself
     *
     * @param channel the channel on which the audio must be muted
     */
    @Override
    public void disableAudio(@NonNull Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!isDeviceLoggedIn()) {
            return;
        }

        mPlayerSDK.stopSound();
    }

    /**
     * Function for sending a PT event to the device.
     * <p>
     * We use a message passing strategy in order to always ensure that the messages are processed according
     * to the location of the cursor with respect to the center of the screen, and we then transform everything
     * into a direction int. This is all processed in a new thread.
     *
     * @param event the event that will be sent to the channel
     */
    @Override
    public void PT(@NonNull PTEvent event) {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!(event.channel instanceof SafireChannel) || !isDeviceLoggedIn()) {
            return;
        }

        final SafireChannel sfChannel = (SafireChannel) event.channel;
        final Queue<PTEvent> channelEvents = sfChannel.getPTEvents();
        final boolean processing;
        synchronized (channelEvents) {
            if (channelEvents.size() > 20) {
                channelEvents.clear();
            }
            channelEvents.add(event);
            processing = sfChannel.isProcessingPTEvents();
            sfChannel.setProcessingPTEvents(true);
        }

        if (!processing) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PTEvent currentEvent;
                    synchronized (channelEvents) {
                        currentEvent = channelEvents.poll();
                    }

                    while (currentEvent != null) {
                        double x = currentEvent.x;
                        double y = -currentEvent.y;
                        //SDK PTZ commands 21-28; -1 is no direction
                        int direction = -1;
                        if (x < -0.2 && y > 0.2) {
                            direction = 25;
                        } else if (x > -0.2 && x < 0.2 && y > 0.2) {
                            direction = 21;
                        } else if (x > 0.2 && y > 0.2) {
                            direction = 26;
                        } else if (x < -0.2 && y > -0.2 && y < 0.2) {
                            direction = 23;
                        } else if (x > 0.2 && y > -0.2 && y < 0.2) {
                            direction = 24;
                        } else if (x < -0.2 && y < -0.2) {
                            direction = 27;
                        } else if (x > -0.2 && x < 0.2 && y < -0.2) {
                            direction = 22;
                        } else if (x > 0.2 && y < -0.2) {
                            direction = 28;
                        }

                        //stop the last direction when it changes, then start the new one
                        if (direction != sfChannel.getPTLastDirection() || direction == -1) {
                            HCNetSDK.getInstance().NET_DVR_PTZControl((int) sfChannel.getLiveHandler(), sfChannel.getPTLastDirection(), 1);
                            sfChannel.setPTLastDirection(-1);
                        }
                        if (sfChannel.getPTLastDirection() == -1 && direction != -1) {
                            HCNetSDK.getInstance().NET_DVR_PTZControl((int) sfChannel.getLiveHandler(), direction, 0);
                        }

                        sfChannel.setPTLastDirection(direction);

                        synchronized (channelEvents) {
                            currentEvent = channelEvents.poll();
                            sfChannel.setProcessingPTEvents(currentEvent != null);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Performs a zoom action on the device channel specified
     *
     * @param channel the channel to send the zoom action to
     * @param z       the int representing the zoom 1 (zoom in), 0 (none) or -1 (zoom out)
     */
    @Override
    public void zoom(@NonNull Channel channel, final int z) {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!(channel instanceof SafireChannel) || !isDeviceLoggedIn()) {
            return;
        }

        final SafireChannel sfChannel = (SafireChannel) channel;
        if (sfChannel.isZeroChannel()) {
            return;
        }

        final Queue<Integer> channelEvents = sfChannel.getZoomEvents();
        final boolean processing;
        synchronized (channelEvents) {
            channelEvents.add(z);
            processing = sfChannel.isProcessingZoomEvents();
            sfChannel.setProcessingZoomEvents(true);
        }

        if (!processing) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Integer currentEvent;
                    synchronized (channelEvents) {
                        currentEvent = channelEvents.poll();
                    }

                    while (currentEvent != null) {
                        //-1 is zoom out (command 12), 0 is none, 1 is zoom in (command 11)
                        int direction = 0;
                        if (currentEvent == -1) {
                            direction = 12;
                        } else if (currentEvent == 1) {
                            direction = 11;
                        }

                        if (sfChannel.getLastZoomDirection() != direction) {
                            HCNetSDK.getInstance().NET_DVR_PTZControl((int) sfChannel.getLiveHandler(), sfChannel.getLastZoomDirection(), 1);
                        }
                        if (direction != 0) {
                            HCNetSDK.getInstance().NET_DVR_PTZControl((int) sfChannel.getLiveHandler(), direction, 0);
                        }

                        sfChannel.setLastZoomDirection(direction);

                        synchronized (channelEvents) {
                            currentEvent = channelEvents.poll();
                            sfChannel.setProcessingZoomEvents(currentEvent != null);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Captures a live JPEG picture from the device.
     *
     * @param channel the channel of the device that will have the callback
     */
    @Override
    public void requestLiveCapture(@NonNull final Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!(channel instanceof SafireChannel) || !isDeviceLoggedIn()) {
            return;
        }

        final SafireChannel sfChannel = (SafireChannel) channel;
        new Thread(new Runnable() {
            @Override
            public void run() {
                NET_DVR_JPEGPARA jpegPara = new NET_DVR_JPEGPARA();
                jpegPara.wPicQuality = 1;
                jpegPara.wPicSize = 0x20;

                int picSize = 0x100000;
                byte[] b = new byte[picSize];

                INT_PTR intPtr = new INT_PTR();

                if (HCNetSDK.getInstance().NET_DVR_CaptureJPEGPicture_NEW((int) getSessionID(), sfChannel.getChannelNumber(), jpegPara, b, picSize, intPtr)) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

                    if (getDeviceCallback() != null) {
                        getDeviceCallback().onCaptureReceived(channel, bitmap);
                    }
                }
            }
        }).start();
    }

    /**
     * Saves a screenshot from the channel view
     *
     * @param channel    the channel with the view to be screenshot
     * @param isLive     the flag for checking is the channel is doing a live live streaming or not
     * @param pathToSave the absolute path to the folder where to save the file
     * @return the path to the saved image, or an empty string
     */
    @Override
    public @NonNull
    String saveScreenShot(@NonNull Channel channel, boolean isLive, @NonNull String pathToSave) {
        if (!sdkInitialized) {
            initSDK();
        }

        try {
            if (!(channel instanceof SafireChannel) || !isDeviceLoggedIn()) {
                throw new ScreenshotException();
            }

            SafireChannel sfChannel = (SafireChannel) channel;
            int port = isLive ? sfChannel.getLivePort() : sfChannel.getRecordPort();
            File dirs = new File(pathToSave);
            if (!dirs.exists()) {
                if (!dirs.mkdir()) {
                    throw new ScreenshotException();
                }
            }

            if (port < 0) {
                throw new ScreenshotException();
            }

            Player.MPInteger stWidth = new Player.MPInteger();
            Player.MPInteger stHeight = new Player.MPInteger();
            if (!mPlayerSDK.getPictureSize(port, stWidth, stHeight)) {
                throw new ScreenshotException();
            }

            int jpegSize = 5 * stWidth.value * stHeight.value;
            byte[] jpeg = new byte[jpegSize];
            Player.MPInteger stSize = new Player.MPInteger();
            if (!mPlayerSDK.getJPEG(port, jpeg, jpegSize, stSize)) {
                throw new ScreenshotException();
            }

            //Here we obtain the date for the filename
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
            Date date = new Date();
            String name = sdf.format(date);
            name += ".jpg"; //add extension

            try (FileOutputStream file = new FileOutputStream(pathToSave + name)) {
                file.write(jpeg, 0, stSize.value);
            }

            return pathToSave + name;
        } catch (ScreenshotException | IOException e) {
            return "";
        }
    }

    /**
     * Starts the fish eye view up for the feature "Fish eye correction"
     *
     * @param channel the channel on which the fish eye view must be played
     */
    @Override
    public void startFishEye(@NonNull Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!(channel instanceof SafireChannel) || !isDeviceLoggedIn()) {
            return;
        }

        Log.i(TAG, "Starting fish eye...");
        fishEyePort = ((SafireChannel) channel).getLivePort();

        //fish eye correction type 0 with display mode 1
        mPlayerSDK.setFECDisplayEffect(fishEyePort, 0, 1);
    }

    /**
     * Stops the fish eye view up
     *
     * @param channel the channel to stop the fish eye view up on
     */
    @Override
    public void stopFishEye(@NonNull Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!(channel instanceof SafireChannel) || !isDeviceLoggedIn()) {
            return;
        }

        Log.i(TAG, "Stopping fish eye...");
        int port = ((SafireChannel) channel).getLivePort();

        mPlayerSDK.delPortFEC(port, fishEyePort);
        mPlayerSDK.disableFEC(port);

        fishEyePort = -1;
    }

    /**
     * Starts the search for recorded content on the target device
     *
     * @param channel the channel on which the search must be performed
     * @param start   the starting date in which to look for the recorded videos
     * @param end     the ending date in which to look for the recorded videos
     */
    @Override
    public void startSearch(@NonNull final Channel channel, @NonNull final RecordDate start, @NonNull final RecordDate end) {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!(channel instanceof SafireChannel) || !isDeviceLoggedIn()) {
            return;
        }

        final SafireChannel sfChannel = (SafireChannel) channel;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sfChannel.setChannelRecords(new ArrayList<>());
                    //zero channels have no records
                    if (sfChannel.isZeroChannel()) {
                        throw new RecordNotFoundException();
                    }

                    NET_DVR_FILECOND fileCond = new NET_DVR_FILECOND();
                    fileCond.lChannel = sfChannel.getChannelNumber();
                    fileCond.dwFileType = 255;

                    fileCond.struStartTime = new NET_DVR_TIME();
                    fileCond.struStartTime.dwYear = (int) start.getYear();
                    fileCond.struStartTime.dwMonth = (int) start.getMonth() + 1;
                    fileCond.struStartTime.dwDay = (int) start.getDay();
                    fileCond.struStartTime.dwHour = (int) start.getHour();
                    fileCond.struStartTime.dwMinute = (int) start.getMinute();
                    fileCond.struStartTime.dwSecond = (int) start.getSecond();

                    fileCond.struStopTime = new NET_DVR_TIME();
                    fileCond.struStopTime.dwYear = (int) end.getYear();
                    fileCond.struStopTime.dwMonth = (int) end.getMonth() + 1;
                    fileCond.struStopTime.dwDay = (int) end.getDay();
                    fileCond.struStopTime.dwHour = (int) end.getHour();
                    fileCond.struStopTime.dwMinute = (int) end.getMinute();
                    fileCond.struStopTime.dwSecond = (int) end.getSecond();

                    int handler = HCNetSDK.getInstance().NET_DVR_FindFile_V30((int) getSessionID(), fileCond);
                    NET_DVR_FINDDATA_V30 mNetDVRFindDataV30 = new NET_DVR_FINDDATA_V30();

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    int status;
                    while ((status = HCNetSDK.getInstance().NET_DVR_FindNextFile_V30(handler, mNetDVRFindDataV30)) != -1) {
                        if (status == 1002) { //the device is still searching: no file yet, ask again
                            continue;
                        }
                        if (mNetDVRFindDataV30.struStartTime.dwYear == 0) {
                            break;
                        }

                        synchronized (sfChannel.getChannelRecords()) {
                            sfChannel.getChannelRecords().add(new SafireRecord(mNetDVRFindDataV30));
                        }

                        mNetDVRFindDataV30 = new NET_DVR_FINDDATA_V30();
                    }

                    HCNetSDK.getInstance().NET_DVR_FindClose_V30(handler);

                    if (sfChannel.getChannelRecords().size() == 0) {
                        throw new RecordNotFoundException();
                    } else {
                        Log.i(TAG, "Found " + sfChannel.getChannelRecords().size() + " records on channel: " + channel + ", device channel no. " + sfChannel.getChannelNumber());
                        if (getDeviceCallback() != null) {
                            getDeviceCallback().onRecordsRetrieved(channel, sfChannel.getChannelRecords(), true);
                        }
                    }
                } catch (RecordNotFoundException e) {
                    sfChannel.setChannelRecords(new ArrayList<>());
                    if (getDeviceCallback() != null) {
                        getDeviceCallback().onRecordsRetrieved(channel, sfChannel.getChannelRecords(), false);
                    }
                }
            }
        }).start();
    }

    /**
     * Retrieve, for every channel, the View containing the surface on which the Live View is being displayed.
     *
     * @return the arraylist of views corresponding to the channels live view
     */
    @Override
    public @NonNull
    ArrayList<View> getDeviceLiveViews() {
        if (this.getChannelList().size() == 0){
            return new ArrayList<>(0);
        } else {
            ArrayList<View> channelViews = new ArrayList<>(this.getChannelList().size());

            int i;
            for (i = 0; i < this.getChannelList().size(); i++) {
                channelViews.add(this.getChannelList().get(i).getChannelLiveView());
            }

            return channelViews;
        }
    }

    /**
     * Retrieve, for every channel, the View containing the surface on which the Record View is being displayed.
     *
     * @return the arraylist of views corresponding to the channels record view
     */
    @Override
    public @NonNull
    ArrayList<View> getDeviceRecordViews() {
        if (this.getChannelList().size() == 0){
            return new ArrayList<>(0);
        } else {
            //the zero channels come first and are skipped, since they have no records
            ArrayList<View> channelViews = new ArrayList<>(this.getChannelList().size());

            int i;
            for (i = getNumberOfZeroChannels(); i < this.getChannelList().size(); i++) {
                channelViews.add(this.getChannelList().get(i).getChannelRecordView());
            }

            return channelViews;
        }
    }

    /**
     * Either pause or resume the record for the channel specified
     *
     * @param channel the channel to pause or resume
     */
    @Override
    public void togglePause(@NonNull Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!(channel instanceof SafireChannel) || !isDeviceLoggedIn()) {
            return;
        }

        SafireChannel sfChannel = (SafireChannel) channel;
        if (sfChannel.getPlayingStatus() == PlayingStatus.PAUSED_RECORD) {
            resumeRecord(channel);
        } else {
            pauseRecord(channel);
        }
    }

    /**
     * Function for playing the record of a specific channel.
     *
     * @param channel the channel for which we want to play the record
     * @param high    flag representing the selection of the high res record or not
     * @param record  the record to be played, must be contained in the search results
     * @param audio   flag representing whether the record must have audio or not
     */
    @Override
    public void playRecord(@NonNull final Channel channel, final boolean high, @NonNull final Record record, final boolean audio) {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!(channel instanceof SafireChannel) || !isDeviceLoggedIn()) {
            return;
        }

        final SafireChannel sfChannel = (SafireChannel) channel;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isDeviceLoggedIn()) {
                        throw new RecordPlayException(DeviceCallback.NOT_LOGGED_IN);
                    }

                    if (sfChannel.isZeroChannel()) {
                        throw new RecordPlayException(DeviceCallback.UNKNOWN_ERROR);
                    }

                    Log.i(TAG, "Trying to play record on channel " + channel + ", device channel no. " + sfChannel.getChannelNumber());

                    if (sfChannel.getRecordPort() == -1) {
                        Log.i(TAG, "Port is not initialized. Initializing...");
                        sfChannel.setRecordPort(mPlayerSDK.getPort());
                    }

                    PlaybackCallBackWithChan playCallback = new PlaybackCallBackWithChan(sfChannel);

                    NET_DVR_TIME mNetDVRStartTime = new NET_DVR_TIME(),
                            mNetDVRStopTime = new NET_DVR_TIME();

                    //Start time
                    GregorianCalendar mGregorianCalendar = new GregorianCalendar();
                    mGregorianCalendar.setTimeInMillis(record.getStartDate().toGreg().getTimeInMillis() + record.getPos() * 1000); //shift the video by an offset in seconds

                    mNetDVRStartTime.dwSecond = mGregorianCalendar.get(Calendar.SECOND);
                    mNetDVRStartTime.dwMinute = mGregorianCalendar.get(Calendar.MINUTE);
                    mNetDVRStartTime.dwHour = mGregorianCalendar.get(Calendar.HOUR_OF_DAY);

                    mNetDVRStartTime.dwDay = mGregorianCalendar.get(Calendar.DAY_OF_MONTH);
                    mNetDVRStartTime.dwMonth = mGregorianCalendar.get(Calendar.MONTH) + 1;
                    mNetDVRStartTime.dwYear = mGregorianCalendar.get(Calendar.YEAR);

                    //End time, one hour after the start time
                    mGregorianCalendar.add(Calendar.HOUR, 1);

                    mNetDVRStopTime.dwSecond = mGregorianCalendar.get(Calendar.SECOND);
                    mNetDVRStopTime.dwMinute = mGregorianCalendar.get(Calendar.MINUTE);
                    mNetDVRStopTime.dwHour = mGregorianCalendar.get(Calendar.HOUR_OF_DAY);

                    mNetDVRStopTime.dwDay = mGregorianCalendar.get(Calendar.DAY_OF_MONTH);
                    mNetDVRStopTime.dwMonth = mGregorianCalendar.get(Calendar.MONTH) + 1;
                    mNetDVRStopTime.dwYear = mGregorianCalendar.get(Calendar.YEAR);

                    Log.d(TAG, "Channel no. in device is: " + sfChannel.getChannelNumber());

                    sfChannel.setRecordHandler(HCNetSDK.getInstance().NET_DVR_PlayBackByTime((int) getSessionID(), sfChannel.getChannelNumber(), mNetDVRStartTime, mNetDVRStopTime));
                    NET_DVR_COMPRESSIONCFG_V30 compressCfg = new NET_DVR_COMPRESSIONCFG_V30();
                    HCNetSDK.getInstance().NET_DVR_GetDVRConfig((int) getSessionID(), 1040, sfChannel.getChannelNumber(), compressCfg);

                    if (sfChannel.getRecordHandler() >= 0) {
                        if (!HCNetSDK.getInstance().NET_DVR_SetPlayDataCallBack((int) sfChannel.getRecordHandler(), playCallback)) {
                            throw new RecordPlayException(DeviceCallback.UNKNOWN_ERROR);
                        }

                        //Playback control command 1 starts the playback; data then arrives through the callback
                        if (!HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40((int) sfChannel.getRecordHandler(), 1, null, 0, null)) {
                            throw new RecordPlayException(DeviceCallback.UNKNOWN_ERROR);
                        }

                        setPlayingStatus(PlayingStatus.PLAYING_RECORD);
                        sfChannel.setPlayingStatus(PlayingStatus.PLAYING_RECORD);

                        sfChannel.setChannelHeight(getHeight(compressCfg.struEventRecordPara));
                        sfChannel.setChannelWidth(getWidth(compressCfg.struEventRecordPara));

                        if (audio) {
                            mPlayerSDK.playSound(sfChannel.getRecordPort());
                        } else {
                            mPlayerSDK.stopSound();
                        }

                        Log.i(TAG, "Record play started on channel " + channel);
                        if (getDeviceCallback() != null) {
                            getDeviceCallback().onPlayRecord(channel, record, true, DeviceCallback.NO_ERROR);
                        }
                    } else {
                        throw new RecordPlayException(DeviceCallback.UNKNOWN_ERROR);
                    }
                } catch (RecordPlayException e) {
                    Log.e(TAG, "Record play failed with code " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                    if (getDeviceCallback() != null) {
                        getDeviceCallback().onPlayRecord(channel, record, false, e.getCode());
                    }
                }
            }
        }).start();
    }

    /**
     * Returns the time of the frame being played on the record port of the channel,
     * or the current time if it cannot be read
     */
    @Override
    public @NonNull
    GregorianCalendar getOSDTime(@NonNull Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!(channel instanceof SafireChannel)) {
            return new GregorianCalendar();
        }

        GregorianCalendar gr = new GregorianCalendar();

        SafireChannel sfChannel = (SafireChannel) channel;
        Player.MPSystemTime systemTime = new Player.MPSystemTime();
        if (!mPlayerSDK.getSystemTime(sfChannel.getRecordPort(), systemTime)) {
            return gr;
        }

        gr.set(systemTime.year, systemTime.month - 1, systemTime.day, systemTime.hour, systemTime.min, systemTime.sec);
        gr.set(Calendar.MILLISECOND, 0);

        return gr;
    }

    /**
     * Pause the playing of a record on the specified channel
     *
     * @param channel the channel on which to pause the record
     */
    @Override
    public void pauseRecord(@NonNull final Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!(channel instanceof SafireChannel) || !isDeviceLoggedIn()) {
            return;
        }

        final SafireChannel sfChannel = (SafireChannel) channel;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40((int) sfChannel.getRecordHandler(), 3, null, 0, null)) {
                    if (mPlayerSDK.pause(sfChannel.getRecordPort(), 1)) {
                        sfChannel.setPlayingStatus(PlayingStatus.PAUSED_RECORD);
                        if (getDeviceCallback() != null) {
                            getDeviceCallback().onPauseRecord(channel, true);
                        }
                        return;
                    }
                }

                if (getDeviceCallback() != null) {
                    getDeviceCallback().onPauseRecord(channel, false);
                }
            }
        }).start();
    }

    /**
     * Resume the playing of a record on the specified channel
     *
     * @param channel the channel on which to resume the record
     */
    @Override
    public void resumeRecord(@NonNull final Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!(channel instanceof SafireChannel) || !isDeviceLoggedIn()) {
            return;
        }

        final SafireChannel sfChannel = (SafireChannel) channel;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40((int) sfChannel.getRecordHandler(), 4, null, 0, null)) {
                    if (mPlayerSDK.pause(sfChannel.getRecordPort(), 0)) {
                        sfChannel.setPlayingStatus(PlayingStatus.PLAYING_RECORD);
                        if (getDeviceCallback() != null) {
                            getDeviceCallback().onResumeRecord(channel, true);
                        }
                        return;
                    }
                }

                if (getDeviceCallback() != null) {
                    getDeviceCallback().onResumeRecord(channel, false);
                }
            }
        }).start();
    }

    /**
     * Stop the record played on the desired channel and close the record port on the device
     *
     * @param channel the channel to stop
     */
    @Override
    public void stopPlayback(@NonNull Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!(channel instanceof SafireChannel) || !isDeviceLoggedIn()) {
            return;
        }

        SafireChannel sfChannel = (SafireChannel) channel;
        if (sfChannel.getRecordHandler() == -1) {
            closePort(false, channel);
            return;
        }

        boolean success = HCNetSDK.getInstance().NET_DVR_StopPlayBack((int) sfChannel.getRecordHandler());
        if (success) {
            Log.i(TAG, "Stopping playback on channel " + channel);
            closePort(false, channel);

            /* Modify playing status */
            sfChannel.setRecordHandler(-1);
            sfChannel.setPlayingStatus(PlayingStatus.NONE);
            if (getDeviceCallback() != null) {
                getDeviceCallback().onStopRecord(channel, true);
            }
        }

        setPlayingStatus(checkPlaying());
    }

    /**
     * Closes and frees either the live port or the record port of the channel, if it is open (not -1)
     *
     * @param isLive  the flag for checking whether the relative port to be closed is either the live port or the record port
     * @param channel the channel to check for
     */
    private void closePort(boolean isLive, @NonNull Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!isDeviceLoggedIn()) {
            return;
        }

        SafireChannel sfChannel = (SafireChannel) channel;
        if (isLive) {
            if (sfChannel.getLivePort() != -1) {
                mPlayerSDK.stop(sfChannel.getLivePort());
                mPlayerSDK.closeStream(sfChannel.getLivePort());
                mPlayerSDK.freePort(sfChannel.getLivePort());

                sfChannel.setLivePort(-1);
                Log.i(TAG, "Close live port success");
            }
        } else {
            if (sfChannel.getRecordPort() != -1) {
                mPlayerSDK.stop(sfChannel.getRecordPort());
                mPlayerSDK.closeStream(sfChannel.getRecordPort());
                mPlayerSDK.closeFile(sfChannel.getRecordPort());
                mPlayerSDK.freePort(sfChannel.getRecordPort());

                sfChannel.setRecordPort(-1);
                Log.i(TAG, "Close record port success");
            }
        }
    }

    /**
     * Stops all playing channels on a device, both the live and the record view
     */
    @Override
    public void stopAllChannels() {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!isDeviceLoggedIn()) {
            return;
        }

        for (int i = 0; i < getChannelList().size(); i++) { //for every channel
            stop(getChannelList().get(i));
            stopPlayback(getChannelList().get(i));
        }

        setPlayingStatus(PlayingStatus.NONE);
        if (getDeviceCallback() != null) {
            getDeviceCallback().onStopAll(true);
        }
    }

    /**
     * Check whether any channel of the device is playing either the live view or a record.
     *
     * @return PlayingStatus - the status of the first channel found playing, or NONE
     */
    @Override
    public @NonNull
    PlayingStatus checkPlaying() {
        if (!sdkInitialized) {
            initSDK();
        }

        for (Channel mCurrentChannel : getChannelList()) {
            if (mCurrentChannel.getPlayingStatus().equals(PlayingStatus.PLAYING_LIVE)) {
                return PlayingStatus.PLAYING_LIVE;
            } else if (mCurrentChannel.getPlayingStatus().equals(PlayingStatus.PLAYING_RECORD)) {
                return PlayingStatus.PLAYING_RECORD;
            }
        }

        return PlayingStatus.NONE;
    }

    /**
     * Performs a simple login and then invokes the callback with either true if it can log in, or false if it cannot.
     * It also includes the error code in case the login fails.
     *
     * @param mAddress  the IP address of the device (can be both a main and an external address)
     * @param mPort     the port of the device (can be both a main and an external address)
     * @param mUsername the username with which to access the device
     * @param mPassword the password with which to access the device
     */
    @Override
    public void simpleLogin(@NonNull final String mAddress, final int mPort, @NonNull final String mUsername, @NonNull final String mPassword, @NonNull final LoginCallback callback) {
        if (!sdkInitialized) {
            initSDK();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!SafireDevice.initSDK()) {
                    callback.onLoginCompleted(SafireDevice.this, false, getBrandOrdinal(), LoginCallback.ERROR_SDK);
                    return;
                }

                NET_DVR_DEVICEINFO_V30 deviceInfo = new NET_DVR_DEVICEINFO_V30();
                NET_DVR_RESOLVE_DEVICEINFO mSerInfo = getDVRResolveDeviceInfo(mAddress);

                int mSession;
                Log.i(TAG, "Trying to check if device is online");
                Log.d(TAG, mAddress + ", " + mPort + ", " + mUsername);

                if (mSerInfo != null) {
                    String mRealAddress = new String(mSerInfo.sGetIP);
                    mRealAddress = mRealAddress.replaceAll("\u0000", "");

                    int mRealPort = mSerInfo.dwPort;
                    mSession = HCNetSDK.getInstance().NET_DVR_Login_V30(mRealAddress, mRealPort, mUsername, mPassword, deviceInfo);
                } else {
                    //assume it is a plain IP address
                    mSession = HCNetSDK.getInstance().NET_DVR_Login_V30(mAddress, mPort, mUsername, mPassword, deviceInfo);
                }

                if (mSession >= 0) {
                    Log.i(TAG, "Device is online");
                    callback.onLoginCompleted(SafireDevice.this, true, getBrandOrdinal(), -1);

                    HCNetSDK.getInstance().NET_DVR_Logout_V30(mSession);
                } else {
                    int errorCode = getLoginCallbackErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());

                    Log.e(TAG, "Error: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                    callback.onLoginCompleted(SafireDevice.this, false, getBrandOrdinal(), errorCode);
                }
            }
        }).start();
    }

    /**
     * Return the device information from the address, resolved through the resolve server
     * (only used for addresses containing a "/")
     *
     * @param ipAddress the IP address of the device or the domain of the device
     * @return the resolved device info, or null if the address is not a resolvable URL or the resolve server cannot resolve it
     */
    private @Nullable
    NET_DVR_RESOLVE_DEVICEINFO getDVRResolveDeviceInfo(@NonNull String ipAddress) {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!ipAddress.contains("/")) {
            return null;
        }

        URI uri;
        try {
            if (!ipAddress.contains("//")) {
                ipAddress = "http://" + ipAddress;
            }

            uri = new URI(ipAddress);
        } catch (URISyntaxException e) {
            return null;
        }

        NET_DVR_RESOLVE_DEVICEINFO result = new NET_DVR_RESOLVE_DEVICEINFO();
        String address = uri.getHost().split("\\.")[0];
        if (address.equals("www")) {
            address = uri.getPath().replace("/", "");
        }

        short addressLength = (short) address.length();
        short serverPort = (short) (uri.getPort() == -1 ? 0x50 : uri.getPort());

        if (!HCNetSDK.getInstance().NET_DVR_GetDVRIPByResolveSvr_EX(uri.getHost(), serverPort, address, addressLength, null, (short) 0, result)) {
            return null;
        }

        return result;
    }

    /**
     * Private function that returns an instance of the exception callback from the device
     *
     * @return ExceptionCallBack - the callback to be invoked (does nothing)
     */
    private @NonNull
    ExceptionCallBack getExceptionCallback() {
        return new ExceptionCallBack() {
            @Override
            public void fExceptionCallBack(int exceptionType, int userId, int handle) {
            }
        };
    }

    /**
     * Function for building the XML condition sent along with the ability request, used to check
     * whether the channel supports a sub stream.
     *
     * @param channel the channel number on the device
     * @return String - the xml string to be sent attached to the command
     */
    private String getXMLVideoAbilities(@IntRange(from = 0) int channel) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<AudioVideoCompressInfo>" +
                "        <AudioChannelNumber>" + channel + "</AudioChannelNumber>" +
                "        <VoiceTalkChannelNumber>" + channel + "</VoiceTalkChannelNumber>" +
                "        <VideoChannelNumber>" + channel + "</VideoChannelNumber>" +
                "</AudioVideoCompressInfo> ";
    }

    /**
     * Returns the width of the video being streamed from the device. A call to getDVRConfig with 1040 is
     * needed in order to return a struct that contains the information about the device before that function
     * is actually called.
     *
     * @param compressionInfo the info about the compression mod being used on the device
     * @return int - the width of the video being streamed from the device, or -1 if unknown
     */
    private int getWidth(NET_DVR_COMPRESSION_INFO_V30 compressionInfo) {
        int[] res = {
                528, 352, 176, 704, 704, 1, 320, 160, 1, 1, 1, 1, 384, 576, 1, 1,

                640, 1600, 800, 1280, 1600, 1600, 1, 1536, 1920, 1, 1, 1920, 2560, 1600, 2048, 2448,

                2448, 2448, 1024, 1280, 960, 1920, 1440, 1920, 1920, 960, 2336, 1920, 2592, 3296, 1376,

                1366, 1360, 1680, 720, 1280, 2048, 2048, 2560, 3072, 2304, 1280, 1600, 1600, 2752, 384,

                4000, 4096, 3840, 4000, 3072, 2592
        };

        if (compressionInfo.byResolution >= res.length || compressionInfo.byResolution < 0) {
            return -1;
        }

        return res[compressionInfo.byResolution];
    }

    /**
     * Returns the height of the video being streamed from the device. A call to getDVRConfig with 1040 is
     * needed in order to return a struct that contains the information about the device before that function
     * is actually called.
     *
     * @param compressionInfo the info about the compression mod being used on the device
     * @return int - the height of the video being streamed from the device, or -1 if unknown
     */
    private int getHeight(NET_DVR_COMPRESSION_INFO_V30 compressionInfo) {
        int[] res = {
                348, 288, 144, 576, 288, 1, 240, 120, 1, 1, 1, 1, 288, 576, 1, 1,

                480, 1200, 600, 720, 1200, 900, 1, 1536, 1920, 1, 1, 1080, 1920, 304, 1536, 2048,

                1200, 800, 768, 1024, 528, 1080, 900, 1080, 540, 540, 1744, 1456, 2048, 2472, 768,

                768, 768, 1050, 720, 1280, 768, 2048, 2048, 2048, 1296, 800, 600, 900, 2208, 288,

                3000, 2160, 2160, 2250, 1728, 1944
        };

        if (compressionInfo.byResolution >= res.length || compressionInfo.byResolution < 0) {
            return -1;
        }

        return res[compressionInfo.byResolution];
    }

    /**
     * Stops all playing channels and logs out of the device
     *
     * @return true if the device is logged out, false otherwise
     */
    @Override
    public boolean disconnect() {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!isDeviceLoggedIn()) {
            return true;
        }

        if (!this.getPlayingStatus().equals(PlayingStatus.NONE)) {
            stopAllChannels();
        }

        boolean success = HCNetSDK.getInstance().NET_DVR_Logout_V30((int) getSessionID());
        if (success) {
            setSessionID(-1);
            setLoginStatus(LoginStatus.NOT_LOGGED_IN);

            return true;
        }

        return false;
    }

    @Override
    public int getBrandOrdinal() {
        return Brand.SAFIRE.ordinal();
    }

    @Override
    public @NonNull
    Brand getBrand() {
        return Brand.SAFIRE;
    }

    @Override
    public int getLoginCallbackErrorCode(int mErrorCode) {
        int mReturnErrorCode;
        switch (mErrorCode) {
            case 0:
                mReturnErrorCode = LoginCallback.NO_ERROR;
                break;
            case 47:
                mReturnErrorCode = LoginCallback.ERROR_CODE_USERNAME;
                break;
            case 1:
                mReturnErrorCode = LoginCallback.ERROR_CODE_PASSWORD;
                break;
            case 10:
                mReturnErrorCode = LoginCallback.ERROR_CODE_RECEIVE_TIMEOUT;
                break;
            case 153:
                mReturnErrorCode = LoginCallback.ERROR_CODE_DEVICE_BUSY;
                break;
            default:
                mReturnErrorCode = LoginCallback.ERROR_CODE_CONNECTION;
        }

        return mReturnErrorCode;
    }

    @Override
    public boolean hasPTZ(@NonNull Channel channel) {
        return true;
    }

    /**
     * Live data callback bound to a channel. Data is processed only while the channel
     * has a valid live handler, so data arriving for a stopped stream is ignored.
     */
    private class RealPlayCallBackWithChan implements RealPlayCallBack {
        private SafireChannel channel;

        private RealPlayCallBackWithChan(SafireChannel channel) {
            this.channel = channel;
        }

        @Override
        public void fRealDataCallBack(int handle, int dataType, byte[] buf, int size) {
            if (channel.getLiveHandler() >= 0) {
                processData(channel, dataType, buf, size, 0);
            }
        }
    }

    /**
     * Playback data callback bound to a channel. Data is processed only while the channel
     * has a valid record handler.
     */
    private class PlaybackCallBackWithChan implements PlaybackCallBack {
        private SafireChannel channel;

        private PlaybackCallBackWithChan(SafireChannel channel) {
            this.channel = channel;
        }

        @Override
        public void fPlayDataCallBack(int handle, int dataType, byte[] buf, int size) {
            if (channel.getRecordHandler() >= 0) {
                processData(channel, dataType, buf, size, 1);
            }
        }
    }

    /**
     * Class that implements the SurfaceHolder Callback for the Live View
     */
    public class SafireRealCallback implements SurfaceHolder.Callback {
        private boolean mInitiated = false;
        SafireChannel channel;

        SafireRealCallback(SafireChannel channel) {
            this.channel = channel;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "Surface created");
            mInitiated = mPlayerSDK.setVideoWindow(channel.getLivePort(), 0, holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d(TAG, "Surface changed");
            if (mInitiated) {
                mInitiated = mPlayerSDK.setVideoWindow(channel.getLivePort(), 0, null);
            }
            mInitiated = mPlayerSDK.setVideoWindow(channel.getLivePort(), 0, holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "Surface destroyed");
            mInitiated = !mPlayerSDK.setVideoWindow(channel.getLivePort(), 0, null);
        }
    }

    /**
     * Class that implements the SurfaceHolder Callback for the Record View
     */
    public class SafireRecordCallback implements SurfaceHolder.Callback {
        private boolean mInitiated = false;
        SafireChannel channel;

        private SafireRecordCallback(SafireChannel channel) {
            this.channel = channel;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mInitiated = mPlayerSDK.setVideoWindow(channel.getRecordPort(), 0, holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (channel.getRecordPort() == -1) {
                return;
            }

            if (mInitiated) {
                mInitiated = !mPlayerSDK.setVideoWindow(channel.getRecordPort(), 0, null);
            }

            mInitiated = mPlayerSDK.setVideoWindow(channel.getRecordPort(), 0, holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (channel.getRecordPort() == -1) {
                return;
            }

            mInitiated = !mPlayerSDK.setVideoWindow(channel.getRecordPort(), 0, null);
        }
    }

    /**
     * Function that passes the received stream data to the player. It is synchronized so that the
     * port cannot change between calls while the data is being processed.
     */
    private synchronized void processData(@NonNull Channel channel, int type, @NonNull byte[] data, int size, int liveOrRecord) {
        if (!sdkInitialized) {
            initSDK();
        }

        if (!isDeviceLoggedIn()) {
            return;
        }

        SafireChannel sfChannel = (SafireChannel) channel;
        int port = (liveOrRecord == 0) ? sfChannel.getLivePort() : sfChannel.getRecordPort();
        SurfaceView surface = (liveOrRecord == 0) ? sfChannel.getChannelLiveSurface() : sfChannel.getChannelRecordSurface();

        //data type 1 is the system header
        if (1 == type) {
            Log.d(TAG, "Receiving syshead data");

            if (port == -1) {
                Log.d(TAG, "Port is -1. Exiting...");
                return;
            }

            if (size > 0) {
                //the stream open mode is 0 for live and 1 for record
                if (!mPlayerSDK.setStreamOpenMode(port, liveOrRecord)) {
                    Log.d(TAG, "Set stream mode failed. Exiting...");
                    return;
                }

                //Open the stream with the custom key, if one is set
                if ((!getKey().equals("")) && (!mPlayerSDK.setSecretKey(port, 1, getKey().getBytes(), 128))) {
                    Log.d(TAG, "Secret key is incorrect. Exiting...");
                    return;
                }

                if (!mPlayerSDK.openStream(port, data, size, 1024 * 100 * 1000)) {
                    Log.d(TAG, "Open stream failed. Exiting...");
                    return;
                }

                if (!mPlayerSDK.play(port, surface.getHolder())) {
                    Log.d(TAG, "Play failed with err code: " + mPlayerSDK.getLastError(port) + ". Exiting...");
                    return;
                }

                Log.d(TAG, "Syshead set correctly");
            } else {
                Log.d(TAG, "Datasize of syshead is 0, exiting...");
            }
        } else {
            if (!surface.getHolder().getSurface().isValid()) {
                return;
            }

            if (port == -1) {
                return;
            }

            if (mPlayerSDK.inputData(port, data, size)) {
                Player.MPInteger mWidth = new Player.MPInteger();
                Player.MPInteger mHeight = new Player.MPInteger();
                mPlayerSDK.getPictureSize(port, mWidth, mHeight);

                sfChannel.setChannelHeight(mHeight.value);
                sfChannel.setChannelWidth(mWidth.value);
            }
        }
    }
}
