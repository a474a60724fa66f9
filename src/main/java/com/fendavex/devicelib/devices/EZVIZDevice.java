package com.fendavex.devicelib.devices;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendavex.devicelib.callbacks.ChannelCallback;
import com.fendavex.devicelib.callbacks.ConnectionCallback;
import com.fendavex.devicelib.callbacks.DeviceCallback;
import com.fendavex.devicelib.callbacks.EZVIZDeviceDeletedCallback;
import com.fendavex.devicelib.callbacks.EZVIZDevicesFetchedCallback;
import com.fendavex.devicelib.callbacks.LoginCallback;
import com.fendavex.devicelib.channels.Channel;
import com.fendavex.devicelib.channels.EZChannel;
import com.fendavex.devicelib.events.PTEvent;
import com.fendavex.devicelib.exceptions.RecordNotFoundException;
import com.fendavex.devicelib.exceptions.ScreenshotException;
import com.fendavex.devicelib.records.EZRecord;
import com.fendavex.devicelib.records.Record;
import com.fendavex.devicelib.records.RecordDate;
import com.fendavex.devicelib.status.PlayingStatus;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZGlobalSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

/**
 * An EZVIZ cloud camera, reached through the EZVIZ account signed in with {@link com.fendavex.devicelib.utils.EZVIZBridge}.
 * The serial number is kept as the local address and the verification code as the password.
 */
public class EZVIZDevice extends Device {

    /* ---------------------- Constants ---------------------- */

    /** Constant used in logging operations. */
    private static final String TAG = "EZVIZ Device";

    /** Number of devices asked for per page of the account's device list. */
    private static final int DEVICES_PAGE_SIZE = 20;

    /** Whether the EZVIZ (Easy Connect) devices are offered by the app. */
    public static boolean ezvizAllowed = true;


    /* ---------------------- Private data ---------------------- */

    /** The cameras of this device, as the account listed them on the last login. */
    @Nullable
    private List<EZCameraInfo> mCameras;


    /* ---------------------- Constructors ---------------------- */

    /**
     * @param name             The name shown for the device.
     * @param serialNumber     The device's serial number.
     * @param verificationCode The device's verification code (the key of its video).
     * @param numberOfChannels The number of cameras, if known.
     */
    public EZVIZDevice(@NonNull String name, @NonNull String serialNumber, @NonNull String verificationCode,
                       @IntRange(from = 0) int numberOfChannels) {
        super();
        setName(name);
        setLocalAddress(serialNumber);
        setPassword(verificationCode);
        setNumberOfChannels(numberOfChannels);
    }

    /**
     * Constructor used when restoring a stored device: the local address is the serial number and the password is
     * the verification code.
     */
    public EZVIZDevice(@NonNull String name, @NonNull String localAddress, @NonNull String externalAddress,
                       int localPort, int externalPort, @NonNull String username, @NonNull String password,
                       @IntRange(from = 0) int numberOfChannels) {
        super(name, localAddress, externalAddress, localPort, externalPort, username, password, numberOfChannels);
    }


    /* ---------------------- Account (cloud) operations ---------------------- */

    /**
     * Adds the device with that serial number and verification code to the signed-in account, on a separate thread.
     * The callback receives the new device, whether it was added, {@link Brand#EZVIZ}'s ordinal and a
     * {@link LoginCallback} error code (25 if the account already has it).
     */
    public static void addDevice(@NonNull final String name, @NonNull final String serialNumber,
                                 @NonNull final String verificationCode, @NonNull final LoginCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Built before the call so the callback gets the device on failure too.
                EZVIZDevice device = new EZVIZDevice(name, serialNumber, verificationCode, 0);
                try {
                    boolean added = EZGlobalSDK.getInstance().addDevice(serialNumber, verificationCode);
                    // -1 means no error. A false result without an exception is reported as a
                    // connection error.
                    callback.onLoginCompleted(device, added, device.getBrandOrdinal(), added ? -1 : LoginCallback.ERROR_CODE_CONNECTION);
                } catch (BaseException e) {
                    Log.e(TAG, "Error adding EZVIZ device: " + e.getMessage());
                    callback.onLoginCompleted(device, false, device.getBrandOrdinal(),
                            device.getLoginCallbackErrorCode(e.getErrorCode()));
                }
            }
        }).start();
    }

    /**
     * Fetches the devices of the signed-in account, on a separate thread, with one of the
     * {@link EZVIZDevicesFetchedCallback} error codes.
     */
    public static void getAllDevices(@NonNull final EZVIZDevicesFetchedCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<EZVIZDevice> devices = new ArrayList<>();
                try {
                    List<EZDeviceInfo> page;
                    int pageIndex = 0;
                    // Keeps asking until a page is short. For example, 45 devices come as pages of
                    // 20, 20 and 5; exactly 40 need a third, empty page.
                    do {
                        page = EZGlobalSDK.getInstance().getDeviceList(pageIndex++, DEVICES_PAGE_SIZE);
                        for (EZDeviceInfo info : page) {
                            // The account does not tell the verification code: an encrypted device asks for it as its key
                            EZVIZDevice device = new EZVIZDevice(info.getDeviceName(), info.getDeviceSerial(), "",
                                    info.getCameraNum());
                            // An encrypted device is flagged when the SDK reports 1.
                            device.setEncrypted(info.getIsEncrypt() == 1);
                            devices.add(device);
                        }
                    } while (page.size() == DEVICES_PAGE_SIZE);
                    // An empty account is reported as ERR_NO_DEVICES_FOUND with an empty list.
                    callback.onDevicesFetched(devices, devices.isEmpty()
                            ? EZVIZDevicesFetchedCallback.ERR_NO_DEVICES_FOUND : EZVIZDevicesFetchedCallback.NO_ERROR);
                } catch (BaseException e) {
                    Log.e(TAG, "Error fetching EZVIZ devices: " + e.getMessage());
                    // The devices from pages read before the failure are still passed on.
                    callback.onDevicesFetched(devices, getCloudErrorCode(e.getErrorCode()));
                }
            }
        }).start();
    }

    /**
     * Deletes this device from the signed-in account, on a separate thread, with one of the
     * {@link EZVIZDeviceDeletedCallback} error codes.
     */
    public void deleteOnCloud(@NonNull final EZVIZDeviceDeletedCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The serial number is kept as the local address.
                    EZGlobalSDK.getInstance().deleteDevice(getLocalAddress());
                    callback.onDeleteDevice(EZVIZDeviceDeletedCallback.NO_ERROR);
                } catch (BaseException e) {
                    Log.e(TAG, "Error deleting EZVIZ device: " + e.getMessage());
                    callback.onDeleteDevice(getCloudErrorCode(e.getErrorCode()));
                }
            }
        }).start();
    }

    /**
     * Maps an EZVIZ SDK error to the error codes shared by {@link EZVIZDevicesFetchedCallback} and
     * {@link EZVIZDeviceDeletedCallback}.
     */
    private static int getCloudErrorCode(int sdkError) {
        // Only these two SDK codes are told apart; every other code becomes UNKNOWN_ERROR.
        switch (sdkError) {
            case 10002:
                return EZVIZDevicesFetchedCallback.ERR_SESSION_EXPIRED;

            case 20018:
                return EZVIZDevicesFetchedCallback.ERR_NO_PERMISSION;

            default:
                return EZVIZDevicesFetchedCallback.UNKNOWN_ERROR;
        }
    }


    /* ---------------------- Abstract functions implementation ---------------------- */

    @Override
    public int getBrandOrdinal() {
        return Brand.EZVIZ.ordinal();
    }

    @Override
    @NonNull
    public Brand getBrand() {
        return Brand.EZVIZ;
    }

    /**
     * EZVIZ cameras are moved in four directions.
     */
    @Override
    public boolean hasPTZ(@NonNull Channel channel) {
        return true;
    }

    @Override
    @NonNull
    public PlayingStatus checkPlaying() {
        // Live wins: with one channel live and another in playback, the device reports
        // PLAYING_LIVE.
        for (Channel c : getChannelList()) {
            if (c instanceof EZChannel && ((EZChannel) c).isPlaying()) return PlayingStatus.PLAYING_LIVE;
        }
        for (Channel c : getChannelList()) {
            if (c.getPlayingStatus() == PlayingStatus.PLAYING_RECORD || c.getPlayingStatus() == PlayingStatus.PAUSED_RECORD)
                return PlayingStatus.PLAYING_RECORD;
        }
        return PlayingStatus.NONE;
    }

    /**
     * Maps an EZVIZ SDK error to a {@link LoginCallback} error code.
     */
    @Override
    public int getLoginCallbackErrorCode(int errorCode) {
        // The same SDK codes are also mapped in getCloudErrorCode and getDeviceCallbackErrorCode;
        // keep the three consistent.
        switch (errorCode) {
            case 10002:
                return LoginCallback.ERROR_CODE_RE_LOGIN;

            case 20010:
                return LoginCallback.ERROR_CODE_PASSWORD;

            case 20017:
                return LoginCallback.ERROR_ALREADY_ADDED_DEVICE;

            case 20018:
                return LoginCallback.ERROR_PERMISSION_NEEDED;

            default:
                return LoginCallback.ERROR_CODE_CONNECTION;
        }
    }

    /**
     * Maps an EZVIZ player error to a {@link DeviceCallback} error code.
     */
    private int getDeviceCallbackErrorCode(int errorCode) {
        switch (errorCode) {
            case 20010:
                return DeviceCallback.ENCRYPTION_KEY_ERROR;

            case 10002:
                return DeviceCallback.SESSION_EXPIRED;

            case 20018:
                return DeviceCallback.PERMISSION_NEEDED;

            default:
                return DeviceCallback.UNKNOWN_ERROR;
        }
    }


    /**
     * The verification code that decrypts the video: the key typed for an encrypted device, else the stored code.
     */
    @NonNull
    private String getVerificationCode() {
        // getKey() must not be null. A non-empty key replaces the stored code.
        return getKey().length() > 0 ? getKey() : getPassword();
    }


    /* ---------------------- Login related functions ---------------------- */

    /**
     * Looks this device up in the signed-in account and keeps its cameras.
     *
     * @return 0 if the account has this device, -1 otherwise
     */
    @Override
    public int login() {
        try {
            EZDeviceInfo info = EZGlobalSDK.getInstance().getDeviceInfo(getLocalAddress());
            // Kept so createChannel can name each channel after its camera.
            mCameras = info.getCameraInfoList();
            setEncrypted(info.getIsEncrypt() == 1);
            setNumberOfChannels(info.getCameraNum());
            setNumberOfZeroChannels(0);
            setLoginStatus(LoginStatus.LOGGED_IN);
            return 0;
        } catch (BaseException e) {
            Log.e(TAG, "Login failed: " + e.getMessage());
            setLoginStatus(LoginStatus.NOT_LOGGED_IN);
            // Any SDK failure leaves the device logged out and returns -1.
            return -1;
        }
    }

    /**
     * Checks, on a separate thread, that the signed-in account has the device whose serial number is given as the
     * address.
     */
    @Override
    public void simpleLogin(@NonNull final String address, int port, @NonNull String username,
                            @NonNull String password, @NonNull final LoginCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only checks that the account has the device. Port, user name and password
                    // are not used, and this device's fields are not updated.
                    EZGlobalSDK.getInstance().getDeviceInfo(address);
                    callback.onLoginCompleted(EZVIZDevice.this, true, getBrandOrdinal(), -1);
                } catch (BaseException e) {
                    callback.onLoginCompleted(EZVIZDevice.this, false, getBrandOrdinal(),
                            getLoginCallbackErrorCode(e.getErrorCode()));
                }
            }
        }).start();
    }

    @Override
    public void connect(@NonNull final ConnectionCallback callback, @NonNull Context activityContext) {
        // When already logged in, the count is reported at once on the caller's thread, and the
        // existing channels stay.
        if (isDeviceLoggedIn()) {
            callback.onConnectionFinished(getNumberOfChannels());
            return;
        }
        // Set before the thread starts, so the device already reads as logging in when connect
        // returns.
        setLoginStatus(LoginStatus.LOGGING_IN);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (login() != 0) {
                    callback.onConnectionFinished(ConnectionCallback.CONNECTION_ERROR);
                } else {
                    // Each login starts with an empty channel list, so the adapter creates the
                    // channels again.
                    setChannelList(new ArrayList<Channel>(getNumberOfChannels()));
                    callback.onConnectionFinished(getNumberOfChannels());
                }
            }
        }).start();
    }

    /**
     * Stops every channel, releases its player and forgets the login.
     *
     * @return Always true.
     */
    @Override
    public boolean disconnect() {
        if (!isDeviceLoggedIn()) return true;
        // Iterates over a copy, so changes to the channel list during the loop do not affect it.
        for (Channel c : new ArrayList<>(getChannelList())) {
            stop(c);
            stopPlayback(c);
            // The channels keep their released players. The next connect replaces the list, so
            // those players are not played again through it.
            if (c instanceof EZChannel && ((EZChannel) c).getPlayer() != null) ((EZChannel) c).getPlayer().release();
        }
        setLoginStatus(LoginStatus.NOT_LOGGED_IN);
        return true;
    }


    /* ---------------------- Channels and views ---------------------- */

    /**
     * Creates the channel of camera {@code channelNumber + 1}, with its own player and handler.
     */
    @Override
    @NonNull
    public EZChannel createChannel(@IntRange(from = 0) int channelNumber,
                                   @NonNull RelativeLayout liveLayout, @NonNull SurfaceView liveSurface,
                                   @NonNull RelativeLayout recLayout, @NonNull SurfaceView recView,
                                   ChannelCallback callback) {
        EZChannel channel = new EZChannel(channelNumber);
        // A camera name is used only when the last login listed a camera at this index. Otherwise
        // the channel keeps its default name.
        if (mCameras != null && channelNumber < mCameras.size())
            channel.setChannelName(mCameras.get(channelNumber).getCameraName());

        // The channel and its player share this handler, so the player's messages reach the
        // callback with this channel.
        HandlerWithId handler = new HandlerWithId(channel);
        channel.setHandler(handler);
        EZPlayer player = EZGlobalSDK.getInstance().createPlayer(getLocalAddress(), channel.getChannelNumber());
        player.setHandler(handler);
        channel.setPlayer(player);

        channel.setChannelLiveView(liveLayout);
        channel.setChannelLiveSurface(liveSurface);
        channel.setChannelRecordView(recLayout);
        channel.setChannelRecordSurface(recView);

        callback.onChannelCreated(channel);
        // Fires only for index getNumberOfChannels() - 1. If channels are created out of order or
        // some are skipped, or the count is 0, it never fires.
        if (channelNumber == getNumberOfChannels() - 1) {
            callback.onAllChannelsCreated();
        }
        return channel;
    }

    @Override
    @NonNull
    public ArrayList<View> getDeviceLiveViews() {
        ArrayList<View> result = new ArrayList<>(getChannelList().size());
        for (Channel c : getChannelList()) result.add(c.getChannelLiveView());
        return result;
    }

    @Override
    @NonNull
    public ArrayList<View> getDeviceRecordViews() {
        ArrayList<View> result = new ArrayList<>(getChannelList().size());
        for (Channel c : getChannelList()) result.add(c.getChannelRecordView());
        return result;
    }


    /* ---------------------- Live play ---------------------- */

    /**
     * Starts the live play of a channel; the outcome reaches the device callback through the channel's handler.
     *
     * @param channel     The channel to play.
     * @param hd          The HD flag, passed back to {@link DeviceCallback#onPlayChannel}.
     * @param enableAudio Whether the sound is opened once playing.
     */
    @Override
    public void play(@NonNull Channel channel, boolean hd, boolean enableAudio) {
        // Returns without a callback when the channel is not an EZChannel, the device is logged
        // out, the channel is already playing or it has no player.
        if (!(channel instanceof EZChannel) || !isDeviceLoggedIn()) return;
        EZChannel ezChannel = (EZChannel) channel;
        EZPlayer player = ezChannel.getPlayer();
        if (ezChannel.isPlaying() || player == null) return;

        // Stored on the handler because success or failure arrives later as a player message.
        ezChannel.getHandler().setPlayOptions(hd, enableAudio);
        player.setSurfaceHold(ezChannel.getChannelLiveSurface().getHolder());
        player.setPlayVerifyCode(getVerificationCode());
        // Only a refused start is reported here. Otherwise the handler reports the outcome.
        if (!player.startRealPlay() && getDeviceCallback() != null)
            getDeviceCallback().onPlayChannel(channel, hd, false, DeviceCallback.UNKNOWN_ERROR);
    }

    @Override
    public void stop(@NonNull Channel channel) {
        if (!(channel instanceof EZChannel) || !isDeviceLoggedIn()) return;
        EZChannel ezChannel = (EZChannel) channel;
        if (!ezChannel.isPlaying() || ezChannel.getPlayer() == null) return;

        boolean stopped = ezChannel.getPlayer().stopRealPlay();
        // The channel is marked stopped even when stopRealPlay returned false; the callback gets
        // that result.
        ezChannel.setPlaying(false);
        ezChannel.setVoiceHandler(0);
        ezChannel.setPlayingStatus(PlayingStatus.NONE);
        // The device status is recomputed from all channels, since another channel may still play.
        setPlayingStatus(checkPlaying());
        if (getDeviceCallback() != null) getDeviceCallback().onStopChannel(channel, stopped);
    }

    @Override
    public void stopAllChannels() {
        // Runs on its own thread, and onStopAll always reports true.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Channel c : new ArrayList<>(getChannelList())) {
                    stop(c);
                    stopPlayback(c);
                }
                setPlayingStatus(checkPlaying());
                if (getDeviceCallback() != null) getDeviceCallback().onStopAll(true);
            }
        }).start();
    }

    /**
     * Opens the sound of a playing channel; the voice handler is 1 while the sound is open, 0 otherwise.
     */
    @Override
    public void enableAudio(@NonNull Channel channel) {
        if (!(channel instanceof EZChannel) || !isDeviceLoggedIn()) return;
        EZPlayer player = ((EZChannel) channel).getPlayer();
        // The handler is set to 1 only if the sound really opened.
        channel.setVoiceHandler(player != null && player.openSound() ? 1 : 0);
    }

    @Override
    public void disableAudio(@NonNull Channel channel) {
        if (!(channel instanceof EZChannel) || !isDeviceLoggedIn()) return;
        EZPlayer player = ((EZChannel) channel).getPlayer();
        if (player != null) player.closeSound();
        channel.setVoiceHandler(0);
    }

    /**
     * Captures the picture of a playing channel and hands it to the device callback.
     */
    @Override
    public void requestLiveCapture(@NonNull Channel channel) {
        if (!(channel instanceof EZChannel) || !isDeviceLoggedIn()) return;
        EZPlayer player = ((EZChannel) channel).getPlayer();
        // A failed capture gives no callback at all.
        Bitmap bitmap = player == null ? null : player.capturePicture();
        if (bitmap != null && getDeviceCallback() != null)
            getDeviceCallback().onCaptureReceived(channel, bitmap);
    }

    /**
     * Saves the picture of the playing channel (live or record) as a JPEG file in the given folder.
     *
     * @return The path of the file, or "" if it could not be saved.
     */
    @Override
    @NonNull
    public String saveScreenShot(@NonNull Channel channel, boolean isLive, @NonNull String path) {
        try {
            if (!(channel instanceof EZChannel)) throw new ScreenshotException();
            EZChannel ezChannel = (EZChannel) channel;
            // A live shot needs a playing channel. A record shot needs any status other than NONE,
            // paused included.
            if (ezChannel.getPlayer() == null || (isLive && !ezChannel.isPlaying())
                    || (!isLive && ezChannel.getPlayingStatus() == PlayingStatus.NONE))
                throw new ScreenshotException();

            File folder = new File(path);
            if (!folder.exists() && !folder.mkdirs()) throw new ScreenshotException();
            Bitmap bitmap = ezChannel.getPlayer().capturePicture();
            if (bitmap == null) throw new ScreenshotException();

            // The name has one-second resolution, so a second shot in the same second replaces the
            // file.
            String jpgName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + ".jpg";
            File file = new File(folder, jpgName);
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) throw new ScreenshotException();
            } finally {
                // Closed even when compress fails. A failed close is caught as an IOException and
                // gives "".
                out.close();
            }
            return file.toString();
        } catch (ScreenshotException | IOException e) {
            return "";
        }
    }


    /* ---------------------- PTZ ---------------------- */

    /**
     * Moves the camera in one of four directions (the larger axis of the event wins); an event near the centre stops
     * it. The last command is kept on the channel for the stop.
     */
    @Override
    public void PT(@NonNull PTEvent event) {
        if (!isDeviceLoggedIn() || !(event.channel instanceof EZChannel)) return;
        final EZChannel ezChannel = (EZChannel) event.channel;

        final Queue<PTEvent> channelEvents = ezChannel.getPTEvents();
        synchronized (channelEvents) {
            // More than 20 pending events are dropped before the new one is added, so the camera
            // follows the latest touch.
            if (channelEvents.size() > 20) channelEvents.clear();
            channelEvents.add(event);
            // One worker per channel. The flag is set and cleared under the queue lock, so an
            // event added while the worker stops is not left waiting.
            if (ezChannel.isProcessingPTEvents()) return;
            ezChannel.setProcessingPTEvents(true);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    PTEvent curEvent;
                    synchronized (channelEvents) {
                        curEvent = channelEvents.poll();
                        if (curEvent == null) {
                            ezChannel.setProcessingPTEvents(false);
                            return;
                        }
                    }
                    EZConstants.EZPTZCommand command = null;
                    // A dead zone of 0.2 on each axis applies. (0.1, -0.5) gives Up because |y| is
                    // larger and negative; (0.15, 0.1) gives no command, which stops the camera.
                    if (Math.abs(curEvent.x) > 0.2 || Math.abs(curEvent.y) > 0.2) {
                        if (Math.abs(curEvent.x) >= Math.abs(curEvent.y))
                            command = curEvent.x < 0 ? EZConstants.EZPTZCommand.EZPTZCommandLeft
                                    : EZConstants.EZPTZCommand.EZPTZCommandRight;
                        else
                            command = curEvent.y < 0 ? EZConstants.EZPTZCommand.EZPTZCommandUp
                                    : EZConstants.EZPTZCommand.EZPTZCommandDown;
                    }
                    // The command's ordinal is stored as the direction; -1 means none.
                    int direction = command == null ? -1 : command.ordinal();

                    // A new direction, or none, stops the current movement first
                    if (ezChannel.getPTLastDirection() != -1 && direction != ezChannel.getPTLastDirection()
                            && controlPTZ(ezChannel, ezChannel.getLastCommand(), false))
                        ezChannel.setPTLastDirection(-1);

                    // A move starts only when nothing is moving. If the stop above failed, the old
                    // direction stays and the new one is not started.
                    if (command != null && ezChannel.getPTLastDirection() == -1 && controlPTZ(ezChannel, command, true)) {
                        ezChannel.setLastCommand(command);
                        ezChannel.setPTLastDirection(direction);
                    }
                }
            }
        }).start();
    }

    /**
     * Zooms in (1) or out (-1); any other value stops the zoom.
     */
    @Override
    public void zoom(@NonNull final Channel channel, final int dirn) {
        if (!(channel instanceof EZChannel) || !isDeviceLoggedIn()) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                EZChannel ezChannel = (EZChannel) channel;
                // The channel keeps the zoom command's ordinal, -1 when none, as PT keeps its direction
                EZConstants.EZPTZCommand command = dirn == 1 ? EZConstants.EZPTZCommand.EZPTZCommandZoomIn
                        : EZConstants.EZPTZCommand.EZPTZCommandZoomOut;
                int direction = dirn == 1 || dirn == -1 ? command.ordinal() : -1;
                // The stored ordinal is turned back into the command to stop it.
                if (ezChannel.getLastZoomDirection() != -1 && direction != ezChannel.getLastZoomDirection()
                        && controlPTZ(ezChannel, EZConstants.EZPTZCommand.values()[ezChannel.getLastZoomDirection()], false))
                    ezChannel.setLastZoomDirection(-1);
                if (direction != -1 && ezChannel.getLastZoomDirection() == -1 && controlPTZ(ezChannel, command, true))
                    ezChannel.setLastZoomDirection(direction);
            }
        }).start();
    }

    /**
     * Starts or stops a PTZ command on the channel's camera.
     */
    private boolean controlPTZ(@NonNull EZChannel channel, @NonNull EZConstants.EZPTZCommand command, boolean start) {
        try {
            // An exception gives false, the same as a refused command, so callers keep their last
            // state.
            return EZGlobalSDK.getInstance().controlPTZ(getLocalAddress(), channel.getChannelNumber(), command,
                    start ? EZConstants.EZPTZAction.EZPTZActionSTART : EZConstants.EZPTZAction.EZPTZActionSTOP,
                    EZConstants.PTZ_SPEED_DEFAULT);
        } catch (BaseException e) {
            Log.e(TAG, "PTZ control failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * No fish-eye on EZVIZ devices.
     */
    @Override
    public void startFishEye(@NonNull Channel channel) {
    }

    /**
     * No fish-eye on EZVIZ devices.
     */
    @Override
    public void stopFishEye(@NonNull Channel channel) {
    }


    /* ---------------------- Records and playback ---------------------- */

    /**
     * Searches the device's recordings of the channel between the given dates, on a separate thread, adds them to
     * the channel's records and hands them to the device callback.
     */
    @Override
    public void startSearch(@NonNull final Channel channel, @NonNull final RecordDate start, @NonNull final RecordDate end) {
        if (!(channel instanceof EZChannel) || !isDeviceLoggedIn()) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cleared before searching, so a failed search leaves an empty list.
                    channel.setChannelRecords(new ArrayList<Record>());
                    List<EZDeviceRecordFile> files;
                    try {
                        files = EZGlobalSDK.getInstance().searchRecordFileFromDevice(getLocalAddress(),
                                channel.getChannelNumber(), start.toGreg(), end.toGreg());
                    } catch (BaseException e) {
                        Log.e(TAG, "Record search failed: " + e.getMessage());
                        throw new RecordNotFoundException();
                    }
                    // No files, or a null result, is reported as not found with an empty list.
                    if (files == null || files.isEmpty()) throw new RecordNotFoundException();
                    // The list is locked while it is filled, so readers holding the same lock see
                    // it whole.
                    synchronized (channel.getChannelRecords()) {
                        for (EZDeviceRecordFile file : files) channel.getChannelRecords().add(new EZRecord(file));
                    }
                    if (getDeviceCallback() != null)
                        getDeviceCallback().onRecordsRetrieved(channel, channel.getChannelRecords(), true);
                } catch (RecordNotFoundException e) {
                    channel.setChannelRecords(new ArrayList<Record>());
                    if (getDeviceCallback() != null)
                        getDeviceCallback().onRecordsRetrieved(channel, channel.getChannelRecords(), false);
                }
            }
        }).start();
    }

    /**
     * Starts playing back a record of the channel; the outcome reaches the device callback through the channel's
     * handler.
     */
    @Override
    public void playRecord(@NonNull Channel channel, boolean hd, @NonNull Record record, boolean audio) {
        if (!(channel instanceof EZChannel) || !(record instanceof EZRecord) || !isDeviceLoggedIn()) return;
        EZChannel ezChannel = (EZChannel) channel;
        EZPlayer player = ezChannel.getPlayer();
        // One playback per channel: a paused record must be stopped before another can play.
        if (player == null || ezChannel.getPlayingStatus() == PlayingStatus.PLAYING_RECORD
                || ezChannel.getPlayingStatus() == PlayingStatus.PAUSED_RECORD) return;

        ezChannel.setCurrentRecord((EZRecord) record);
        ezChannel.getHandler().setPlayOptions(hd, audio);
        player.setSurfaceHold(ezChannel.getChannelRecordSurface().getHolder());
        player.setPlayVerifyCode(getVerificationCode());
        // Playback starts at the record's start plus its position. For example, a start of
        // 10:00:00 with position 90 plays from 10:01:30.
        GregorianCalendar from = record.getStartDate().toGreg();
        from.add(Calendar.SECOND, record.getPos()); // the offset the calendar chose
        if (!player.startPlayback(from, record.getEndDate().toGreg()) && getDeviceCallback() != null)
            getDeviceCallback().onPlayRecord(channel, record, false, DeviceCallback.UNKNOWN_ERROR);
    }

    @Override
    public void pauseRecord(@NonNull Channel channel) {
        if (!(channel instanceof EZChannel) || !isDeviceLoggedIn()) return;
        EZChannel ezChannel = (EZChannel) channel;
        boolean paused = ezChannel.getPlayer() != null && ezChannel.getPlayer().pausePlayback();
        // The status changes only on success, but the callback is always told.
        if (paused) ezChannel.setPlayingStatus(PlayingStatus.PAUSED_RECORD);
        if (getDeviceCallback() != null) getDeviceCallback().onPauseRecord(channel, paused);
    }

    @Override
    public void resumeRecord(@NonNull Channel channel) {
        if (!(channel instanceof EZChannel) || !isDeviceLoggedIn()) return;
        EZChannel ezChannel = (EZChannel) channel;
        boolean resumed = ezChannel.getPlayer() != null && ezChannel.getPlayer().resumePlayback();
        if (resumed) ezChannel.setPlayingStatus(PlayingStatus.PLAYING_RECORD);
        if (getDeviceCallback() != null) getDeviceCallback().onResumeRecord(channel, resumed);
    }

    @Override
    public void togglePause(@NonNull Channel channel) {
        // Only a paused record resumes; any other status tries a pause.
        if (channel.getPlayingStatus() == PlayingStatus.PAUSED_RECORD) resumeRecord(channel);
        else pauseRecord(channel);
    }

    @Override
    public void stopPlayback(@NonNull Channel channel) {
        if (!(channel instanceof EZChannel) || !isDeviceLoggedIn()) return;
        EZChannel ezChannel = (EZChannel) channel;
        // Only a NONE status stops it early, so a live-playing channel also reaches stopPlayback.
        if (ezChannel.getPlayingStatus() == PlayingStatus.NONE || ezChannel.getPlayer() == null) return;

        boolean stopped = ezChannel.getPlayer().stopPlayback();
        ezChannel.setVoiceHandler(0);
        ezChannel.setPlayingStatus(PlayingStatus.NONE);
        setPlayingStatus(checkPlaying());
        if (getDeviceCallback() != null) getDeviceCallback().onStopRecord(channel, stopped);
    }

    /**
     * The time shown on the channel's picture, or null when it plays nothing.
     */
    @Override
    @Nullable
    public GregorianCalendar getOSDTime(@NonNull Channel channel) {
        if (!(channel instanceof EZChannel) || ((EZChannel) channel).getPlayer() == null) return null;
        Calendar osd = ((EZChannel) channel).getPlayer().getOSDTime();
        if (osd == null) return null;
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(osd.getTimeInMillis());
        // Milliseconds are dropped, so OSD times compare by whole seconds.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }


    /* ---------------------- Player messages ---------------------- */

    /**
     * A handler on the main thread that knows its channel and turns its player's messages into
     * {@link DeviceCallback} calls.
     */
    public class HandlerWithId extends Handler {

        /** The channel whose player sends the messages. */
        @NonNull
        private final EZChannel mChannel;

        /** The HD flag of the last play, passed back to the callback. */
        private boolean mHd;

        /** Whether the sound is opened once playing. */
        private boolean mAudio;

        public HandlerWithId(@NonNull EZChannel channel) {
            // Bound to the main looper, so player messages and callbacks always run on the UI
            // thread.
            super(Looper.getMainLooper());
            mChannel = channel;
        }

        /** The index of the channel. */
        public int getId() {
            return mChannel.getChannelIndex();
        }

        void setPlayOptions(boolean hd, boolean audio) {
            mHd = hd;
            mAudio = audio;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            DeviceCallback callback = getDeviceCallback();
            // 0 when the message carries no ErrorInfo.
            int error = msg.obj instanceof ErrorInfo ? ((ErrorInfo) msg.obj).errorCode : 0;
            switch (msg.what) {
                case 102: // live play started
                    mChannel.setPlaying(true);
                    mChannel.setPlayingStatus(PlayingStatus.PLAYING_LIVE);
                    setPlayingStatus(checkPlaying());
                    // The sound is opened only after the player reports that play started.
                    if (mAudio) enableAudio(mChannel);
                    if (callback != null) callback.onPlayChannel(mChannel, mHd, true, DeviceCallback.NO_ERROR);
                    break;

                case 103: // live play failed
                    mChannel.setPlaying(false);
                    setPlayingStatus(checkPlaying());
                    Log.e(TAG, "Live play failed with EZVIZ error " + error);
                    if (callback != null)
                        callback.onPlayChannel(mChannel, mHd, false, getDeviceCallbackErrorCode(error));
                    break;

                case 205: // playback started
                    mChannel.setPlayingStatus(PlayingStatus.PLAYING_RECORD);
                    setPlayingStatus(checkPlaying());
                    if (mAudio) enableAudio(mChannel);
                    if (callback != null) callback.onPlayRecord(mChannel, mChannel.getCurrentRecord(), true, DeviceCallback.NO_ERROR);
                    break;

                case 206: // playback failed
                    mChannel.setPlayingStatus(PlayingStatus.NONE);
                    setPlayingStatus(checkPlaying());
                    Log.e(TAG, "Playback failed with EZVIZ error " + error);
                    if (callback != null)
                        callback.onPlayRecord(mChannel, mChannel.getCurrentRecord(), false,
                                getDeviceCallbackErrorCode(error));
                    break;

                // Other player messages are ignored.
                default:
                    break;
            }
        }
    }
}
