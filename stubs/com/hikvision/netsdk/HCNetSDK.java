/*
 * Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk), which no registry serves: only the members that
 * SafireDevice calls. It answers for the "hikvision" devices of stubs/devices.properties (simulated.SimulatedDevices):
 * logins, channels, live and playback streams (simulated.SimulatedStream), captures, record searches and PTZ are
 * computed from what the caller passes and from that file. It opens no connection. What a device is told to do is
 * written to the log (tag "HCNetSDK").
 */
package com.hikvision.netsdk;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import simulated.SimulatedDevices;
import simulated.SimulatedStream;

public class HCNetSDK {

    private static final String TAG = "HCNetSDK";
    private static final String SDK = "hikvision";

    /* Error codes of NET_DVR_GetLastError */
    private static final int NET_DVR_NOERROR = 0;
    private static final int NET_DVR_PASSWORD_ERROR = 1;
    private static final int NET_DVR_NOINIT = 3;
    private static final int NET_DVR_CHANNEL_ERROR = 4;
    private static final int NET_DVR_NETWORK_FAIL_CONNECT = 7;
    private static final int NET_DVR_ORDER_ERROR = 12;
    private static final int NET_DVR_PARAMETER_ERROR = 17;
    private static final int NET_DVR_NOENOUGH_BUF = 43;
    private static final int NET_DVR_USERNOTEXIST = 47;

    /* Status of NET_DVR_FindNextFile_V30 */
    private static final int NET_DVR_FILE_SUCCESS = 1000;
    private static final int NET_DVR_FILE_NOFIND = 1001;
    private static final int NET_DVR_ISFINDING = 1002;
    private static final int NET_DVR_NOMOREFILE = 1003;

    /** Number of the first IP channel of these devices (analog channels are numbered from 1). */
    private static final int IP_CHANNEL_START = 33;
    /** Time between the start of a stream and its header, as a connection takes. */
    private static final long CONNECT_DELAY_MS = 200;
    /** Time a search takes the recorder before it lists its files, as a search of its disk takes. */
    private static final long SEARCH_DELAY_MS = 700;
    /** Time a PTZ command takes to reach the camera and be answered. */
    private static final long PTZ_DELAY_MS = 50;
    /** Resolution codes of the compression configuration, with their picture sizes. */
    private static final int[][] RESOLUTIONS = {{1, 352, 288}, {2, 176, 144}, {3, 704, 576}, {16, 640, 480},
            {19, 1280, 720}, {27, 1920, 1080}};

    private static HCNetSDK sInstance;

    private boolean mInitialized;
    private final ThreadLocal<Integer> mLastError = new ThreadLocal<>();
    private final Map<Integer, SimulatedDevices.Device> mSessions = new HashMap<>();
    private final Map<Integer, Stream> mLive = new HashMap<>();
    private final Map<Integer, Stream> mPlayback = new HashMap<>();
    private final Map<Integer, Search> mSearches = new HashMap<>();

    /** A live or playback stream of a session. */
    private static final class Stream {
        int session;
        int channel;
        boolean zero;
        /** The sub stream (bit 31 of lLinkMode). */
        boolean sub;
        boolean started;
        long start;
        SimulatedStream stream;
        RealPlayCallBack live;
        PlaybackCallBack playback;
    }

    /** A record search: the files found and the next one to hand out. */
    private static final class Search {
        final List<long[]> files = new ArrayList<>();
        int channel;
        int next;
        long ready;
    }

    public static synchronized HCNetSDK getInstance() {
        if (sInstance == null) {
            sInstance = new HCNetSDK();
        }
        return sInstance;
    }

    public synchronized boolean NET_DVR_Init() {
        mInitialized = true;
        return ok();
    }

    public int NET_DVR_GetLastError() {
        Integer error = mLastError.get();
        return error == null ? NET_DVR_NOERROR : error;
    }

    /**
     * The callback is not kept, so this stub never reports an exception, unlike the SDK, which
     * calls it on events such as a lost connection.
     */
    public synchronized boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
        return mInitialized ? ok() : fail(NET_DVR_NOINIT);
    }

    public synchronized int NET_DVR_Login_V30(String ip, int port, String user, String password, NET_DVR_DEVICEINFO_V30 info) {
        if (!mInitialized) {
            return failInt(NET_DVR_NOINIT);
        }
        SimulatedDevices.Device device = SimulatedDevices.find(SDK, ip, port);
        if (device == null) {
            return failInt(NET_DVR_NETWORK_FAIL_CONNECT);
        }
        if (!device.user().equals(user)) {
            return failInt(NET_DVR_USERNOTEXIST);
        }
        if (!device.password().equals(password)) {
            return failInt(NET_DVR_PASSWORD_ERROR);
        }
        if (info != null) {
            info.byChanNum = (byte) analogChannels(device);
            info.byIPChanNum = (short) ipChannels(device);
            info.byZeroChanNum = (byte) device.zeroChannels();
        }
        int userId = freeKey(mSessions);
        mSessions.put(userId, device);
        Log.i(TAG, device.id + ": login " + user + " as user " + userId);
        ok();
        return userId;
    }

    public synchronized boolean NET_DVR_Logout_V30(int userId) {
        if (mSessions.remove(userId) == null) {
            return fail(NET_DVR_USERNOTEXIST);
        }
        //the session's streams end with it
        for (Map<Integer, Stream> streams : java.util.Arrays.asList(mLive, mPlayback)) {
            for (Stream s : new ArrayList<>(streams.values())) {
                if (s.session == userId) {
                    if (s.stream != null) {
                        s.stream.stop();
                    }
                    streams.values().remove(s);
                }
            }
        }
        return ok();
    }

    /** Answers the configurations 1060 (IPPARACFG_V31), 1002 (PICCFG_V30) and 1040 (COMPRESSIONCFG_V30). */
    public synchronized boolean NET_DVR_GetDVRConfig(int userId, int command, int channel, NET_DVR_CONFIG config) {
        SimulatedDevices.Device device = mSessions.get(userId);
        if (device == null) {
            return fail(NET_DVR_USERNOTEXIST);
        }
        if (command == 1060 && config instanceof NET_DVR_IPPARACFG_V31) {
            NET_DVR_IPPARACFG_V31 ip = (NET_DVR_IPPARACFG_V31) config;
            for (int i = 0; i < ip.byAnalogChanEnable.length; i++) {
                ip.byAnalogChanEnable[i] = (byte) (i < analogChannels(device) ? 1 : 0);
            }
            for (int i = 0; i < ip.struIPChanInfo.length; i++) {
                ip.struIPChanInfo[i].byEnable = (byte) (i < ipChannels(device) ? 1 : 0);
            }
            return ok();
        }
        int camera = camera(device, channel);
        if (camera == 0) {
            return fail(NET_DVR_CHANNEL_ERROR);
        }
        if (command == 1002 && config instanceof NET_DVR_PICCFG_V30) {
            NET_DVR_PICCFG_V30 pic = (NET_DVR_PICCFG_V30) config;
            byte[] name = device.channelName(camera).getBytes(StandardCharsets.UTF_8);
            java.util.Arrays.fill(pic.sChanName, (byte) 0);
            System.arraycopy(name, 0, pic.sChanName, 0, Math.min(name.length, pic.sChanName.length));
            return ok();
        }
        if (command == 1040 && config instanceof NET_DVR_COMPRESSIONCFG_V30) {
            NET_DVR_COMPRESSIONCFG_V30 compression = (NET_DVR_COMPRESSIONCFG_V30) config;
            compression.struNormHighRecordPara.byResolution = resolution(device, false);
            compression.struEventRecordPara.byResolution = resolution(device, false);
            compression.struNetPara.byResolution = resolution(device, true);
            return ok();
        }
        // Any other command fails here with error 17, whereas the SDK answers many more
        // configurations.
        return fail(NET_DVR_PARAMETER_ERROR);
    }

    /** The resolution code of the main or sub stream's picture size, 0xff when the table has none. */
    private static byte resolution(SimulatedDevices.Device device, boolean sub) {
        byte resolution = (byte) 0xff;
        for (int[] r : RESOLUTIONS) {
            if (r[1] == device.width(sub) && r[2] == device.height(sub)) {
                resolution = (byte) r[0];
            }
        }
        return resolution;
    }

    /** Answers the encoding abilities of the channel named by {@code <VideoChannelNumber>} in the request. */
    public synchronized boolean NET_DVR_GetXMLAbility(int userId, int abilityType, byte[] in, int inLength, byte[] out, int outLength, INT_PTR status) {
        SimulatedDevices.Device device = mSessions.get(userId);
        if (device == null) {
            return fail(NET_DVR_USERNOTEXIST);
        }
        String request = new String(in, 0, inLength, StandardCharsets.UTF_8);
        int from = request.indexOf("<VideoChannelNumber>");
        int to = request.indexOf("</VideoChannelNumber>");
        if (abilityType != 8 || from < 0 || to < from) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        int channel = Integer.parseInt(request.substring(from + 20, to).trim());
        if (camera(device, channel) == 0) {
            return fail(NET_DVR_CHANNEL_ERROR);
        }
        String resolution = "<Resolution>" + device.width() + "*" + device.height() + "</Resolution>";
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><AudioVideoCompressInfo><VideoCompressInfo>"
                + "<ChannelList><ChannelEntry><ChannelNumber>" + channel + "</ChannelNumber>"
                + "<MainChannel>" + resolution + "</MainChannel>"
                + "<SubChannelList><SubChannelEntry>" + resolution + "</SubChannelEntry></SubChannelList>"
                + "</ChannelEntry></ChannelList></VideoCompressInfo></AudioVideoCompressInfo>").getBytes(StandardCharsets.UTF_8);
        if (reply.length > Math.min(outLength, out.length)) {
            return fail(NET_DVR_NOENOUGH_BUF);
        }
        System.arraycopy(reply, 0, out, 0, reply.length);
        return ok();
    }

    public synchronized int NET_DVR_RealPlay_V30(int userId, NET_DVR_CLIENTINFO info, RealPlayCallBack callBack, boolean blocked) {
        return startLive(userId, info, callBack, false);
    }

    public synchronized int NET_DVR_ZeroStartPlay(int userId, NET_DVR_CLIENTINFO info, RealPlayCallBack callBack, boolean blocked) {
        return startLive(userId, info, callBack, true);
    }

    public synchronized boolean NET_DVR_StopRealPlay(int handle) {
        return stopLive(handle, false);
    }

    public synchronized boolean NET_DVR_ZeroStopPlay(int handle) {
        return stopLive(handle, true);
    }

    /** Moves the camera of a live stream: commands 11/12 zoom, 21-28 pan and tilt; stop 0 starts, 1 stops. */
    public synchronized boolean NET_DVR_PTZControl(int realHandle, int command, int stop) {
        try {
            Thread.sleep(PTZ_DELAY_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Stream live = mLive.get(realHandle);
        boolean known = command == 11 || command == 12 || (command >= 21 && command <= 28);
        if (live == null || live.zero || !known || (stop != 0 && stop != 1)) {
            Log.i(TAG, "PTZ " + command + (stop == 0 ? " start" : " stop") + " refused on handle " + realHandle);
            return fail(live == null ? NET_DVR_ORDER_ERROR : NET_DVR_PARAMETER_ERROR);
        }
        Log.i(TAG, mSessions.get(live.session).id + " channel " + live.channel + ": PTZ " + command + (stop == 0 ? " start" : " stop"));
        return ok();
    }

    /** Writes a blank JPEG picture of the channel's size into {@code buffer}. */
    public synchronized boolean NET_DVR_CaptureJPEGPicture_NEW(int userId, int channel, NET_DVR_JPEGPARA para, byte[] buffer, int bufferSize, INT_PTR size) {
        SimulatedDevices.Device device = mSessions.get(userId);
        if (device == null) {
            return fail(NET_DVR_USERNOTEXIST);
        }
        if (camera(device, channel) == 0) {
            return fail(NET_DVR_CHANNEL_ERROR);
        }
        byte[] jpeg = SimulatedDevices.blankJpeg(device.width(), device.height());
        if (jpeg.length > Math.min(bufferSize, buffer.length)) {
            return fail(NET_DVR_NOENOUGH_BUF);
        }
        System.arraycopy(jpeg, 0, buffer, 0, jpeg.length);
        size.iValue = jpeg.length;
        return ok();
    }

    /** Starts a search of the channel's records that overlap the condition's times and have its file type (255: any). */
    public synchronized int NET_DVR_FindFile_V30(int userId, NET_DVR_FILECOND cond) {
        SimulatedDevices.Device device = mSessions.get(userId);
        if (device == null) {
            return failInt(NET_DVR_USERNOTEXIST);
        }
        int camera = camera(device, cond.lChannel);
        if (camera == 0) {
            return failInt(NET_DVR_CHANNEL_ERROR);
        }
        Search search = new Search();
        search.channel = cond.lChannel;
        search.ready = System.currentTimeMillis() + SEARCH_DELAY_MS;
        long from = millis(cond.struStartTime);
        long to = millis(cond.struStopTime);
        List<long[]> records = device.records(camera);
        for (int i = 0; i < records.size(); i++) {
            long[] r = records.get(i);
            int type = fileType(device, camera, i);
            if (r[1] >= from && r[0] <= to && (cond.dwFileType == 255 || cond.dwFileType == type)) {
                search.files.add(new long[]{r[0], r[1], type});
            }
        }
        int handle = freeKey(mSearches);
        mSearches.put(handle, search);
        ok();
        return handle;
    }

    /**
     * Fills {@code data} with the next file found: 1000, or 1002 (still searching) / 1001 (nothing found) / 1003 (no more)
     * leaving it blank.
     */
    public synchronized int NET_DVR_FindNextFile_V30(int handle, NET_DVR_FINDDATA_V30 data) {
        Search search = mSearches.get(handle);
        if (search == null) {
            return failInt(NET_DVR_PARAMETER_ERROR);
        }
        ok();
        if (System.currentTimeMillis() < search.ready) {
            return NET_DVR_ISFINDING;
        }
        if (search.next >= search.files.size()) {
            return search.files.isEmpty() ? NET_DVR_FILE_NOFIND : NET_DVR_NOMOREFILE;
        }
        long[] file = search.files.get(search.next++);
        time(file[0], data.struStartTime);
        time(file[1], data.struStopTime);
        data.byFileType = (byte) file[2];
        data.byLocked = 0;
        //about 512 kbit/s of recording
        data.dwFileSize = (int) ((file[1] - file[0]) / 1000 * 64 * 1024);
        byte[] name = String.format(Locale.US, "ch%02d_%s", search.channel,
                new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(file[0]))).getBytes(StandardCharsets.US_ASCII);
        java.util.Arrays.fill(data.sFileName, (byte) 0);
        System.arraycopy(name, 0, data.sFileName, 0, Math.min(name.length, data.sFileName.length));
        return NET_DVR_FILE_SUCCESS;
    }

    public synchronized boolean NET_DVR_FindClose_V30(int handle) {
        return mSearches.remove(handle) != null ? ok() : fail(NET_DVR_PARAMETER_ERROR);
    }

    /** Opens the playback of the channel from {@code start}; it starts with control code 1. */
    public synchronized int NET_DVR_PlayBackByTime(int userId, int channel, NET_DVR_TIME start, NET_DVR_TIME stop) {
        SimulatedDevices.Device device = mSessions.get(userId);
        if (device == null) {
            return failInt(NET_DVR_USERNOTEXIST);
        }
        int camera = camera(device, channel);
        if (camera == 0) {
            return failInt(NET_DVR_CHANNEL_ERROR);
        }
        long from = millis(start);
        List<long[]> records = device.records(camera, from, millis(stop));
        if (records.isEmpty()) {
            return failInt(NET_DVR_PARAMETER_ERROR);
        }
        Stream playback = new Stream();
        playback.session = userId;
        playback.channel = channel;
        playback.start = Math.max(from, records.get(0)[0]);
        int handle = freeKey(mPlayback);
        mPlayback.put(handle, playback);
        ok();
        return handle;
    }

    public synchronized boolean NET_DVR_SetPlayDataCallBack(int handle, PlaybackCallBack callBack) {
        Stream playback = mPlayback.get(handle);
        if (playback == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        playback.playback = callBack;
        return ok();
    }

    /** Controls a playback: 1 starts it, 3 pauses it, 4 restarts it after a pause. */
    public synchronized boolean NET_DVR_PlayBackControl_V40(int handle, int code, byte[] in, int inLength, NET_DVR_PLAYBACK_INFO out) {
        Stream playback = mPlayback.get(handle);
        if (playback == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        switch (code) {
            case 1:
                if (playback.started) {
                    return fail(NET_DVR_ORDER_ERROR);
                }
                start(handle, playback);
                break;
            case 3:
                if (!playback.started) {
                    return fail(NET_DVR_ORDER_ERROR);
                }
                playback.stream.pause();
                break;
            case 4:
                if (!playback.started) {
                    return fail(NET_DVR_ORDER_ERROR);
                }
                playback.stream.resume();
                break;
            // Other codes, such as the SDK's speed and position controls, fail here with error 17,
            // and out is never filled.
            default:
                return fail(NET_DVR_PARAMETER_ERROR);
        }
        Log.i(TAG, "Playback " + handle + ": control " + code);
        return ok();
    }

    public synchronized boolean NET_DVR_StopPlayBack(int handle) {
        Stream playback = mPlayback.remove(handle);
        if (playback == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        if (playback.stream != null) {
            playback.stream.stop();
        }
        return ok();
    }

    /**
     * Asks the resolve server at {@code server} for the address of the device named {@code name} (its "resolveName"
     * in the file). Only a server on this machine is asked.
     */
    public synchronized boolean NET_DVR_GetDVRIPByResolveSvr_EX(String server, short serverPort, String name, short nameLength, String serial, short serialLength, NET_DVR_RESOLVE_DEVICEINFO info) {
        if (!"127.0.0.1".equals(server) && !"localhost".equalsIgnoreCase(server)) {
            return fail(NET_DVR_NETWORK_FAIL_CONNECT);
        }
        SimulatedDevices.Device device = SimulatedDevices.findBy(SDK, "resolveName", name);
        if (device == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        byte[] ip = device.address().getBytes(StandardCharsets.US_ASCII);
        java.util.Arrays.fill(info.sGetIP, (byte) 0);
        System.arraycopy(ip, 0, info.sGetIP, 0, Math.min(ip.length, info.sGetIP.length));
        info.dwPort = device.port();
        return ok();
    }

    private int startLive(int userId, NET_DVR_CLIENTINFO info, RealPlayCallBack callBack, boolean zero) {
        SimulatedDevices.Device device = mSessions.get(userId);
        if (device == null) {
            return failInt(NET_DVR_USERNOTEXIST);
        }
        boolean valid = zero ? info.lChannel >= 1 && info.lChannel <= device.zeroChannels() : camera(device, info.lChannel) != 0;
        if (!valid) {
            return failInt(NET_DVR_CHANNEL_ERROR);
        }
        Stream live = new Stream();
        live.session = userId;
        live.channel = info.lChannel;
        live.zero = zero;
        live.sub = (info.lLinkMode & 0x80000000) != 0;
        live.live = callBack;
        live.start = System.currentTimeMillis();
        int handle = freeKey(mLive);
        mLive.put(handle, live);
        start(handle, live);
        ok();
        return handle;
    }

    private boolean stopLive(int handle, boolean zero) {
        Stream live = mLive.get(handle);
        if (live == null || live.zero != zero) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        mLive.remove(handle);
        live.stream.stop();
        return ok();
    }

    /** Starts sending the stream: a header giving the picture size, then blocks stamped with their time. */
    private void start(final int handle, final Stream s) {
        SimulatedDevices.Device device = mSessions.get(s.session);
        final byte[] header = (new String(SimulatedStream.HEADER, StandardCharsets.US_ASCII)
                + ";w=" + device.width(s.sub) + ";h=" + device.height(s.sub)).getBytes(StandardCharsets.US_ASCII);
        final SimulatedStream[] stream = new SimulatedStream[1];
        stream[0] = new SimulatedStream(new SimulatedStream.Listener() {
            @Override
            public void onHeader(byte[] ignored) {
                try {
                    Thread.sleep(CONNECT_DELAY_MS);
                } catch (InterruptedException e) {
                    return;
                }
                send(s, handle, 1, header);
            }

            @Override
            public void onData(byte[] ignored) {
                send(s, handle, 2, ("SIMFRAME;t=" + stream[0].position()).getBytes(StandardCharsets.US_ASCII));
            }
        }, s.start);
        s.stream = stream[0];
        s.started = true;
        s.stream.start();
    }

    private static void send(Stream s, int handle, int type, byte[] data) {
        if (!s.stream.isRunning()) {
            return;
        }
        if (s.live != null) {
            s.live.fRealDataCallBack(handle, type, data, data.length);
        } else if (s.playback != null) {
            s.playback.fPlayDataCallBack(handle, type, data, data.length);
        }
    }

    private static int ipChannels(SimulatedDevices.Device device) {
        return Math.min(device.getInt("ipChannels", 0), device.channels());
    }

    private static int analogChannels(SimulatedDevices.Device device) {
        return device.channels() - ipChannels(device);
    }

    /** The camera (1-based, as in the file) of a device channel number, or 0 if there is none. */
    private static int camera(SimulatedDevices.Device device, int channel) {
        if (channel >= 1 && channel <= analogChannels(device)) {
            return channel;
        }
        if (channel >= IP_CHANNEL_START && channel < IP_CHANNEL_START + ipChannels(device)) {
            return analogChannels(device) + channel - IP_CHANNEL_START + 1;
        }
        return 0;
    }

    /** File type of the camera's record {@code index}: "fileTypes.<camera>" or "fileTypes" of the file, else 0. */
    private static int fileType(SimulatedDevices.Device device, int camera, int index) {
        String types = device.get("fileTypes." + camera);
        if (types == null) {
            types = device.get("fileTypes");
        }
        String[] split = types == null ? new String[0] : types.split(",");
        return index < split.length ? Integer.parseInt(split[index].trim()) : 0;
    }

    private static long millis(NET_DVR_TIME time) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(time.dwYear, time.dwMonth - 1, time.dwDay, time.dwHour, time.dwMinute, time.dwSecond);
        return calendar.getTimeInMillis();
    }

    private static void time(long millis, NET_DVR_TIME time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        time.dwYear = calendar.get(Calendar.YEAR);
        time.dwMonth = calendar.get(Calendar.MONTH) + 1;
        time.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        time.dwMinute = calendar.get(Calendar.MINUTE);
        time.dwSecond = calendar.get(Calendar.SECOND);
    }

    /** The lowest handle not in use, as the SDK hands them out from 0. */
    private static int freeKey(Map<Integer, ?> map) {
        int key = 0;
        while (map.containsKey(key)) {
            key++;
        }
        return key;
    }

    private boolean ok() {
        mLastError.set(NET_DVR_NOERROR);
        return true;
    }

    private boolean fail(int error) {
        mLastError.set(error);
        return false;
    }

    private int failInt(int error) {
        mLastError.set(error);
        return -1;
    }
}
