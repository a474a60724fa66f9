package com.fendavex.devicelib.devices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.fendavex.devicelib.callbacks.ChannelCallback;
import com.fendavex.devicelib.callbacks.ConnectionCallback;
import com.fendavex.devicelib.callbacks.DeviceCallback;
import com.fendavex.devicelib.callbacks.LoginCallback;
import com.fendavex.devicelib.channels.Channel;
import com.fendavex.devicelib.channels.UniviewChannel;
import com.fendavex.devicelib.events.PTEvent;
import com.fendavex.devicelib.exceptions.RecordNotFoundException;
import com.fendavex.devicelib.exceptions.RecordPlayException;
import com.fendavex.devicelib.exceptions.ScreenshotException;
import com.fendavex.devicelib.managers.AudioRecordManager;
import com.fendavex.devicelib.records.Record;
import com.fendavex.devicelib.records.RecordDate;
import com.fendavex.devicelib.records.UniviewRecord;
import com.fendavex.devicelib.status.PlayingStatus;
import com.fendavex.devicelib.surfaces.UNVSurface;
import com.fendavex.devicelib.utils.Utils;
import com.sdk.NETDEV_AUDIO_SAMPLE_PARAM_S;
import com.sdk.NETDEV_CLOUD_DEV_INFO_S;
import com.sdk.NETDEV_CLOUD_DEV_LOGIN_S;
import com.sdk.NETDEV_DEVICE_INFO_S;
import com.sdk.NETDEV_FILECOND_S;
import com.sdk.NETDEV_FINDDATA_S;
import com.sdk.NETDEV_LOGIN_INFO_S;
import com.sdk.NETDEV_PLAYBACKCOND_S;
import com.sdk.NETDEV_PLAYBACKCONTROL_S;
import com.sdk.NETDEV_PREVIEWINFO_S;
import com.sdk.NETDEV_TIME_S;
import com.sdk.NetDEVSDK;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Queue;

public class UniviewDevice extends Device {

    /* ---------------------- Constants ---------------------- */

    /**
     * The TCP link mode, used for live and playback streams.
     */
    private final int TCP_MODE = 0x01;

    /**
     * The URL for EZCloud.
     */
    private final String EZ_CLOUD_URL = "http://eu.ezcloud.uniview.com";


    /* ---------------------- Private data ---------------------- */

    /**
     * Constant used in logging operations.
     */
    private static final String TAG = "Uniview Device";

    /**
     * True if the SDK is initialized, and false otherwise.
     */
    private static boolean sdkInitialized = false;



    /* ---------------------- Constructors AND SDK INITIALIZATION ---------------------- */

    /**
     * Class constructors.
     */
    public UniviewDevice() {
        super();
        setSessionID(0);
    }

    public UniviewDevice(@NonNull String name, @NonNull String UN, @NonNull String PW) {
        super();
        setSessionID(0);
        setName(name);
        setUsername(UN);
        setPassword(PW);
    }

    public UniviewDevice(@NonNull String name, @NonNull String localAddress,
                         @NonNull String externalAddress, int localPort, int externalPort,
                         @NonNull String username, @NonNull String password,
                         @IntRange(from = 0) int numberOfChannels) {
        super(name, localAddress, externalAddress, localPort, externalPort, username, password, numberOfChannels);
        setSessionID(0);
    }

    /**
     * Initializes the SDK.
     * @return True if the SDK was initialized successfully, false otherwise.
     */
    public static boolean initSDK() {
        // The flag is static, so the SDK is initialized once per process for all devices. If
        // NETDEV_Init returns anything but 1, the flag stays false and the next call retries.
        if (sdkInitialized) return true;
        NetDEVSDK sdk = new NetDEVSDK();
        if (sdk.NETDEV_Init() == 1) sdkInitialized = true;
        return sdkInitialized;
    }



    /* ---------------------- Abstract functions implementation ---------------------- */

    /**
     * Returns the brand ordinal of this device.
     * @return ordinal of the Brand enum.
     */
    @Override
    public int getBrandOrdinal() {
        return Brand.UNIVIEW.ordinal();
    }

    /**
     * Returns the brand of this device, as a Brand enum.
     * @return Brand enum.
     */
    @Override
    @NonNull
    public Brand getBrand() {
        return Brand.UNIVIEW;
    }

    /**
     * Checks whether this channel has signaled that it supports the PTZ controls, and as such,
     * it can be manipulated using them. False if it does not.
     * <p>Note that unsupported controls do not produce errors, and will not do anything.</p>
     *
     * @param channel Channel which may or may not have PTZ controls.
     * @return True if the PTZ controls are available.
     */
    @Override
    public boolean hasPTZ(@NonNull Channel channel) {
        // Always true on Uniview devices
        return true;
    }

    /**
     * Checks current playing status of all channels of this device,
     * and returns the correct enum.
     * @return Enum signifying current playing status.
     */
    @Override
    @NonNull
    public PlayingStatus checkPlaying() {
        // The first channel with a nonzero handle decides, and live is checked before record
        // within a channel. For example, channel 0 playing a record and channel 1 live gives
        // PLAYING_RECORD.
        if (!sdkInitialized) initSDK();
        for (Channel c : getChannelList()) {
            if (c.getLiveHandler() != 0) return PlayingStatus.PLAYING_LIVE;
            if (c.getRecordHandler() != 0) return PlayingStatus.PLAYING_RECORD;
        }
        return PlayingStatus.NONE;
    }

    /**
     * Returns the appropriate login error code to signify an error.
     * @param code Error code, depending on brand type.
     * @return Login error code.
     */
    @Override
    public int getLoginCallbackErrorCode(int code) {
        // Any code not listed maps to ERROR_CODE_CONNECTION.
        switch (code) {
            case 19:
                return LoginCallback.ERROR_CODE_RECEIVE_TIMEOUT;

            case 101:
                return LoginCallback.ERROR_CODE_PASSWORD;

            case 104:
                return LoginCallback.ERROR_CODE_USERNAME;

            case 106:
                return LoginCallback.ERROR_CODE_MAX_USER_NUM;

            case 11201:
                return LoginCallback.ERROR_CODE_USERNAME_PASSWORD;

            default:
                return LoginCallback.ERROR_CODE_CONNECTION;

        }
    }

    /**
     * Stops all channels of this device, then logs off from the device.
     * @return Always true.
     */
    @Override
    public boolean disconnect() {
        if (!sdkInitialized) initSDK();
        // A device that is not logged in returns true without calling the SDK.
        if (!isDeviceLoggedIn()) return true;
        // Streams are stopped synchronously while the session is still valid. stopAllChannels runs
        // on its own thread and may run after the logout below, when stop and stopPlayback return
        // early because the device is no longer logged in.
        for (Channel c : getChannelList()) {
            stop(c);
            stopPlayback(c);
        }
        stopAllChannels();
        // Logout needs the current session ID, so it is cleared only afterwards.
        NetDEVSDK.NETDEV_Logout(getSessionID());
        setSessionID(0);
        setLoginStatus(LoginStatus.NOT_LOGGED_IN);
        return true;
    }



    /* ---------------------- Login related functions ---------------------- */

    /**
     * Performs a login operation using the device's details. Implementations of this function
     * must always set the login status of the device in the end.
     *
     * @return 0 if login operation was successful, -1 otherwise
     */
    @Override
    public int login() {

        if (!sdkInitialized) initSDK();

        int errors = 0;
        NETDEV_DEVICE_INFO_S DevInfo = new NETDEV_DEVICE_INFO_S();

        // First, check if the device has a local (private) address or a DDNS.

        if (Utils.isIPAddress(getLocalAddress()) || Utils.isDDNS(getLocalAddress())) {

            // If private address is valid, try logging in with it.
            Log.d(TAG, "Trying to log in with local address");
            // localLogin overwrites the session ID even on failure, so a failed local attempt
            // leaves 0 before the external address is tried with the same DevInfo.
            errors = localLogin(getLocalAddress(), getLocalPort(), getUsername(), getPassword(), DevInfo)
                    ? 0 : -1;

            // If local login failed, try logging in with the external (public) IP and port.
            if (errors != 0) {
                Log.d(TAG, "Local login failed, trying to log in with external address");
                errors = localLogin(getExternalAddress(), getExternalPort(), getUsername(), getPassword(), DevInfo)
                        ? 0 : -1;
            }

        } else {
            // If the local address is neither an IP nor a DDNS, try to login from the cloud.
            errors = cloudLogin(getName(), getUsername(), getPassword()) ? 0 : -1;
        }

        // Finally, if an error has occurred during the login process, set the corresponding status.
        setLoginStatus(errors == 0 ? LoginStatus.LOGGED_IN : LoginStatus.NOT_LOGGED_IN);
        Log.d(TAG, "Login status: is logged in?" + isDeviceLoggedIn());
        return errors;
    }
    
    /**
     * Tries to log in the device using the given address and port.
     * @param address Address (IP or DDNS).
     * @param port Port.
     * @param username Username.
     * @param password Password.
     * @param DevInfo Class for device information.
     * @return Returns true if the device was successfully logged in, false otherwise.
     */
    private boolean localLogin(@NonNull String address, int port,
                               @NonNull String username, @NonNull String password,
                               @NonNull NETDEV_DEVICE_INFO_S DevInfo) {

        // Log to Uniview device and return true if the session ID is not 0, and false otherwise.
        setSessionID(NetDEVSDK.NETDEV_Login(address, port, username, password, DevInfo));
        // A session ID of 0 means the login failed; nonzero means success.
        return getSessionID() != 0;

    }

    /**
     * Logs in to the cloud account, walks its device list and logs in to the first device whose
     * szDevName equals deviceName. The session ID is changed only when a match is found. An empty
     * list or no match returns false.
     */
    private boolean cloudLogin(@NonNull String deviceName,
                               @NonNull String username,
                               @NonNull String password) {

        // Initialize flag to map the session ID to a boolean return value.
        boolean logged = false;

        // Log on EZCloud and retrieve ID.
        long lSessionId = NetDEVSDK.NETDEV_LoginCloudEx(EZ_CLOUD_URL, username, password, 0);
        if (lSessionId == 0) return false;

        // Retrieve the cloud device list.
        long hFindDevlist = NetDEVSDK.NETDEV_FindCloudDevList(lSessionId);
        if (hFindDevlist == 0) return false;

        // Go through the device list until a device with the matching name is found,
        // then log in to it and stop searching.
        NETDEV_CLOUD_DEV_INFO_S stDevinfo = new NETDEV_CLOUD_DEV_INFO_S();
        while (NetDEVSDK.NETDEV_FindNextCloudDevInfo(hFindDevlist, stDevinfo) == 1) {
            if (stDevinfo.szDevName.equals(deviceName)) {
                NETDEV_LOGIN_INFO_S logininfo = new NETDEV_LOGIN_INFO_S();
                logininfo.dwConnectMode = 3;
                logininfo.LoginType = 1;
                logininfo.dwT2UTimeout = 15;
                logininfo.mPassword = "";
                // Matching uses szDevName, but the login request takes szDevUserName of the
                // matched entry.
                logininfo.szDeviceName = stDevinfo.szDevUserName;
                setSessionID(NetDEVSDK.NETDEV_LoginV2(lSessionId, logininfo));
                if (getSessionID() != 0)
                    logged = true;
                // The search stops at the first match even if its login fails, so later entries
                // with the same name are never tried.
                break;
            }
        }

        return logged;
    }

    /**
     * Tries to log in to a device with the given details, logs out again on success, and calls
     * the callback method upon completion. The tasks are run in a separate thread.
     * @param callback LoginCallback interface implementation used for callback data.
     */
    @Override
    public void simpleLogin(@NonNull final String address, final int port, @NonNull final String UN,
                            @NonNull final String PW, @NonNull final LoginCallback callback) {

        if(!sdkInitialized) initSDK();

        Log.d(TAG, "Entering simpleLogin with address " + address);

        // Simply initialize a thread and run the code.
        new Thread(new Runnable() {
            public void run() {

                // If initialization failed, call the callback with this error.
                if (!initSDK()) {
                    callback.onLoginCompleted(UniviewDevice.this, false, getBrandOrdinal(), LoginCallback.ERROR_SDK);
                    return;
                }

                boolean success = true;

                // Log in and check if the session ID is not 0, i.e. the login has succeeded.
                NETDEV_DEVICE_INFO_S deviceInfo = new NETDEV_DEVICE_INFO_S();
                // A local session is used and logged out again; the device's own session ID and
                // login status are not touched.
                long sessionID = NetDEVSDK.NETDEV_Login(address, port, UN, PW, deviceInfo);
                if (sessionID == 0) success = false;

                if (success) {
                    Log.d(TAG, "Simple login success with address " + address);
                    // On success the callback fires before logout and gets -1 as its error code.
                    // Callbacks run on the worker thread.
                    callback.onLoginCompleted(UniviewDevice.this, true, getBrandOrdinal(), -1);
                    NetDEVSDK.NETDEV_Logout(sessionID);
                } else {
                    // The last error is read right after the failed login, before other SDK calls
                    // can overwrite it.
                    int er = NetDEVSDK.NETDEV_GetLastError();
                    Log.d(TAG, "Simple login failed with error code: " + NetDEVSDK.NETDEV_GetLastError());
                    callback.onLoginCompleted(UniviewDevice.this, false, getBrandOrdinal(), getLoginCallbackErrorCode(er));
                }
            }
        }).start();
    }

    public void cloudSimpleLogin(@NonNull final String name, @NonNull final String UN,
                                 @NonNull final String PW, @NonNull final LoginCallback callback) {
        if(!sdkInitialized) initSDK();
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Checks the cloud account and the named device. Only the device session is logged
                // out on success, and callbacks run on the worker thread.
                long slCloudID = NetDEVSDK.NETDEV_LoginCloud(EZ_CLOUD_URL, UN, PW);
                if (slCloudID == 0) {
                    int er = NetDEVSDK.NETDEV_GetLastError();
                    callback.onLoginCompleted(UniviewDevice.this, false, getBrandOrdinal(), getLoginCallbackErrorCode(er));
                } else {
                    NETDEV_CLOUD_DEV_LOGIN_S LoginInfo = new NETDEV_CLOUD_DEV_LOGIN_S();
                    NETDEV_DEVICE_INFO_S DevInfo = new NETDEV_DEVICE_INFO_S();
                    LoginInfo.szDeviceName = name;
                    long l = NetDEVSDK.NETDEV_LoginCloudDev(slCloudID, LoginInfo, DevInfo);
                    if (l == 0) {
                        int er = NetDEVSDK.NETDEV_GetLastError();
                        callback.onLoginCompleted(UniviewDevice.this, false, getBrandOrdinal(), getLoginCallbackErrorCode(er));
                    } else {
                        callback.onLoginCompleted(UniviewDevice.this, true, getBrandOrdinal(), -1);
                        NetDEVSDK.NETDEV_Logout(l);
                    }
                }
            }
        }).start();

    }



    /* ----------------------  Connection to device AND CHANNEL CREATION ---------------------- */

    /**
     * Connects to the device by logging in with the information present in the
     * appropriate DeviceConnectionData object, retrieving the number of channels from it,
     * generating a channel list, and finally sending the number of channels to the callback.
     * @param callback ConnectionCallback interface for data callback.
     * @param context Activity context in which to show a progress dialog.
     */
    @Override
    public void connect(@NonNull final ConnectionCallback callback, @NonNull Context context) {

        if (!sdkInitialized) initSDK();

        // When already logged in, the callback runs synchronously on the caller's thread with the
        // cached count; otherwise it runs on the worker thread.
        if (isDeviceLoggedIn()) {
            callback.onConnectionFinished(getNumberOfChannels());
        } else {
            new Thread(new Runnable() {
                public void run() {
                    if(!initSDK()) callback.onConnectionFinished(ConnectionCallback.CONNECTION_ERROR);
                    else if (login() != 0) callback.onConnectionFinished(ConnectionCallback.CONNECTION_ERROR);
                    else {
                        setNumberOfChannels(getNumberOfChannelsFromDevice());
                        // The list is created empty with only its capacity set, so its size stays
                        // 0 until channels are added.
                        setChannelList(new ArrayList<Channel>(getNumberOfChannels()));
                        callback.onConnectionFinished(getNumberOfChannels());
                    }
                }
            }).start();
        }
    }

    /**
     * Retrieves the number of channels announced by the device.
     * @return integer value of the channels found, 0 if no channels found or the query failed.
     */
    @IntRange(from = 0)
    private int getNumberOfChannelsFromDevice() {
        // Stores the device's video channel details.
        List VideoChlList = NetDEVSDK.NETDEV_QueryVideoChlDetailList(getSessionID(), 128);
        // A null result counts as 0 channels. Each call queries the device again, and
        // createChannel calls it once per channel.
        if (VideoChlList == null)
            return 0;

        // The zero-channel count is always reset to 0 here, so record views start from the first
        // channel.
        setNumberOfZeroChannels(0);

        return VideoChlList.size();
    }

    /**
     * Creates a single channel with the given number.
     */
    @Override
    @NonNull
    public UniviewChannel createChannel(@IntRange(from = 0) final int channelNumber,
                                        @NonNull RelativeLayout liveLayout, @NonNull SurfaceView liveSurface,
                                        @NonNull RelativeLayout recordLayout, @NonNull SurfaceView recordSurface,
                                        ChannelCallback callback) {

        // The window index is the channel number plus one
        UniviewChannel channel = new UniviewChannel(channelNumber, channelNumber + 1);
        channel.setChannelLiveView(liveLayout);

        // Also set a window index for the surfaces
        channel.setChannelLiveSurface(liveSurface);
        ((UNVSurface)liveSurface).setWindowIndex(channelNumber + 1);

        channel.setChannelRecordView(recordLayout);
        channel.setChannelRecordSurface(recordSurface);
        ((UNVSurface)recordSurface).setWindowIndex(channelNumber + 1);

        callback.onChannelCreated(channel);
        // Fires only for the last channel, using a fresh query. For example, 4 channels fire at
        // channelNumber 3. If the query fails it returns 0, the comparison is with -1, and it
        // never fires. The callback is used without a null check, so it must not be null.
        if (channelNumber == (getNumberOfChannelsFromDevice() - 1)) {
            callback.onAllChannelsCreated();
        }
        return channel;
    }



    /* ---------------------- Device view handling ---------------------- */

    /**
     * Returns a list of the device's live views, so that they may be added to the device presenter.
     * @return An ArrayList containing device live views.
     */
    @Override
    @NonNull
    public ArrayList<View> getDeviceLiveViews() {
        if (getChannelList().size() == 0) return new ArrayList<>(0);
        ArrayList<View> result = new ArrayList<>(getChannelList().size());

        // All channels are added.
        for (int i = 0; i < getChannelList().size(); i++)
            result.add(getChannelList().get(i).getChannelLiveView());
        return result;
    }

    /**
     * Returns a list of the device's recording views, so that they may be added to the device
     * presenter.
     * @return An ArrayList containing device recording views.
     */
    @Override
    @NonNull
    public ArrayList<View> getDeviceRecordViews() {
        // Zero channels are skipped.
        if (getChannelList().size() == 0) return new ArrayList<>(0);
        ArrayList<View> result = new ArrayList<>(getChannelList().size());
        // Leading zero channels are skipped for record views, while live views include every
        // channel.
        for (int i = getNumberOfZeroChannels(); i < getChannelList().size(); i++)
            result.add(getChannelList().get(i).getChannelRecordView());
        return result;
    }



    /* ---------------------- Live channel handling ---------------------- */

    /**
     * Plays a channel. The tasks are run on a separate thread.
     * @param channel DeviceChannel object to play.
     * @param hd boolean to signify that the stream needs to be the main stream.
     * @param enableAudio boolean to signify that audio needs to be enabled.
     */
    @Override
    public void play(@NonNull final Channel channel, final boolean hd, final boolean enableAudio) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!sdkInitialized) initSDK();
                if (!(channel instanceof UniviewChannel) || !isDeviceLoggedIn()) return;
                UniviewChannel unvChannel = (UniviewChannel)channel;
                // A channel that is already live returns without any callback.
                if (unvChannel.getLiveHandler() != 0) return;
                NETDEV_PREVIEWINFO_S previewInfo = new NETDEV_PREVIEWINFO_S();

                previewInfo.dwChannelID = unvChannel.getChannelNumber();
                previewInfo.dwLinkMode = TCP_MODE;

                // hd selects stream index 0; otherwise index 1 is used.
                if (!hd) previewInfo.dwStreamIndex = 1;
                else previewInfo.dwStreamIndex = 0;

                // gdwWinIndex is a static SDK field shared by all channels. It is set immediately
                // before the play call so it carries this channel's window index.
                NetDEVSDK.gdwWinIndex = unvChannel.getChannelWindowIndex();
                ((UNVSurface)unvChannel.getChannelLiveSurface()).setDrawingAbility(true);

                long lHandle = NetDEVSDK.NETDEV_RealPlay(getSessionID(), previewInfo, unvChannel.getChannelWindowIndex());
                // A handle of 0 means the play call failed.
                if (lHandle == 0) {
                    unvChannel.setLiveHandler(0);
                    setPlayingStatus(checkPlaying());
                    if (getDeviceCallback() != null)
                        getDeviceCallback().onPlayChannel(channel, hd, false, DeviceCallback.UNKNOWN_ERROR);
                } else {
                    unvChannel.setLiveHandler(lHandle);
                    // The channel status must be PLAYING_LIVE before enableAudio runs, because
                    // enableAudio refuses channels that are not playing live.
                    unvChannel.setPlayingStatus(PlayingStatus.PLAYING_LIVE);
                    setPlayingStatus(checkPlaying());
                    if (enableAudio) enableAudio(channel);
                    if (getDeviceCallback() != null)
                        getDeviceCallback().onPlayChannel(channel, hd, true, DeviceCallback.NO_ERROR);
                }
            }
        }).start();
    }

    /**
     * Does nothing on Uniview devices.
     * @param channel DeviceChannel to perform the action on.
     */
    @Override
    public void startFishEye(@NonNull Channel channel) {
    }

    /**
     * Does nothing on Uniview devices.
     * @param channel DeviceChannel to perform the action on.
     */
    @Override
    public void stopFishEye(@NonNull Channel channel) {
    }

    /**
     * Returns the OSD time of the Uniview device
     */
    @Override
    @NonNull
    public GregorianCalendar getOSDTime(@NonNull Channel channel) {
        if (!sdkInitialized) initSDK();
        // An unsupported channel or a device that is not logged in gets the current local time.
        // The time is device-wide; the channel is only type-checked.
        if (!(channel instanceof UniviewChannel) || !isDeviceLoggedIn())
            return new GregorianCalendar();

        // The GregorianCalendar is created here, and year, month, day, hour, minute and second
        // are provided.
        GregorianCalendar calendar = new GregorianCalendar();
        NETDEV_TIME_S OSDTime = new NETDEV_TIME_S();
        int result = NetDEVSDK.NETDEV_GetSystemTimeCfg(getSessionID(), OSDTime);
        // Milliseconds are cleared even when the query fails, which returns the current time with
        // milliseconds at 0.
        calendar.set(GregorianCalendar.MILLISECOND, 0);
        if (result == 1)
            calendar.set(OSDTime.dwYear, OSDTime.dwMonth - 1, OSDTime.dwDay, OSDTime.dwHour, OSDTime.dwMinute, OSDTime.dwSecond);
        return calendar;
    }

    /**
     * Stops playing back a live channel.
     * @param channel DeviceChannel to stop.
     */
    @Override
    public void stop(@NonNull Channel channel) {
        if (!sdkInitialized) initSDK();
        if (!(channel instanceof UniviewChannel) || !isDeviceLoggedIn()) return;
        UniviewChannel unvChannel = (UniviewChannel)channel;
        if (unvChannel.getLiveHandler() == 0) return;

        // On failure the handle is kept and the callback reports false; the device status is
        // recomputed in both cases.
        if (NetDEVSDK.NETDEV_StopRealPlay(unvChannel.getLiveHandler(), unvChannel.getChannelWindowIndex()) == 1) {
            // Audio is disabled before the status is reset to NONE; otherwise disableAudio would
            // only reset the voice handler without stopping the voice service.
            disableAudio(channel);
            unvChannel.setLiveHandler(0);
            ((UNVSurface)unvChannel.getChannelLiveSurface()).setDrawingAbility(false);
            unvChannel.setPlayingStatus(PlayingStatus.NONE);
            if (getDeviceCallback() != null) getDeviceCallback().onStopChannel(channel, true);
        } else if (getDeviceCallback() != null) getDeviceCallback().onStopChannel(channel, false);
        setPlayingStatus(checkPlaying());
    }



    /* ---------------------- Multi channel handling ---------------------- */

    /**
     * Stops playing back all channels.
     */
    @Override
    public void stopAllChannels() {
        if (!sdkInitialized) initSDK();
        // Returns immediately. onStopAll always reports true, whatever the individual stops
        // returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < getChannelList().size(); i++) {
                    if (getChannelList().get(i).getLiveHandler() != 0) {
                        stop(getChannelList().get(i));
                    }
                    if (getChannelList().get(i).getRecordHandler() != 0) {
                        stopPlayback(getChannelList().get(i));
                    }
                }
                setPlayingStatus(checkPlaying());
                if (getDeviceCallback() != null)
                    getDeviceCallback().onStopAll(true);
            }
        }).start();
    }



    /* ---------------------- Live channel screen capture ---------------------- */

    /**
     * Captures the current image of a channel into a temporary JPEG file, passes it as a bitmap
     * to the device callback and deletes the temporary file.
     * @param channel DeviceChannel whose current image will be captured.
     */
    @Override
    public void requestLiveCapture(@NonNull Channel channel) {
        if (!sdkInitialized) initSDK();
        if (!(channel instanceof UniviewChannel) || !isDeviceLoggedIn()) return;
        UniviewChannel unvChannel = (UniviewChannel)channel;
        File tmpfile;
        File tmpdir = new File(System.getProperty("java.io.tmpdir"), "tmpfolder");
        boolean SuccessOn = true;

        if (!tmpdir.exists()) {
            SuccessOn = tmpdir.mkdirs();
        }
        if (SuccessOn && getPlayingStatus() != PlayingStatus.NONE
                && unvChannel.getLiveHandler() != 0) {
            tmpfile = new File(tmpdir, "tmpfile");
            // The handle is chosen from the device-level status, while the check above always
            // requires a live handle on this channel.
            int ret = (getPlayingStatus() == PlayingStatus.PLAYING_LIVE)
                    ? NetDEVSDK.NETDEV_CapturePicture(unvChannel.getLiveHandler(), tmpfile.toString(), 1)
                    : NetDEVSDK.NETDEV_CapturePicture(unvChannel.getRecordHandler(), tmpfile.toString(), 1);
            // Success here is any nonzero return, unlike the calls that compare with 1.
            if (ret != 0) {
                // The SDK is given a path without an extension, and the image is read back from
                // that path plus ".jpg". The same fixed name is reused on every call, and the file
                // is deleted whether or not a callback is set.
                Bitmap bitmap = BitmapFactory.decodeFile(tmpfile.toString() + ".jpg");
                if (getDeviceCallback() != null)
                    getDeviceCallback().onCaptureReceived(channel, bitmap);
                new File(tmpfile.toString() + ".jpg").delete();
            }
        }
    }

    /**
     * Returns the path where the screenshot was saved if it was successful,
     * "" if it failed to save.
     * @return String containing the path to the screenshot.
     */
    @Override
    @NonNull
    public String saveScreenShot(@NonNull Channel channel, boolean live, @NonNull String folder) {
        try {
            if (!sdkInitialized) initSDK();
            if (!(channel instanceof UniviewChannel)) throw new ScreenshotException();
            UniviewChannel unvChannel = (UniviewChannel)channel;
            File storepath = new File(folder);
            File tmpfile;
            boolean SuccessOn = true;

            if (!storepath.exists()) {
                SuccessOn = storepath.mkdirs();
            }

            // A live capture needs a live handle, a playback capture needs a record handle, and
            // the device must be playing something. Login is not checked.
            if (!SuccessOn || (live && unvChannel.getLiveHandler() == 0)
                    || (!live && unvChannel.getRecordHandler() == 0)
                    || getPlayingStatus() == PlayingStatus.NONE) throw new ScreenshotException();

            // Generate name of screenshot with date
            String jpgName = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date());

            tmpfile = new File(storepath, jpgName);

            int ret = live ? NetDEVSDK.NETDEV_CapturePicture(unvChannel.getLiveHandler(), tmpfile.toString(), 1)
                    : NetDEVSDK.NETDEV_CapturePicture(unvChannel.getRecordHandler(), tmpfile.toString(), 1);

            if (ret == 0) {
                throw new ScreenshotException();
            }
            // The returned path adds ".jpg" to the name passed to the SDK, matching the file it
            // writes.
            return tmpfile.toString() + ".jpg";

        } catch (ScreenshotException e) {
            return "";
        }
    }



    /* ---------------------- Live channel audio ---------------------- */

    /**
     * Enables audio input for a channel. If the channel is not playing live,
     * the voice handler is reset to -1.
     * @param channel DeviceChannel whose audio needs to play.
     */
    @Override
    public void enableAudio(@NonNull Channel channel) {
        if (!sdkInitialized) initSDK();
        if (!(channel instanceof UniviewChannel) || !isDeviceLoggedIn()) return;
        final UniviewChannel unvChannel = (UniviewChannel)channel;
        // Audio input is only opened for a channel playing live; -1 marks that no voice session
        // exists.
        if (unvChannel.getPlayingStatus() != PlayingStatus.PLAYING_LIVE) {
            unvChannel.setVoiceHandler(-1L);
            return;
        }

        unvChannel.setVoiceHandler(NetDEVSDK.NETDEV_Android_StartInputVoiceSrv(getSessionID(), unvChannel.getChannelNumber()));

        // AudioRecordManager is a single shared instance. Each captured buffer is forwarded to
        // this channel's voice handler as mono samples at 8000 Hz, and the parameter object is
        // rebuilt for every buffer.
        AudioRecordManager.getInstance().startRecording(new AudioRecordManager.OnAudioRecordListener() {
            @Override
            public void onVoiceRecord(byte[] audio_data, int audio_length) {
                NETDEV_AUDIO_SAMPLE_PARAM_S mNETDEV_AUDIO_SAMPLE_PARAM_S = new NETDEV_AUDIO_SAMPLE_PARAM_S();
                mNETDEV_AUDIO_SAMPLE_PARAM_S.dwChannels = 1;
                mNETDEV_AUDIO_SAMPLE_PARAM_S.dwSampleRate = 8000;
                mNETDEV_AUDIO_SAMPLE_PARAM_S.enSampleFormat = 1;
                NetDEVSDK.NETDEV_InputVoiceData(unvChannel.getVoiceHandler(), audio_data, audio_length, mNETDEV_AUDIO_SAMPLE_PARAM_S);
            }
        });
    }

    /**
     * Disables audio input for a channel.
     * @param channel DeviceChannel whose audio needs to stop playing.
     */
    @Override
    public void disableAudio(@NonNull Channel channel) {
        if (!sdkInitialized) initSDK();
        if (!(channel instanceof UniviewChannel) || !isDeviceLoggedIn()) return;
        UniviewChannel unvChannel = (UniviewChannel)channel;
        // A channel that is not playing live only has its voice handler reset to -1; no SDK call
        // is made.
        if (unvChannel.getPlayingStatus() != PlayingStatus.PLAYING_LIVE) {
            unvChannel.setVoiceHandler(-1L);
            return;
        }

        // The recorder is stopped only when the SDK reports a nonzero result.
        if (NetDEVSDK.NETDEV_Android_StopInputVoiceSrv(unvChannel.getVoiceHandler()) != 0)
            AudioRecordManager.getInstance().stopRecording();
    }



    /* ---------------------- record/playback channels ---------------------- */

    /**
     * Fills the record list of the input channel using a listener. The tasks are performed on
     * a separate thread.
     * @param channel DeviceChannel object listener used as a callback, provides enough context.
     * @param start RecordDate exact start of the time period in which to look.
     * @param end RecordDate exact end of the time period in which to look.
     */
    @Override
    public void startSearch(@NonNull Channel channel, @NonNull RecordDate start, @NonNull RecordDate end) {
        if (!sdkInitialized) initSDK();
        if (!(channel instanceof UniviewChannel) || !isDeviceLoggedIn()) return;
        final UniviewChannel unvChannel = (UniviewChannel)channel;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The records are replaced with an empty list before searching. Zero channels
                    // are never searched and are reported as failed.
                    unvChannel.setChannelRecords(new ArrayList<>());
                    if (unvChannel.isZeroChannel()) throw new RecordNotFoundException();
                    long nBeginTime = start.getTimeInSeconds();
                    long nEndTime = end.getTimeInSeconds();
                    NETDEV_FILECOND_S stFileCond = new NETDEV_FILECOND_S();
                    stFileCond.tBeginTime = nBeginTime;
                    stFileCond.tEndTime = nEndTime;
                    stFileCond.dwChannelID = unvChannel.getChannelNumber();

                    long dwHandleSearch = NetDEVSDK.NETDEV_FindFile(getSessionID(), stFileCond);
                    if (dwHandleSearch == 0) throw new RecordNotFoundException();
                    NETDEV_FINDDATA_S stFindData = new NETDEV_FINDDATA_S();
                    // The loop runs until FindNextFile returns 0. A fresh struct per iteration
                    // means no two records are built from the same object the SDK fills again.
                    while (NetDEVSDK.NETDEV_FindNextFile(dwHandleSearch, stFindData) != 0) {
                        // Additions lock the list object itself, since other threads may read the
                        // records while the search runs.
                        synchronized (unvChannel.getChannelRecords()) {
                            unvChannel.getChannelRecords().add(new UniviewRecord(stFindData));
                        }
                        stFindData = new NETDEV_FINDDATA_S();
                    }

                    NetDEVSDK.NETDEV_FindClose(dwHandleSearch);
                    // A search that finds no files still reports success with an empty list.
                    if(getDeviceCallback() != null)
                        getDeviceCallback().onRecordsRetrieved(channel, unvChannel.getChannelRecords(), true);

                } catch (RecordNotFoundException e) {
                    unvChannel.setChannelRecords(new ArrayList<>());
                    if(getDeviceCallback() != null)
                        getDeviceCallback().onRecordsRetrieved(channel, unvChannel.getChannelRecords(), false);
                }
            }
        }).start();
    }

    /**
     * Plays back a UniviewRecord of a channel. The tasks are performed on a separate thread.
     *
     * @param channel DeviceChannel to play back the record of.
     * @param hd      boolean whether or not to start at substream.
     * @param record  Record object to play back.
     * @param withAudio flag for audio to be enabled or not.
     */
    @Override
    public void playRecord(@NonNull Channel channel, final boolean hd, @NonNull final Record record, final boolean withAudio) {
        if (!sdkInitialized) initSDK();
        if (!(channel instanceof UniviewChannel) || !isDeviceLoggedIn()) return;
        final UniviewChannel unvChannel = (UniviewChannel)channel;
        // A channel already playing a record returns without any callback.
        if (unvChannel.getRecordHandler() != 0) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NETDEV_PLAYBACKCOND_S playBackCond = new NETDEV_PLAYBACKCOND_S();
                    playBackCond.dwChannelID = unvChannel.getChannelNumber();
                    // Playback starts at the record start plus its position, in seconds. For
                    // example, start 1000 and position 30 begin at 1030; the end is always the
                    // record end.
                    playBackCond.tBeginTime = record.getStartDate().getTimeInSeconds() + record.getPos();
                    playBackCond.tEndTime = record.getEndDate().getTimeInSeconds();
                    playBackCond.dwLinkMode = TCP_MODE;
                    playBackCond.dwPlaySpeed = 9;
                    playBackCond.dwFileType = record.getType();
                    playBackCond.hPlayWnd = unvChannel.getChannelWindowIndex();

                    NetDEVSDK.gdwWinIndex = unvChannel.getChannelWindowIndex();
                    long playbackHandle = NetDEVSDK.NETDEV_PlayBackByTime(getSessionID(), playBackCond, unvChannel.getChannelWindowIndex());
                    if (playbackHandle == 0) {
                        unvChannel.setRecordHandler(0);
                        setPlayingStatus(checkPlaying());
                        // The exception carries a code, but the handler below always reports
                        // UNKNOWN_ERROR.
                        throw new RecordPlayException(DeviceCallback.UNKNOWN_ERROR);
                    } else {
                        // A voice handler of -1 means no voice session. An open one is closed
                        // before playback is registered.
                        if (unvChannel.getVoiceHandler() != -1L) {
                            if (NetDEVSDK.NETDEV_StopInputVoiceSrv(unvChannel.getVoiceHandler()) != 0)
                                AudioRecordManager.getInstance().stopRecording();
                            unvChannel.setVoiceHandler(-1L);
                        }
                        unvChannel.setRecordHandler(playbackHandle);
                        ((UNVSurface) unvChannel.getChannelRecordSurface()).setDrawingAbility(true);
                        setPlayingStatus(checkPlaying());
                        if (getDeviceCallback() != null)
                            getDeviceCallback().onPlayRecord(channel, record, true, DeviceCallback.NO_ERROR);
                    }
                } catch (RecordPlayException e) {
                    if (getDeviceCallback() != null)
                        getDeviceCallback().onPlayRecord(channel, record, false, DeviceCallback.UNKNOWN_ERROR);
                }
            }
        }).start();
    }

    /**
     * Pauses playback of a channel's record. The tasks are performed on a separate thread.
     * @param channel DeviceChannel whose record needs to be paused.
     */
    @Override
    public void pauseRecord(@NonNull Channel channel) {
        if (!sdkInitialized) initSDK();
        if (!(channel instanceof UniviewChannel) || !isDeviceLoggedIn()) return;
        final UniviewChannel unvChannel = (UniviewChannel)channel;
        if (unvChannel.getRecordHandler() == 0) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                NETDEV_PLAYBACKCONTROL_S stCntrl = new NETDEV_PLAYBACKCONTROL_S();
                // Control code 1 is what this method sends to pause, and resumeRecord sends 2; the
                // SDK returns 1 on success.
                int nRet = NetDEVSDK.NETDEV_PlayBackControl(unvChannel.getRecordHandler(), 1, stCntrl);
                if (nRet == 1) {
                    unvChannel.setPlayingStatus(PlayingStatus.PAUSED_RECORD);
                    if (getDeviceCallback() != null) getDeviceCallback().onPauseRecord(channel, true);
                } else if (getDeviceCallback() != null) getDeviceCallback().onPauseRecord(channel, false);
            }
        }).start();
    }

    /**
     * Resumes playback of a channel's record. The tasks are performed on a separate thread.
     * @param channel DeviceChannel whose record needs to be resumed.
     */
    @Override
    public void resumeRecord(@NonNull Channel channel) {
        if (!sdkInitialized) initSDK();
        if (!(channel instanceof UniviewChannel) || !isDeviceLoggedIn()) return;
        final UniviewChannel unvChannel = (UniviewChannel)channel;
        if (unvChannel.getRecordHandler() == 0) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                NETDEV_PLAYBACKCONTROL_S stCntrl = new NETDEV_PLAYBACKCONTROL_S();
                int nRet = NetDEVSDK.NETDEV_PlayBackControl(unvChannel.getRecordHandler(), 2, stCntrl);
                if (nRet == 1) {
                    unvChannel.setPlayingStatus(PlayingStatus.PLAYING_RECORD);
                    if (getDeviceCallback() != null) getDeviceCallback().onResumeRecord(channel, true);
                } else if (getDeviceCallback() != null) getDeviceCallback().onResumeRecord(channel, false);
            }
        }).start();
    }

    /**
     * Stops playback of a channel's record.
     * @param channel DeviceChannel object to stop the record of.
     */
    @Override
    public void stopPlayback(@NonNull Channel channel) {
        if (!sdkInitialized) initSDK();
        if (!(channel instanceof UniviewChannel) || !isDeviceLoggedIn()) return;
        UniviewChannel unvChannel = (UniviewChannel)channel;
        if (unvChannel.getRecordHandler() == 0) return;

        // On failure the handle is kept and no callback fires.
        if (NetDEVSDK.NETDEV_StopPlayBack(unvChannel.getRecordHandler(), unvChannel.getChannelWindowIndex()) == 1) {
            unvChannel.setRecordHandler(0);
            ((UNVSurface)unvChannel.getChannelRecordSurface()).setDrawingAbility(false);
            unvChannel.setPlayingStatus(PlayingStatus.NONE);
            if (getDeviceCallback() != null) getDeviceCallback().onStopRecord(channel, true);
        }
        setPlayingStatus(checkPlaying());
    }



    /* ---------------------- Toolbar handling ---------------------- */

    @Override
    public void zoom(@NonNull Channel channel, final int direction) {
        if (!sdkInitialized) initSDK();
        if (!(channel instanceof UniviewChannel) || !isDeviceLoggedIn()) return;
        final UniviewChannel unvChannel = (UniviewChannel)channel;
        // Zero channels ignore zoom requests.
        if (unvChannel.isZeroChannel()) return;
        final Queue<Integer> channelEvents = unvChannel.getZoomEvents();
        synchronized (channelEvents) {
            // If more than 10 events are pending, all of them are dropped before adding, so the
            // queue never holds more than 11. For example, 11 pending become 1.
            if (channelEvents.size() > 10) channelEvents.clear();
            channelEvents.add(direction);

            // One worker per channel: the flag is set under the queue lock, so concurrent callers
            // only enqueue and return.
            if (unvChannel.isProcessingZoomEvents()) return;
            unvChannel.setProcessingZoomEvents(true);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Integer curEvent;
                synchronized (channelEvents) {
                    curEvent = channelEvents.poll();
                }
                // Only this worker polls the queue. The flag is cleared inside the same lock as
                // the final empty poll, so a caller that adds an event afterwards sees the flag
                // false and starts a new worker, and no event is left unprocessed.
                while (curEvent != null) {
                    // Map the direction to a PTZ command; any value other than -1 or 1 stops
                    int zoomEvent;
                    if (curEvent == -1) zoomEvent = 772;
                    else if (curEvent ==  1) zoomEvent = 770;
                    else zoomEvent = 2305;

                    // The command is only sent if it repeats the previous direction,
                    // or if it is the stop command
                    if (zoomEvent == unvChannel.getLastZoomDirection() || zoomEvent == 2305)
                        NetDEVSDK.NETDEV_PTZControl(unvChannel.getLiveHandler(), zoomEvent, 4);

                    unvChannel.setLastZoomDirection(zoomEvent);
                    synchronized (channelEvents) {
                        curEvent = channelEvents.poll();
                        if (curEvent == null) unvChannel.setProcessingZoomEvents(false);
                    }
                }
            }
        }).start();
    }


    /**
     * Provides PTZ functions: UP-LEFT, UP, UP-RIGHT, LEFT, RIGHT, DOWN-LEFT, DOWN, DOWN-RIGHT.
     */
    @Override
    public void PT(@NonNull final PTEvent event){
        if (!sdkInitialized) initSDK();
        if (!isDeviceLoggedIn() || !(event.channel instanceof UniviewChannel)) return;
        final UniviewChannel unvChannel = (UniviewChannel)event.channel;

        final Queue<PTEvent> channelEvents = unvChannel.getPTEvents();
        synchronized (channelEvents) {
            // If the channel events queue grows too big, reset it.
            if (channelEvents.size() > 20) channelEvents.clear();
            channelEvents.add(event);
            if (unvChannel.isProcessingPTEvents()) return;
            unvChannel.setProcessingPTEvents(true);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                PTEvent curEvent;
                synchronized (channelEvents) {
                    curEvent = channelEvents.poll();
                }
                while (curEvent != null) {
                    // Depending on the joystick's orientation, set the correct panning event.

                    double x = curEvent.x;
                    // The y axis is inverted, so the branches below test the negated joystick
                    // value.
                    double y = -curEvent.y;

                    // No event.
                    int direction = -1;

                    if (x != 0 || y != 0) {
                        // Dead zone of 0.2 on each axis. A value of exactly -0.2 or 0.2 matches no
                        // branch and leaves direction at -1. For example, x = 0.5, y = 0.1 gives
                        // 1282.
                        if (x < -0.2 && y > 0.2) direction = 1794;
                        else if (x > -0.2 && x < 0.2 && y > 0.2) direction = 1026;
                        else if (x > 0.2 && y > 0.2) direction = 2050;
                        else if (x < -0.2 && y > -0.2 && y < 0.2) direction = 1284;
                        else if (x > 0.2 && y > -0.2 && y < 0.2) direction = 1282;
                        else if (x < -0.2 && y < -0.2) direction = 1796;
                        else if (x > -0.2 && x < 0.2 && y < -0.2) direction = 1028;
                        else if (x > 0.2 && y < -0.2) direction = 2052;
                    }

                    // If direction is different from previous, or direction is no movement at all,
                    // the channel must stop current movement event
                    if (direction != unvChannel.getPTLastDirection() || direction == -1) {
                        // Stops the current movement when the direction changes or goes idle. The
                        // last direction drops to -1 only if the SDK confirms the stop with 1.
                        if (NetDEVSDK.NETDEV_PTZControl(unvChannel.getLiveHandler(), 2305, 4) == 1) unvChannel.setPTLastDirection(-1);
                    }

                    // Perform the correct event
                    if (unvChannel.getPTLastDirection() == -1 && direction != -1)
                        NetDEVSDK.NETDEV_PTZControl(unvChannel.getLiveHandler(), direction, 4);
                    // Recorded whether or not a command was sent, so the next event compares
                    // against this one.
                    unvChannel.setPTLastDirection(direction);

                    synchronized (channelEvents) {
                        curEvent = channelEvents.poll();
                        if (curEvent == null) unvChannel.setProcessingPTEvents(false);
                    }
                }
            }
        }).start();
    }

    /**
     * Pauses the record playback of a channel, or resumes it if it is paused.
     *
     * @param channel DeviceChannel to perform the action on.
     */
    @Override
    public void togglePause(@NonNull Channel channel) {
        if (!(channel instanceof UniviewChannel) || !isDeviceLoggedIn()) return;
        // Any status other than PAUSED_RECORD leads to a pause. The SDK is initialized by
        // pauseRecord and resumeRecord, not here.
        if (channel.getPlayingStatus() == PlayingStatus.PAUSED_RECORD) resumeRecord(channel);
        else pauseRecord(channel);
    }

}
