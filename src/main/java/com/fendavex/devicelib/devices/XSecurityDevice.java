/*
 * Wraps one network video recorder behind the shared Device API, using the NetSDK for login,
 * queries, PTZ and snapshots, and the PlaySDK for decoding onto Android surfaces. A session ID
 * from login is held by the base class and passed to every NetSDK call, and a device stores its
 * channel list in the base class. Live viewing goes from a NetSDK real-play handle through
 * LiveDataCallback into a PlaySDK port bound to the channel's live surface. Recorded playback goes
 * from a playback handle through RecordDataCallback into a separate record port. Most operations
 * run on new threads and report back through the DeviceCallback. connect() must run before
 * createChannel(), because createChannel reads the Context and channel names that connect stores.
 */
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

import com.company.NetSDK.CB_fDataCallBack;
import com.company.NetSDK.CB_fDisConnect;
import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.CB_fRealDataCallBackEx;
import com.company.NetSDK.CB_fRealPlayDisConnect;
import com.company.NetSDK.CB_fSnapRev;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.SDKDEV_CHANNEL_CFG;
import com.company.NetSDK.SDK_MULTIPLAY_EN;
import com.company.NetSDK.SDK_VIDEOENC_OPT;
import com.company.NetSDK.SNAP_PARAMS;
import com.company.PlaySDK.IPlaySDK;
import com.fendavex.devicelib.R;
import com.fendavex.devicelib.callbacks.ChannelCallback;
import com.fendavex.devicelib.callbacks.ConnectionCallback;
import com.fendavex.devicelib.callbacks.DeviceCallback;
import com.fendavex.devicelib.callbacks.LoginCallback;
import com.fendavex.devicelib.channels.Channel;
import com.fendavex.devicelib.channels.XSecChannel;
import com.fendavex.devicelib.events.PTEvent;
import com.fendavex.devicelib.exceptions.LivePlayException;
import com.fendavex.devicelib.exceptions.RecordNotFoundException;
import com.fendavex.devicelib.exceptions.RecordPlayException;
import com.fendavex.devicelib.exceptions.ScreenshotException;
import com.fendavex.devicelib.records.Record;
import com.fendavex.devicelib.records.RecordDate;
import com.fendavex.devicelib.records.XSecRecord;
import com.fendavex.devicelib.status.PlayingStatus;
import com.fendavex.devicelib.utils.Utils;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Queue;

/**
 * Subclass of device for `X-Security` devices
 */
public class XSecurityDevice extends Device {

    /**
     * Log tag used by every Log call in this class.
     */
    private static final String TAG = "XSecurity Device";

    /**
     * Login error code shared by login() and tryLogin(); login() resets it to 0 and returns it
     * when both addresses fail.
     */
    private Integer mLoginError;
    /**
     * Per-channel config filled by fetchAllChannelNames and indexed by device channel number, with
     * zero channels excluded; createChannel reads szChannelName from it.
     */
    private SDKDEV_CHANNEL_CFG stChannelConfig[];
    /**
     * Stored by connect() and later used by createChannel to build default channel names, so
     * createChannel needs connect() to have run first.
     */
    private Context mContext;
    /**
     * Local port obtained for a serial-number login; 0 means none is held, and disconnect()
     * releases a non-zero port.
     */
    private int mP2PPort = 0;
    /**
     * Filled by the LoginEx call in tryLogin; getNumberOfChannelsFromDevice reads its channel
     * count, so it needs a successful login first.
     */
    private NET_DEVICEINFO deviceInfo;
    /**
     * Static, so one SDK initialisation is shared by every instance of this class.
     */
    private static boolean sdkInitialized = false;

    /**
     * Session ID 0 is the value disconnect() restores after logout, marking no open session.
     */
    public XSecurityDevice() {
        super();
        setSessionID(0);
    }

    /**
     * Constructor for class: XSecurityDevice
     */
    public XSecurityDevice(@NonNull String name, @NonNull String localAddress,
                           @NonNull String externalAddr, int localPort,
                           int externalPort, @NonNull String username, @NonNull String password,
                           @IntRange(from = 0) int numberOfCameras) {
        super(name, localAddress, externalAddr, localPort, externalPort, username, password, numberOfCameras);
        setSessionID(0);

    }

    /**
     * Stores the serial number as the local address so that login() passes it to tryLogin, which
     * detects a serial number and connects through a local port. No external address or ports are
     * set here.
     */
    public XSecurityDevice(@NonNull String name, @NonNull String serialNumber, @NonNull String username, @NonNull String password) {
        setName(name);
        setLocalAddress(serialNumber);
        setUsername(username);
        setPassword(password);
        setSessionID(0);
    }


    /**
     * Call once
     *
     * @return init status
     */
    public static boolean initSDK() {
        // Returns early on later calls, so the library load and Init run at most once after a
        // success; after a failed Init the next call tries again.
        if (sdkInitialized) {
            return true;
        }
        INetSDK.LoadLibrarys();
        sdkInitialized = INetSDK.Init(new DeviceDisConnect());
        // Applies the connect timing values 4000 and 3 for later SDK connections, whether or not
        // Init succeeded.
        INetSDK.SetConnectTime(4000, 3);
        return sdkInitialized;
    }


    /**
     * Queues pan/tilt events per channel and drains them on one worker thread, so commands reach
     * the device in order. At most one worker runs per channel: the processing flag is set and
     * cleared under the queue lock, and the flag is cleared in the same lock that sees the queue
     * empty. A caller that finds the flag false therefore starts a fresh worker. Zero channels and
     * other channel types are ignored.
     */
    @Override
    public void PT(@NonNull final PTEvent ptEvent) {
        if (!sdkInitialized) {
            initSDK();
        }
        if (!(ptEvent.channel instanceof XSecChannel)) {
            return;
        }
        final XSecChannel xChannel = (XSecChannel) ptEvent.channel;
        final Queue<PTEvent> events = xChannel.getPTEvents();
        if (xChannel.isZeroChannel()) {
            return;
        }
        boolean start;
        synchronized (events) {
            // Drops the whole backlog once more than 20 events are waiting, so a slow device works
            // from the newest input and not stale moves.
            if (events.size() > 20) {
                events.clear();
            }
            events.add(ptEvent);
            start = !xChannel.isProcessingPTEvents();
            xChannel.setProcessingPTEvents(true);
        }
        if (start) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    PTEvent curEvent;
                    synchronized (events) {
                        curEvent = events.poll();
                    }
                    while (curEvent != null) {
                        double x = curEvent.x;
                        // The y axis is flipped before the mapping, so a positive incoming y
                        // reaches the branches below as negative.
                        double y = -curEvent.y;
                        int direction = -1;
                        // Each branch is one of eight regions cut by ±0.2 on both axes, and each
                        // region has its own SDK direction code. Example: x=0.5 with incoming
                        // y=-0.5 gives y=0.5, which falls in the x>0.2 and y>0.2 branch and
                        // selects 33. Points inside the central band, or exactly on ±0.2, match no
                        // branch, so direction stays -1 and a stop is sent.
                        if (x == 0 && y == 0) {
                            direction = -1;
                        } else if (x < -0.2 && y > 0.2) {
                            direction = 32;
                        } else if (x > -0.2 && x < 0.2 && y > 0.2) {
                            direction = 0;
                        } else if (x > 0.2 && y > 0.2) {
                            direction = 33;
                        } else if (x < -0.2 && y > -0.2 && y < 0.2) {
                            direction = 2;
                        } else if (x > 0.2 && y > -0.2 && y < 0.2) {
                            direction = 3;
                        } else if (x < -0.2 && y < -0.2) {
                            direction = 34;
                        } else if (x > -0.2 && x < 0.2 && y < -0.2) {
                            direction = 1;
                        } else if (x > 0.2 && y < -0.2) {
                            direction = 35;
                        }
                        // A command is sent only when the direction changes, or on a stop. A stop
                        // resends the last direction with speeds 0 and the stop flag true, because
                        // the SDK stops the command it started. Repeated events in the same region
                        // send nothing.
                        if (direction != xChannel.getPTLastDirection() || direction == -1) {
                            INetSDK.SDKPTZControl(getSessionID(), xChannel.getChannelNumber(), direction != -1 ? direction : xChannel.getPTLastDirection(), direction != -1 ? (byte) 3 : 0, direction != -1 ? (byte) 3 : 0, (byte) 0, direction == -1);
                        }
                        xChannel.setPTLastDirection(direction);
                        synchronized (events) {
                            curEvent = events.poll();
                            xChannel.setProcessingPTEvents(curEvent != null);
                        }
                    }
                }
            });
            t.start();
        }
    }

    @Override
    public void togglePause(@NonNull Channel channel) {
        if (!(channel instanceof XSecChannel)) {
            return;
        }
        if (channel.getPlayingStatus() == PlayingStatus.PAUSED_RECORD) {
            resumeRecord(channel);
        } else {
            pauseRecord(channel);
        }
    }

    /**
     * Works like PT with a per-channel zoom queue and one worker thread. Positive values send
     * command 4 and all others command 5, and a value of 0 sets the stop flag. Example: events 1,
     * 1, 0 send a start with 4, skip the repeat, then send 5 with stop true. The zoom queue,
     * unlike the PT queue, is never trimmed.
     */
    @Override
    public void zoom(@NonNull Channel channel, final int zoom) {
        if (!sdkInitialized) {
            initSDK();
        }
        if (!(channel instanceof XSecChannel)) {
            return;
        }
        final XSecChannel xChannel = (XSecChannel) channel;
        final Queue<Integer> channelEvents = xChannel.getZoomEvents();
        if (xChannel.isZeroChannel()) {
            return;
        }
        boolean start;
        synchronized (channelEvents) {
            channelEvents.add(zoom);
            start = !xChannel.isProcessingZoomEvents();
            xChannel.setProcessingZoomEvents(true);
        }
        if (start) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    Integer curEvent;
                    synchronized (channelEvents) {
                        curEvent = channelEvents.poll();
                    }
                    while (curEvent != null) {
                        if (curEvent.intValue() != xChannel.getLastZoomDirection()) {
                            INetSDK.SDKPTZControl(getSessionID(), xChannel.getChannelNumber(), curEvent > 0 ? 4 : 5, (byte) 0, (byte) 1, (byte) 0, curEvent == 0);
                        }
                        xChannel.setLastZoomDirection(curEvent);
                        synchronized (channelEvents) {
                            curEvent = channelEvents.poll();
                            xChannel.setProcessingZoomEvents(curEvent != null);
                        }
                    }
                }
            });
            t.start();
        }
    }

    /**
     * The channel must be an XSecChannel, since the cast below is unchecked. The record list is
     * replaced with an empty one before the query, so callers never see records from an earlier
     * search. The callback then gets the filled list with true, or an empty list with false.
     */
    @Override
    public void startSearch(@NonNull final Channel channel, @NonNull final RecordDate startDate, @NonNull final RecordDate endDate) {
        if (!sdkInitialized) {
            initSDK();
        }
        final XSecChannel xChannel = (XSecChannel) channel;
        Thread searchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    xChannel.setChannelRecords(new ArrayList<Record>());
                    if (xChannel.isZeroChannel()) {
                        throw new RecordNotFoundException();
                    }
                    Log.d(TAG, "Calling startSearch with start date: " + startDate.toString() + " and end date: " + endDate.toString());
                    NET_TIME endTime = new NET_TIME();
                    endTime.dwYear = endDate.getYear();
                    // RecordDate months are 0-based and NET_TIME months are 1-based, so January
                    // (0) is sent as 1.
                    endTime.dwMonth = endDate.getMonth() + 1;
                    endTime.dwDay = endDate.getDay();
                    endTime.dwHour = endDate.getHour();
                    endTime.dwMinute = endDate.getMinute();
                    endTime.dwSecond = endDate.getSecond();
                    NET_TIME startTime = new NET_TIME();
                    startTime.dwYear = startDate.getYear();
                    startTime.dwMonth = startDate.getMonth() + 1;
                    startTime.dwDay = startDate.getDay();
                    startTime.dwHour = startDate.getHour();
                    startTime.dwMinute = startDate.getMinute();
                    startTime.dwSecond = startDate.getSecond();
                    // The query can return at most 2000 files. Each slot must hold an object
                    // before the SDK fills it, and the timeout argument works out to 3000*30 =
                    // 90000.
                    NET_RECORDFILE_INFO stFileInfos[] = new NET_RECORDFILE_INFO[2000];
                    for (int i = 0; i < stFileInfos.length; i++) {
                        stFileInfos[i] = new NET_RECORDFILE_INFO();
                    }
                    Integer outTotal = new Integer(0);
                    boolean result = INetSDK.QueryRecordFile(getSessionID(), xChannel.getChannelNumber(), 0, startTime, endTime, "", stFileInfos, outTotal, 3000 * 30, false);
                    if (!result || outTotal <= 0) {
                        throw new RecordNotFoundException();
                    }
                    for (int i = 0; i < outTotal; i++) {
                        XSecRecord rec = new XSecRecord(stFileInfos[i]);
                        // Each add is locked on the record list because UI code may read the same
                        // list while this thread fills it.
                        synchronized (xChannel.getChannelRecords()) {
                            xChannel.getChannelRecords().add(rec);
                        }
                    }
                    if (getDeviceCallback() != null) {
                        getDeviceCallback().onRecordsRetrieved(channel, xChannel.getChannelRecords(), true);
                    }
                } catch (RecordNotFoundException e) {
                    xChannel.setChannelRecords(new ArrayList<Record>());
                    if (getDeviceCallback() != null) {
                        getDeviceCallback().onRecordsRetrieved(channel, xChannel.getChannelRecords(), false);
                    }
                }
            }
        });
        searchThread.start();
    }

    /**
     * Returns one live view per channel, zero channels included, in channel-list order, and an
     * empty list when there are no channels.
     */
    @Override
    @NonNull
    public ArrayList<View> getDeviceLiveViews() {
        if (getChannelList().size() == 0) {
            return new ArrayList<View>(0);
        }
        ArrayList<View> views = new ArrayList<View>(getChannelList().size());
        for (int i = 0; i < getChannelList().size(); i++) {
            views.add(getChannelList().get(i).getChannelLiveView());
        }
        return views;
    }

    @Override
    @NonNull
    public ArrayList<View> getDeviceRecordViews() {
        // Zero channels are skipped here, so this list can be shorter than the live-view list and
        // its indexes may not match channel indexes.
        if (getChannelList().size() == 0) {
            return new ArrayList<View>(0);
        }
        ArrayList<View> views = new ArrayList<View>(getChannelList().size());
        for (int i = 0; i < getChannelList().size(); i++) {
            if (!getChannelList().get(i).isZeroChannel()) {
                views.add(getChannelList().get(i).getChannelRecordView());
            }
        }
        return views;
    }

    /**
     * Updates the device channel config (channel naming).
     */
    private void fetchAllChannelNames() {
        // The array is sized from getNumberOfChannels(), so setNumberOfChannels must run first.
        // That count includes zero channels, which leaves slots at the end that createChannel
        // never reads. The call passes -1 as the channel with an array for every channel and a
        // timeout of 10 * 60.
        stChannelConfig = new SDKDEV_CHANNEL_CFG[getNumberOfChannels()];
        for (int i = 0; i < getNumberOfChannels(); i++) {
            stChannelConfig[i] = new SDKDEV_CHANNEL_CFG();
        }
        Integer retLen = new Integer(0);
        INetSDK.GetDevConfig(getSessionID(), 3, -1, stChannelConfig, retLen, 10 * 60);
    }

    /**
     * Stores the context, then logs in on a background thread if needed. It reports
     * CONNECTION_ERROR on SDK or login failure, and otherwise reports the channel count. The order
     * on success matters: the count comes first because fetchAllChannelNames sizes its array from
     * it, and the channel list is reset so createChannel can rebuild it. When already logged in,
     * only the names are refreshed, on the caller's thread.
     */
    @Override
    public void connect(@NonNull final ConnectionCallback callback, @NonNull final Context context) {
        if (!sdkInitialized) {
            initSDK();
        }
        mContext = context;
        if (!isDeviceLoggedIn()) {
            Thread loginThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!initSDK()) {
                        callback.onConnectionFinished(ConnectionCallback.CONNECTION_ERROR);
                        return;
                    }
                    if (login() != 0) {
                        Log.d(TAG, "Log in error");
                        callback.onConnectionFinished(ConnectionCallback.CONNECTION_ERROR);
                    } else {
                        setNumberOfChannels(getNumberOfChannelsFromDevice());
                        setChannelList(new ArrayList<Channel>());
                        fetchAllChannelNames();
                        Log.d(TAG, "Log in successful");
                        callback.onConnectionFinished(getNumberOfChannels());
                    }
                }
            });
            loginThread.start();
        } else {
            Log.d(TAG, "Device is already logged in");
            fetchAllChannelNames();
            callback.onConnectionFinished(getNumberOfChannels());
        }
    }

    /**
     * Reads the channel count from the login's device info and adds one zero channel when the
     * system query reports nEnable == 1. It also stores the zero-channel count as a side effect,
     * which createChannel relies on to renumber channels. Each call queries the device again.
     */
    @IntRange(from = 0)
    private int getNumberOfChannelsFromDevice() {
        int channels = deviceInfo.byChanNum;
        SDK_MULTIPLAY_EN enable = new SDK_MULTIPLAY_EN();
        INetSDK.QuerySystemInfo(getSessionID(), 257, enable, 500);
        // The count arrives as a signed byte, so negative values are moved into 0..255. Example:
        // -128 becomes 128.
        if (channels < 0) {
            channels += 256;
        }
        int zeroChannels = enable.nEnable == 1 ? 1 : 0;
        setNumberOfZeroChannels(zeroChannels);
        return channels + zeroChannels;
    }


    /**
     * Runs on a new thread and reports through onPlayChannel with success or the error code. Any
     * failure after the handle is opened goes through stop(), which closes the live port and ends
     * the real-play session. The stream type is 1 for a zero channel, 0 for the primary stream and
     * 3 for the secondary.
     */
    @Override
    public void play(@NonNull final Channel channel, final boolean primary, final boolean audio) {
        Thread playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!(channel instanceof XSecChannel)) {
                        return;
                    }
                    Log.d(TAG, "Channel number: " + channel.getChannelNumber() + ", channel zero? " + channel.isZeroChannel());
                    // -1 marks a channel with no PlaySDK port; closePort sets it back to -1, so
                    // each new play after a stop gets a fresh free port.
                    if (((XSecChannel) channel).getLivePort() == -1) {
                        Log.d(TAG, "Live port is -1, setting new port");
                        ((XSecChannel) channel).setLivePort(IPlaySDK.PLAYGetFreePort());
                    }
                    channel.setLiveHandler(INetSDK.RealPlayEx(getSessionID(), channel.getChannelNumber(), channel.isZeroChannel() ? 1 : (primary ? 0 : 3)));
                    if (channel.getLiveHandler() == 0) {
                        throw new LivePlayException(DeviceCallback.UNKNOWN_ERROR);
                    }
                    Log.d(TAG, "Live handler is " + channel.getLiveHandler());
                    // The data callback is registered right after the handle exists; it drops data
                    // until the port is valid and the live surface is ready.
                    INetSDK.SetRealDataCallBackEx(channel.getLiveHandler(), new LiveDataCallback((XSecChannel) channel), 1);
                    Integer retLen = new Integer(0);
                    SDKDEV_CHANNEL_CFG[] channelConfig = {new SDKDEV_CHANNEL_CFG()};
                    // Opens the stream with a buffer of 1024 * 100 * 1000 = 102,400,000 bytes.
                    if (IPlaySDK.PLAYOpenStream(((XSecChannel) channel).getLivePort(), null, 0, 1024 * 100 * 1000) == 0) {
                        closePort(true, channel);
                        throw new LivePlayException(DeviceCallback.UNKNOWN_ERROR);
                    }
                    if (IPlaySDK.PLAYPlay(((XSecChannel) channel).getLivePort(), channel.getChannelLiveSurface()) == 0) {
                        throw new LivePlayException(DeviceCallback.UNKNOWN_ERROR);
                    }

                    if (audio && (IPlaySDK.PLAYPlaySoundShare(((XSecChannel) channel).getLivePort()) == 0)) {
                        stop(channel);
                        throw new LivePlayException(DeviceCallback.UNKNOWN_ERROR);
                    }
                    setPlayingStatus(PlayingStatus.PLAYING_LIVE);
                    channel.setPlayingStatus(PlayingStatus.PLAYING_LIVE);
                    // Resolution is read after playback starts, from the main or secondary encode
                    // options that match the requested stream, and is stored on the channel for
                    // layout.
                    INetSDK.GetDevConfig(getSessionID(), 3, channel.getChannelNumber(), channelConfig, retLen, 10 * 60);
                    channel.setChannelWidth(primary ? getWidth(channelConfig[0].stMainVideoEncOpt[0]) : getWidth(channelConfig[0].stAssiVideoEncOpt[0]));
                    channel.setChannelHeight(primary ? getHeight(channelConfig[0].stMainVideoEncOpt[0]) : getHeight(channelConfig[0].stAssiVideoEncOpt[0]));
                    Log.d(TAG, "Calling onPlayChannel");
                    if (getDeviceCallback() != null) {
                        getDeviceCallback().onPlayChannel(channel, primary, true, DeviceCallback.NO_ERROR);
                    }
                } catch (LivePlayException e) {
                    stop(channel);
                    if (getDeviceCallback() != null) {
                        getDeviceCallback().onPlayChannel(channel, primary, false, e.getCode());
                    }
                }
            }
        });
        playThread.start();
    }

    /**
     * Channel numbers below the zero-channel count become zero channels. The rest are shifted down
     * so they use the device's own numbering. Example: with one zero channel, index 3 becomes
     * device channel 2, its name comes from stChannelConfig[2], and the fallback name ends in 3 (3
     * - 1 + 1). Requires mContext from connect().
     */
    @Override
    @NonNull
    public XSecChannel createChannel(@NonNull int channelNumber, @NonNull RelativeLayout liveView, @NonNull SurfaceView liveSurface, @NonNull RelativeLayout recordView, @NonNull SurfaceView recordSurface, ChannelCallback callback) {
        XSecChannel channel = new XSecChannel(channelNumber);
        // The same SurfaceCallback class serves both surfaces; the flag picks the live or the
        // record port.
        liveSurface.getHolder().addCallback(new SurfaceCallback(channel, true));
        recordSurface.getHolder().addCallback(new SurfaceCallback(channel, false));
        channel.setChannelLiveView(liveView);
        channel.setChannelRecordView(recordView);
        channel.setChannelLiveSurface(liveSurface);
        channel.setChannelRecordSurface(recordSurface);
        if (channelNumber < getNumberOfZeroChannels()) {
            channel.setZeroChannel(true);
        } else if (channelNumber >= getNumberOfZeroChannels() && getNumberOfZeroChannels() > 0) {
            channel.setChannelNumber(channelNumber - getNumberOfZeroChannels());
        }
        //Setting zero-channel names proper names
        if (channel.isZeroChannel()) {
            channel.setChannelName(mContext.getString(R.string.zero_channel) + " " + channelNumber);
        } else {
            // Names are fetched on demand if connect() did not load them, which needs an active
            // session.
            if (stChannelConfig == null) {
                fetchAllChannelNames();
            }
            String channelName = new String(stChannelConfig[channelNumber - (getNumberOfZeroChannels())].szChannelName).trim();
            if (channelName.length() > 0) {
                channel.setChannelName(channelName);
            } else {
                channel.setChannelName(mContext.getString(R.string.channel) + " " + (channelNumber - getNumberOfZeroChannels() + 1));
            }
        }
        callback.onChannelCreated(channel);
        // getNumberOfChannelsFromDevice queries the device again, so onAllChannelsCreated fires
        // only when the index equals that fresh total minus one. Callers must create channels up
        // to that index for the callback to fire.
        if (channelNumber == getNumberOfChannelsFromDevice() - 1) {
            callback.onAllChannelsCreated();
        }
        return channel;
    }

    /**
     * Looks up the width by the encoder's byImageSize index; example: index 3 gives 320. An index
     * outside the table returns 16.
     */
    private int getWidth(@NonNull SDK_VIDEOENC_OPT option) {
        int[] W = {704, 352, 704, 320, 176, 640, 320, 480, 160, 800, 1024, 1280, 1280, 1600, 1600, 1920, 240, 1280, 1920, 1280, 1872, 3774, 2048, 2432, 1216, 1408, 3296, 2560, 960, 960, 640, 320, 160};
        if (option.byImageSize >= W.length || option.byImageSize < 0) {
            return 16;
        }
        return W[option.byImageSize];
    }

    /**
     * Looks up the height by the same byImageSize index as getWidth; example: index 3 gives 288.
     * An index outside the table returns 9.
     */
    private int getHeight(@NonNull SDK_VIDEOENC_OPT option) {
        int[] H = {576, 576, 288, 288, 144, 480, 240, 480, 128, 592, 768, 800, 1024, 1024, 1600, 1200, 192, 720, 1080, 960, 1408, 1408, 1536, 2050, 1024, 1024, 2472, 1920, 576, 720, 360, 180, 90};
        if (option.byImageSize >= H.length || option.byImageSize < 0) {
            return 9;
        }
        return H[option.byImageSize];
    }


    /**
     * Refreshes the channel dimensions from the device config for the chosen stream, then starts
     * playback through playRecordInt, all on one background thread. Nothing happens for other
     * channel types or when logged out.
     */
    @Override
    public void playRecord(@NonNull final Channel channel, final boolean primary, @NonNull final Record record, final boolean audio) {
        if (!sdkInitialized) {
            initSDK();
        }
        if (!(channel instanceof XSecChannel) || !isDeviceLoggedIn()) {
            return;
        }
        final XSecChannel xChannel = (XSecChannel) channel;
        Thread playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Integer retLen = new Integer(0);
                SDKDEV_CHANNEL_CFG[] channelConfig = {new SDKDEV_CHANNEL_CFG()};
                INetSDK.GetDevConfig(getSessionID(), 3, xChannel.getChannelNumber(), channelConfig, retLen, 10 * 60);
                xChannel.setChannelWidth(primary ? getWidth(channelConfig[0].stMainVideoEncOpt[0]) : getWidth(channelConfig[0].stAssiVideoEncOpt[0]));
                xChannel.setChannelHeight(primary ? getHeight(channelConfig[0].stMainVideoEncOpt[0]) : getHeight(channelConfig[0].stAssiVideoEncOpt[0]));
                playRecordInt(channel, audio, record);
            }
        });
        playThread.start();
    }

    /**
     * Returns the current time when the query fails, or when the decoded value is not positive.
     * Example: a buffer starting 0x10 0x00 0x00 0x00 decodes to 16 seconds, giving epoch plus 16
     * s. The record port is queried, so this is meaningful only during recorded playback.
     */
    @Override
    @NonNull
    public GregorianCalendar getOSDTime(@NonNull Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }
        if (!(channel instanceof XSecChannel)) {
            return new GregorianCalendar();
        }
        XSecChannel xChannel = (XSecChannel) channel;
        byte infoBuffer[] = new byte[256];
        Integer dwRetLen = new Integer(0);
        ByteBuffer byteToIntBuffer;
        int result = IPlaySDK.PLAYQueryInfo(xChannel.getRecordPort(), 6, infoBuffer, 256, dwRetLen);
        if (result == 0) {
            return new GregorianCalendar();
        }
        byteToIntBuffer = ByteBuffer.wrap(infoBuffer, 0, dwRetLen);
        // The SDK returns the time in seconds, little-endian
        long timeInSecond = Integer.reverseBytes(byteToIntBuffer.getInt());
        if (timeInSecond <= 0) {
            return new GregorianCalendar();
        }
        GregorianCalendar time = new GregorianCalendar();
        time.setTimeInMillis(timeInSecond * 1000);
        return time;
    }

    /**
     * Playback begins at the record start plus getPos() seconds and requests one hour from there.
     * Example: start 10:59:30 with pos 45 gives 11:00:15 to 12:00:15. The playback handle is
     * opened before the port exists; RecordDataCallback drops data while the port is -1. Every
     * failure goes through stopPlayback, which ends the session and closes the record port, and
     * then onPlayRecord reports UNKNOWN_ERROR.
     */
    private void playRecordInt(@NonNull final Channel channel, final boolean audio, @NonNull final Record record) {
        if (!(channel instanceof XSecChannel) || !isDeviceLoggedIn()) {
            return;
        }
        final XSecChannel xChannel = (XSecChannel) channel;
        try {
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTimeInMillis(record.getStartDate().toGreg().getTimeInMillis() + (record.getPos() * 1000));
            NET_TIME startTime = new NET_TIME();
            startTime.dwSecond = cal.get(Calendar.SECOND);
            startTime.dwMinute = cal.get(Calendar.MINUTE);
            startTime.dwHour = cal.get(Calendar.HOUR_OF_DAY);
            startTime.dwDay = cal.get(Calendar.DATE);
            // Calendar months are 0-based and NET_TIME months are 1-based, hence the +1 here and
            // for endTime.
            startTime.dwMonth = cal.get(Calendar.MONTH) + 1;
            startTime.dwYear = cal.get(Calendar.YEAR);
            cal.add(Calendar.HOUR, 1);
            NET_TIME endTime = new NET_TIME();
            endTime.dwSecond = cal.get(Calendar.SECOND);
            endTime.dwMinute = cal.get(Calendar.MINUTE);
            endTime.dwHour = cal.get(Calendar.HOUR_OF_DAY);
            endTime.dwDay = cal.get(Calendar.DATE);
            endTime.dwMonth = cal.get(Calendar.MONTH) + 1;
            endTime.dwYear = cal.get(Calendar.YEAR);
            Log.d(TAG, "Trying to start playback in channel: " + channel + ", device channel: " + xChannel.getChannelNumber());
            Log.d(TAG, "Channel name: " + xChannel.getChannelName());
            Log.d(TAG, "Starting time: " + startTime.toString() + ", ending time: " + endTime.toString());
            xChannel.setRecordHandler(INetSDK.StartPlayBackByTime(getSessionID(), xChannel.getChannelNumber(), startTime, endTime, new DownloadCallBack(), new RecordDataCallback(xChannel), new CB_fRealPlayDisConnect() {
                @Override
                public void invoke(long lRealHandle, int dwDataType) {

                }
            }, 0));
            if (xChannel.getRecordHandler() == 0) {
                throw new RecordPlayException(DeviceCallback.UNKNOWN_ERROR);
            }
            if (xChannel.getRecordPort() == -1) {
                xChannel.setRecordPort(IPlaySDK.PLAYGetFreePort());
            }
            boolean open = IPlaySDK.PLAYOpenStream(xChannel.getRecordPort(), null, 0, 1024 * 100 * 1000) != 0;
            // Stream open mode 1 is set on the record port before play; the live path does not set
            // it.
            IPlaySDK.PLAYSetStreamOpenMode(xChannel.getRecordPort(), 1);

            if (!open) {
                throw new RecordPlayException(DeviceCallback.UNKNOWN_ERROR);
            }
            open = IPlaySDK.PLAYPlay(xChannel.getRecordPort(), xChannel.getChannelRecordSurface()) != 0;

            if (open) {
                if (audio && IPlaySDK.PLAYPlaySoundShare(xChannel.getRecordPort()) == 0) {
                    IPlaySDK.PLAYStop(xChannel.getRecordPort());
                    IPlaySDK.PLAYCloseStream(xChannel.getRecordPort());
                    throw new RecordPlayException(DeviceCallback.UNKNOWN_ERROR);
                }
                setPlayingStatus(PlayingStatus.PLAYING_RECORD);
                xChannel.setPlayingStatus(PlayingStatus.PLAYING_RECORD);
                Log.d(TAG, "Calling onPlayRecord successfully");
                if (getDeviceCallback() != null) {
                    getDeviceCallback().onPlayRecord(channel, record, true, DeviceCallback.NO_ERROR);
                }
            } else {
                IPlaySDK.PLAYCloseStream(xChannel.getRecordPort());
                throw new RecordPlayException(DeviceCallback.UNKNOWN_ERROR);
            }
        } catch (RecordPlayException e) {
            stopPlayback(channel);
            if (getDeviceCallback() != null) {
                getDeviceCallback().onPlayRecord(channel, record, false, DeviceCallback.UNKNOWN_ERROR);
            }
        }
    }

    /**
     * Pauses both the network playback and the local PlaySDK port. The status becomes
     * PAUSED_RECORD only when both calls succeed, with PLAYPause returning 1. Otherwise, and when
     * no playback handle exists, onPauseRecord reports false.
     */
    @Override
    public void pauseRecord(@NonNull final Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }
        if (!(channel instanceof XSecChannel) || !isDeviceLoggedIn()) {
            return;
        }
        final XSecChannel xChannel = (XSecChannel) channel;
        Thread pauseThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (xChannel.getRecordHandler() == 0) {
                    if (getDeviceCallback() != null) {
                        getDeviceCallback().onPauseRecord(channel, false);
                    }
                    return;
                }
                if (INetSDK.PausePlayBack(xChannel.getRecordHandler(), true)) {
                    if (IPlaySDK.PLAYPause(xChannel.getRecordPort(), (short) 1) == 1) {
                        xChannel.setPlayingStatus(PlayingStatus.PAUSED_RECORD);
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
        });
        pauseThread.start();
    }

    /**
     * Mirror of pauseRecord with the pause flags cleared. It sets PLAYING_RECORD and reports true
     * only when both the network resume and the port resume succeed.
     */
    @Override
    public void resumeRecord(@NonNull final Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }
        if (!(channel instanceof XSecChannel) || !isDeviceLoggedIn()) {
            return;
        }
        final XSecChannel xChannel = (XSecChannel) channel;
        Thread resumeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (xChannel.getRecordHandler() == 0) {
                    if (getDeviceCallback() != null) {
                        getDeviceCallback().onResumeRecord(channel, false);
                    }
                    return;
                }
                if (INetSDK.PausePlayBack(xChannel.getRecordHandler(), false)) {
                    if (IPlaySDK.PLAYPause(xChannel.getRecordPort(), (short) 0) == 1) {
                        xChannel.setPlayingStatus(PlayingStatus.PLAYING_RECORD);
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
        });
        resumeThread.start();
    }


    /**
     * Stops decoding and sound, resets buffers 1 and 3, and closes the stream on the live or
     * record port. The port is then set to -1 so the next play allocates a new one and the data
     * callbacks stop feeding it. It does nothing when logged out.
     */
    private void closePort(boolean live, @NonNull Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }
        if (!(channel instanceof XSecChannel) || !isDeviceLoggedIn()) {
            return;
        }
        XSecChannel xChannel = (XSecChannel) channel;
        int port = live ? xChannel.getLivePort() : xChannel.getRecordPort();
        IPlaySDK.PLAYStop(port);
        IPlaySDK.PLAYStopSoundShare(port);
        IPlaySDK.PLAYResetBuffer(port, 1);
        IPlaySDK.PLAYResetBuffer(port, 3);
        IPlaySDK.PLAYCloseStream(port);
        if (live) {
            xChannel.setLivePort(-1);
        } else {
            xChannel.setRecordPort(-1);
        }
    }

    /**
     * The port is closed before the real-play session ends, so no new data is decoded during
     * shutdown. The handle is cleared and success is reported only when StopRealPlayEx returns
     * true. A false return reports nothing, while an exception reports false. The device status is
     * then recomputed from the remaining channels.
     */
    @Override
    public void stop(@NonNull Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }
        if (!(channel instanceof XSecChannel) || !isDeviceLoggedIn()) {
            return;
        }
        XSecChannel xChannel = (XSecChannel) channel;
        if (xChannel.getLiveHandler() == 0) {
            return;
        }
        closePort(true, channel);
        try {
            if (INetSDK.StopRealPlayEx(xChannel.getLiveHandler())) {
                xChannel.setLiveHandler(0);
                xChannel.setPlayingStatus(PlayingStatus.NONE);
                setPlayingStatus(checkPlaying());
                if (getDeviceCallback() != null) {
                    getDeviceCallback().onStopChannel(channel, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (getDeviceCallback() != null) {
                getDeviceCallback().onStopChannel(channel, false);
            }
        }
    }


    @Override
    public void requestLiveCapture(@NonNull final Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }
        if (!(channel instanceof XSecChannel) || !isDeviceLoggedIn()) {
            return;
        }
        Thread captureThread = new Thread(new Runnable() {
            @Override
            public void run() {
                SNAP_PARAMS params = new SNAP_PARAMS();
                params.Channel = channel.getChannelNumber();
                params.Quality = 1;
                params.ImageSize = 0;
                params.mode = 0;
                params.CmdSerial = channel.getChannelIndex();
                INetSDK.SetSnapRevCallBack(new SnapCallback());
                INetSDK.SnapPicture(getSessionID(), params);
            }
        });
        captureThread.start();
    }

    /**
     * Unlike stop(), the record port is closed after the session ends and whether or not
     * StopPlayBack succeeded. The device status is then recomputed from the remaining channels.
     */
    @Override
    public void stopPlayback(@NonNull Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }
        if (!(channel instanceof XSecChannel) || !isDeviceLoggedIn()) {
            return;
        }
        XSecChannel xChannel = (XSecChannel) channel;
        if (xChannel.getRecordHandler() == 0) {
            return;
        }
        try {
            if (INetSDK.StopPlayBack(xChannel.getRecordHandler())) {
                xChannel.setRecordHandler(0);
                xChannel.setPlayingStatus(PlayingStatus.NONE);
                if (getDeviceCallback() != null) {
                    getDeviceCallback().onStopRecord(channel, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closePort(false, channel);
        setPlayingStatus(checkPlaying());
    }


    /**
     * Stops live and recorded playback on every channel. onStopAll always reports true, whatever
     * the per-channel results were.
     */
    @Override
    public void stopAllChannels() {
        if (!sdkInitialized) {
            initSDK();
        }
        if (!isDeviceLoggedIn()) {
            return;
        }
        for (int i = 0; i < getChannelList().size(); i++) {
            stop(getChannelList().get(i));
            stopPlayback(getChannelList().get(i));
        }
        setPlayingStatus(PlayingStatus.NONE);
        if (getDeviceCallback() != null) {
            getDeviceCallback().onStopAll(true);
        }
    }

    /**
     * Returns true when already logged out. It releases the local port before logout. On logout
     * failure it returns false and keeps the session ID and login status.
     */
    @Override
    public boolean disconnect() {
        if (!sdkInitialized) {
            initSDK();
        }
        if (!isDeviceLoggedIn()) {
            return true;
        }
        stopAllChannels();
        if (mP2PPort != 0) {
            DahuaP2P.deletePort(mP2PPort);
            mP2PPort = 0;
        }
        if (INetSDK.Logout(getSessionID())) {
            setSessionID(0);
            setLoginStatus(LoginStatus.NOT_LOGGED_IN);
            return true;
        }
        return false;
    }

    @Override
    public void simpleLogin(@NonNull final String serialNumber, final int port, @NonNull final String username, @NonNull final String password, @NonNull final LoginCallback callback) {
        if (!sdkInitialized) {
            initSDK();
        }
        Thread simpleLoginThread = new Thread(new Runnable() {
            public void run() {
                if (!initSDK()) {
                    callback.onLoginCompleted(XSecurityDevice.this, false, getBrandOrdinal(), LoginCallback.ERROR_SDK);
                    return;
                }
                NET_DEVICEINFO netDeviceInfo = new NET_DEVICEINFO();
                Integer rError = new Integer(0);
                String address = serialNumber;
                int loginPort = port;
                if (Utils.isSerialNumber(address)) {
                    loginPort = DahuaP2P.getLocalPort(serialNumber);
                    if (loginPort <= 0) {
                        callback.onLoginCompleted(XSecurityDevice.this, false, getBrandOrdinal(), LoginCallback.ERROR_CODE_CONNECTION);
                        return;
                    }
                    address = "127.0.0.1";
                }
                long loginID = INetSDK.LoginEx(address, loginPort, username, password, Utils.isSerialNumber(serialNumber) ? 19 : 20, null, netDeviceInfo, rError);
                if (loginID != 0) {
                    callback.onLoginCompleted(XSecurityDevice.this, true, getBrandOrdinal(), -1);
                    INetSDK.Logout(loginID);
                } else {
                    callback.onLoginCompleted(XSecurityDevice.this, false, getBrandOrdinal(), getLoginCallbackErrorCode(rError));
                }
                if (Utils.isSerialNumber(serialNumber)) {
                    DahuaP2P.deletePort(loginPort);
                }
            }
        });
        simpleLoginThread.start();
    }


    /**
     * The port is chosen by the device-wide playing status, not the channel's. Recorded playback
     * uses the record port, and anything else uses the live port.
     */
    @Override
    public void enableAudio(@NonNull Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }
        if (!(channel instanceof XSecChannel) || !isDeviceLoggedIn()) {
            return;
        }
        XSecChannel xChannel = (XSecChannel) channel;
        if (getPlayingStatus() == PlayingStatus.PLAYING_RECORD) {
            IPlaySDK.PLAYPlaySoundShare(xChannel.getRecordPort());
        } else {
            IPlaySDK.PLAYPlaySoundShare(xChannel.getLivePort());
        }
    }

    @Override
    public void disableAudio(@NonNull Channel channel) {
        if (!sdkInitialized) {
            initSDK();
        }
        if (!(channel instanceof XSecChannel) || !isDeviceLoggedIn()) {
            return;
        }
        XSecChannel xChannel = (XSecChannel) channel;
        if (getPlayingStatus() == PlayingStatus.PLAYING_RECORD) {
            IPlaySDK.PLAYStopSoundShare(xChannel.getRecordPort());
        } else {
            IPlaySDK.PLAYStopSoundShare(xChannel.getLivePort());
        }
    }

    /**
     * The first channel with any active handle decides the result, and a live handle wins within
     * that channel. Example: channel 0 recording with channel 1 live returns PLAYING_RECORD.
     */
    @Override
    @NonNull
    public PlayingStatus checkPlaying() {
        if (!sdkInitialized) {
            initSDK();
        }
        for (Channel c : getChannelList()) {
            if (c.getLiveHandler() != 0) {
                return PlayingStatus.PLAYING_LIVE;
            } else if (c.getRecordHandler() != 0) {
                return PlayingStatus.PLAYING_RECORD;
            }
        }
        return PlayingStatus.NONE;
    }

    /**
     * Tries the local address first and falls back to the external one. It returns 0 and stores
     * the session on success, or the last SDK error code when both fail.
     */
    @Override
    public int login() {
        if (!sdkInitialized) {
            initSDK();
        }
        deviceInfo = new NET_DEVICEINFO();
        mLoginError = new Integer(0);
        Log.i(TAG, "Trying to log in with the primary address");
        long lResult = tryLogin(getLocalAddress(), getLocalPort(), getUsername(), getPassword());
        if (lResult == 0) {
            Log.i(TAG, "Login failed with primary address, trying to log in with the secondary address");
            lResult = tryLogin(getExternalAddress(), getExternalPort(), getUsername(), getPassword());
        }
        if (lResult == 0) {
            Log.e(TAG, "Error while trying to log in with both primary and secondary address");
            return mLoginError;
        }
        setSessionID(lResult);
        setLoginStatus(LoginStatus.LOGGED_IN);
        return 0;
    }

    private long tryLogin(String address, int port, String username, String password) {
        if (!sdkInitialized) {
            initSDK();
        }
        if (Utils.isSerialNumber(address)) {
            int local = DahuaP2P.getLocalPort(address);
            if (local > 0) {
                mP2PPort = local;
                long loginID = INetSDK.LoginEx("127.0.0.1", mP2PPort, username, password, 19, null, deviceInfo, mLoginError);
                if (loginID == 0) {
                    DahuaP2P.deletePort(mP2PPort);
                    mP2PPort = 0;
                }
                return loginID;
            }
            mLoginError = new Integer(9); // No relay to the device: the SDK's "connection failed"
        } else {
            return INetSDK.LoginEx(address, port, username, password, 20, null, deviceInfo, mLoginError);
        }
        return 0;
    }


    @Override
    public int getBrandOrdinal() {
        return Brand.XSECURITY.ordinal();
    }

    @Override
    @NonNull
    public Brand getBrand() {
        return Brand.XSECURITY;
    }

    /**
     * Returns the saved file path, or an empty string on any failure. The file name is appended
     * directly to saveToDir, so the directory string must end with a separator. mkdir creates only
     * the last directory level. A shot taken within the same second replaces the earlier file.
     */
    @Override
    @NonNull
    public String saveScreenShot(@NonNull Channel channel, boolean live, @NonNull String saveToDir) {
        try {
            if (!sdkInitialized) {
                initSDK();
            }
            if (!(channel instanceof XSecChannel) || !isDeviceLoggedIn()) {
                throw new ScreenshotException();
            }
            XSecChannel xChannel = (XSecChannel) channel;
            File dirFile = new File(saveToDir);
            if (!dirFile.exists()) {
                if (!dirFile.mkdir()) {
                    throw new ScreenshotException();
                }
            }
            String path = saveToDir + new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date()) + ".jpg";
            File pic = new File(path);
            if (pic.exists()) {
                pic.delete();
            }
            try {
                if (!pic.createNewFile()) {
                    throw new ScreenshotException();
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ScreenshotException();
            }
            if (IPlaySDK.PLAYCatchPicEx(live ? xChannel.getLivePort() : xChannel.getRecordPort(), path, 1) == 0) {
                throw new ScreenshotException();
            }
            return path;
        } catch (ScreenshotException e) {
            return "";
        }
    }

    @Override
    public int getLoginCallbackErrorCode(int errorCode) {
        int errorCodeGeneric;
        switch (errorCode) {
            case 1:
                errorCodeGeneric = LoginCallback.ERROR_CODE_PASSWORD;
                break;
            case 2:
                errorCodeGeneric = LoginCallback.ERROR_CODE_USERNAME;
                break;
            case 3:
                errorCodeGeneric = LoginCallback.ERROR_CODE_RECEIVE_TIMEOUT;
                break;
            case 4:
                errorCodeGeneric = LoginCallback.ERROR_CODE_RE_LOGIN;
                break;
            case 5:
                errorCodeGeneric = LoginCallback.ERROR_CODE_LOCKED;
                break;
            case 6:
                errorCodeGeneric = LoginCallback.ERROR_CODE_BLACK_LIST;
                break;
            case 7:
                errorCodeGeneric = LoginCallback.ERROR_CODE_DEVICE_BUSY;
                break;
            case 10:
                errorCodeGeneric = LoginCallback.ERROR_CODE_MAX_USER_NUM;
                break;
            default:
                errorCodeGeneric = LoginCallback.ERROR_CODE_CONNECTION;
                break;
        }
        return errorCodeGeneric;
    }

    /**
     * Every channel is reported as PTZ-capable, zero channels included, although PT and zoom
     * ignore zero channels.
     */
    @Override
    public boolean hasPTZ(@NonNull Channel channel) {
        return true;
    }

    @Override
    public void startFishEye(@NonNull Channel channel) {
    }

    @Override
    public void stopFishEye(@NonNull Channel channel) {
    }


    /**
     * Callback invoked by the SDK when a device disconnects.
     */
    public static class DeviceDisConnect implements CB_fDisConnect {
        /**
         * Registered with the SDK by initSDK; disconnect notices are received and ignored.
         */
        public void invoke(long lLoginID, String pchDVRIP, int nDVRPort) {
        }
    }

    /**
     * Surface callback to handle setup/destruction of the surface when it's created/changed.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        /**
         * Channel whose live or record port is bound to this surface.
         */
        private XSecChannel mChannel;
        /**
         * Holds the result of the last InitSurface or UinitSurface call on this surface.
         */
        private boolean mInitiated = false;
        /**
         * True selects the live port and live surface; false selects the record port and record
         * surface.
         */
        private boolean mReal;

        SurfaceCallback(@NonNull XSecChannel channel, boolean real) {
            super();
            mChannel = channel;
            mReal = real;
        }

        public void surfaceCreated(SurfaceHolder holder) {
            mInitiated = IPlaySDK.InitSurface(mReal ? mChannel.getLivePort() : mChannel.getRecordPort(), mReal ? mChannel.getChannelLiveSurface() : mChannel.getChannelRecordSurface()) == 1;
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Skips rebinding while no port is allocated; PLAYPlay binds the surface when playback
            // starts later.
            int port = mReal ? mChannel.getLivePort() : mChannel.getRecordPort();
            if (port == -1) {
                return;
            }
            if (mInitiated) {
                mInitiated = IPlaySDK.UinitSurface(mReal ? mChannel.getLivePort() : mChannel.getRecordPort()) == 0;
            }
            // The surface is released and rebound before the new size is passed to the port, so
            // rendering follows the resized view.
            mInitiated = IPlaySDK.InitSurface(mReal ? mChannel.getLivePort() : mChannel.getRecordPort(), mReal ? mChannel.getChannelLiveSurface() : mChannel.getChannelRecordSurface()) == 1;
            IPlaySDK.PLAYViewResolutionChanged(mReal ? mChannel.getLivePort() : mChannel.getRecordPort(), width, height, 0);
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            mInitiated = IPlaySDK.UinitSurface(mReal ? mChannel.getLivePort() : mChannel.getRecordPort()) == 0;
        }
    }

    public class DownloadCallBack implements CB_fDownLoadPosCallBack {
        /**
         * Passed to StartPlayBackByTime; download position updates are ignored.
         */
        public void invoke(long arg0, int arg1, int arg2) {

        }
    }

    /**
     * Receives snapshot pictures and hands them to the device callback.
     */
    private class SnapCallback implements CB_fSnapRev {
        PlayingStatus playingType = PlayingStatus.NONE;

        /**
         * CmdSerial carries the channel index set in requestLiveCapture, which routes the picture
         * back to its channel. Indexes outside the channel list are ignored. The whole buffer is
         * decoded, and the Bitmap may be null if decoding fails.
         */
        @Override
        public void invoke(long lLoginId, byte[] pBuf, int RevLen, int EncodeType, int CmdSerial) {
            if (CmdSerial >= 0 && CmdSerial < getChannelList().size()) {
                Bitmap bmp = BitmapFactory.decodeByteArray(pBuf, 0, pBuf.length);
                if (getDeviceCallback() != null) {
                    getDeviceCallback().onCaptureReceived(getChannelList().get(CmdSerial), bmp);
                }
            }
        }
    }

    /**
     * Inner class to hold a reference to the current channel.
     */
    public class LiveDataCallback implements CB_fRealDataCallBackEx {

        /**
         * Channel whose live port receives the stream data.
         */
        private XSecChannel mChannel;

        LiveDataCallback(@NonNull XSecChannel channel) {
            mChannel = channel;
        }

        /**
         * Data is dropped while the live surface is invalid or no port is allocated, for example
         * after closePort. This keeps the PlaySDK from being fed on a closed port.
         */
        public void invoke(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize, int param) {
            if (mChannel.getChannelLiveSurface().getHolder().getSurface().isValid()) {
                if (mChannel.getLivePort() != -1) {
                    IPlaySDK.PLAYInputData(mChannel.getLivePort(), pBuffer, pBuffer.length);
                }
            }
        }
    }

    /**
     * Inner class to hold a reference to the current channel.
     */
    public class RecordDataCallback implements CB_fDataCallBack {

        /**
         * Channel whose record port receives the playback data.
         */
        private XSecChannel mChannel;

        RecordDataCallback(@NonNull XSecChannel channel) {
            mChannel = channel;
        }

        /**
         * Only data type 0 reaches the decoder, and only when the record surface is valid and a
         * port is allocated. It returns the PLAYInputData result, or 0 when the data is skipped.
         */
        public int invoke(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize) {
            if (dwDataType == 0) {
                int result = 0;
                if (mChannel.getChannelRecordSurface().getHolder().getSurface().isValid() && mChannel.getRecordPort() != -1) {
                    result = IPlaySDK.PLAYInputData(mChannel.getRecordPort(), pBuffer, dwBufSize);
                }
                return result;
            }
            return 0;
        }
    }

}
