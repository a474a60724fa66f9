/*
 * Stand-in for the Dahua NetSDK entry point com.company.NetSDK.INetSDK (X-Security devices), written from the calls of
 * XSecurityDevice. It answers for the "dahua" devices of stubs/devices.properties (read through
 * simulated.SimulatedDevices): login, channel configuration, live and playback streams (simulated.SimulatedStream),
 * record search, PTZ and snapshots. It opens no connection. The java.lang.Integer out-parameters are filled in place,
 * as the SDK's native code does (reflection: needs --add-opens java.base/java.lang=ALL-UNNAMED).
 */
package com.company.NetSDK;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import simulated.SimulatedActivity;
import simulated.SimulatedDevices;
import simulated.SimulatedStream;

public class INetSDK {

    /** Picture size codes of SDK_VIDEOENC_OPT.byImageSize, as width and height (the device class reads them so). */
    private static final int[][] IMAGE_SIZES = {{704, 576}, {352, 576}, {704, 288}, {320, 288}, {176, 144},
            {640, 480}, {320, 240}, {480, 480}, {160, 128}, {800, 592}, {1024, 768}, {1280, 800}, {1280, 1024},
            {1600, 1024}, {1600, 1600}, {1920, 1200}, {240, 192}, {1280, 720}, {1920, 1080}, {1280, 960},
            {1872, 1408}, {3774, 1408}, {2048, 1536}, {2432, 2050}, {1216, 1024}, {1408, 1024}, {3296, 2472},
            {2560, 1920}, {960, 576}, {960, 720}, {640, 360}, {320, 180}, {160, 90}};
    /** Login error codes, as the device class maps them (getLoginCallbackErrorCode). */
    private static final int ERROR_PASSWORD = 1, ERROR_USER = 2, ERROR_CONNECTION = 9;
    private static final String[] PTZ_NAMES = new String[36];

    static {
        PTZ_NAMES[0] = "up";
        PTZ_NAMES[1] = "down";
        PTZ_NAMES[2] = "left";
        PTZ_NAMES[3] = "right";
        PTZ_NAMES[4] = "zoom-in";
        PTZ_NAMES[5] = "zoom-out";
        PTZ_NAMES[32] = "up-left";
        PTZ_NAMES[33] = "up-right";
        PTZ_NAMES[34] = "down-left";
        PTZ_NAMES[35] = "down-right";
    }

    /** A live or playback stream of a login. */
    private static final class Stream implements SimulatedStream.Listener {
        final long handle, loginId;
        final int width, height;
        SimulatedStream sim;
        volatile CB_fRealDataCallBackEx live;
        volatile CB_fDataCallBack data;

        Stream(long handle, long loginId, int width, int height) {
            this.handle = handle;
            this.loginId = loginId;
            this.width = width;
            this.height = height;
        }

        @Override
        public void onHeader(byte[] header) {
            deliver(header);
        }

        /** Each block carries its picture size and time (millis) after a mark, so the player can show both. */
        @Override
        public void onData(byte[] block) {
            byte[] frame = block.clone();
            ByteBuffer.wrap(frame).put("SIMF".getBytes()).putInt(width).putInt(height).putLong(sim.position());
            deliver(frame);
        }

        private void deliver(byte[] buf) {
            CB_fRealDataCallBackEx l = live;
            CB_fDataCallBack d = data;
            if (l != null) l.invoke(handle, 0, buf, buf.length, 1);
            if (d != null) d.invoke(handle, 0, buf, buf.length);
        }
    }

    private static final AtomicLong sNextHandle = new AtomicLong(1000);
    private static final Map<Long, SimulatedDevices.Device> sLogins = new ConcurrentHashMap<>();
    private static final Map<Long, Stream> sStreams = new ConcurrentHashMap<>();
    private static volatile CB_fSnapRev sSnapCallback;

    /**
     * Loads no native library, unlike the SDK's LoadLibrarys.
     */
    public static void LoadLibrarys() {
    }

    /**
     * The disconnect callback is ignored, so a lost connection is never reported, unlike the SDK.
     */
    public static boolean Init(CB_fDisConnect cbDisConnect) {
        return true;
    }

    /**
     * Wait time and tries are ignored; no call here waits or retries.
     */
    public static void SetConnectTime(int nWaitTime, int nTryTimes) {
    }

    public static void SetSnapRevCallBack(CB_fSnapRev cbSnapRev) {
        sSnapCallback = cbSnapRev;
    }

    /**
     * Fills only byChanNum of the device info, where the SDK fills the whole structure; nSpecCap
     * and pCapParam are ignored.
     */
    public static long LoginEx(String pchDVRIP, int wDVRPort, String pchUserName, String pchPassword, int nSpecCap,
                               Object pCapParam, NET_DEVICEINFO lpDeviceInfo, Integer error) {
        SimulatedDevices.Device d = SimulatedDevices.find("dahua", pchDVRIP, wDVRPort);
        int code = d == null ? ERROR_CONNECTION : !d.user().equals(pchUserName) ? ERROR_USER
                : !d.password().equals(pchPassword) ? ERROR_PASSWORD : 0;
        setInteger(error, code);
        if (code != 0) {
            return 0;
        }
        lpDeviceInfo.byChanNum = (byte) d.channels();
        long id = sNextHandle.incrementAndGet();
        sLogins.put(id, d);
        return id;
    }

    public static boolean Logout(long lLoginID) {
        for (Stream s : sStreams.values()) {
            if (s.loginId == lLoginID) stopStream(s.handle);
        }
        return sLogins.remove(lLoginID) != null;
    }

    /**
     * Answers only system type 257, and ignores waittime.
     */
    public static boolean QuerySystemInfo(long lLoginID, int nSystemType, Object pSysInfoBuffer, int waittime) {
        SimulatedDevices.Device d = sLogins.get(lLoginID);
        if (d == null || nSystemType != 257 || !(pSysInfoBuffer instanceof SDK_MULTIPLAY_EN)) {
            return false;
        }
        ((SDK_MULTIPLAY_EN) pSysInfoBuffer).nEnable = d.zeroChannels() > 0 ? 1 : 0;
        return true;
    }

    /** Command 3: channel configurations (name, main and assistant stream size), of one channel or of all (-1). */
    public static boolean GetDevConfig(long lLoginID, int dwCommand, int lChannel, Object[] lpOutBuffer,
                                       Integer lpBytesReturned, int waittime) {
        SimulatedDevices.Device d = sLogins.get(lLoginID);
        if (d == null || dwCommand != 3 || lChannel < -1 || lChannel >= d.channels()) {
            return false;
        }
        int count = 0;
        for (int i = 0; i < lpOutBuffer.length && (lChannel == -1 ? i < d.channels() : i < 1); i++) {
            SDKDEV_CHANNEL_CFG cfg = (SDKDEV_CHANNEL_CFG) lpOutBuffer[i];
            int channel = lChannel == -1 ? i : lChannel;
            byte[] name = d.channelName(channel + 1).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            java.util.Arrays.fill(cfg.szChannelName, (byte) 0);
            System.arraycopy(name, 0, cfg.szChannelName, 0, Math.min(name.length, cfg.szChannelName.length));
            cfg.stMainVideoEncOpt[0].byImageSize = imageSize(d.width(), d.height());
            cfg.stAssiVideoEncOpt[0].byImageSize = imageSize(d.width(true), d.height(true));
            count++;
        }
        setInteger(lpBytesReturned, count);
        return true;
    }

    /** rType 1 plays the zero channel (channel 0 of a device that has one); 0 main and 3 sub stream of a channel. */
    public static long RealPlayEx(long lLoginID, int nChannelID, int rType) {
        SimulatedDevices.Device d = sLogins.get(lLoginID);
        boolean valid = d != null && (rType == 1 ? d.zeroChannels() > 0 && nChannelID == 0
                : (rType == 0 || rType == 3) && nChannelID >= 0 && nChannelID < d.channels());
        if (!valid) {
            return 0;
        }
        boolean sub = rType == 3;
        Stream s = new Stream(sNextHandle.incrementAndGet(), lLoginID, d.width(sub), d.height(sub));
        s.sim = new SimulatedStream(s, System.currentTimeMillis());
        sStreams.put(s.handle, s);
        return s.handle;
    }

    /** The stream starts sending to the callback once it is set. */
    public static boolean SetRealDataCallBackEx(long lRealHandle, CB_fRealDataCallBackEx cbRealData, int dwUser) {
        Stream s = sStreams.get(lRealHandle);
        if (s == null) {
            return false;
        }
        s.live = cbRealData;
        if (!s.sim.isRunning()) s.sim.start();
        return true;
    }

    public static boolean StopRealPlayEx(long lRealHandle) {
        return stopStream(lRealHandle);
    }

    /**
     * The speed parameters are ignored; only the command name and stop flag are recorded.
     */
    public static boolean SDKPTZControl(long lLoginID, int nChannelID, int dwPTZCommand, byte param1, byte param2,
                                        byte param3, boolean dwStop) {
        SimulatedDevices.Device d = sLogins.get(lLoginID);
        if (d == null || nChannelID < 0 || nChannelID >= d.channels() || dwPTZCommand < 0
                || dwPTZCommand >= PTZ_NAMES.length || PTZ_NAMES[dwPTZCommand] == null) {
            return false;
        }
        SimulatedActivity.set(d.id + ".ptz." + (nChannelID + 1), dwStop ? "stopped" : PTZ_NAMES[dwPTZCommand]);
        return true;
    }

    /** The recordings of the channel that overlap the window, in order, at most as many as the array holds. */
    public static boolean QueryRecordFile(long lLoginID, int nChannelId, int nRecordFileType, NET_TIME tmStart,
                                          NET_TIME tmEnd, String pchCardid, NET_RECORDFILE_INFO[] stFileInfo,
                                          Integer nFileCount, int waittime, boolean bTime) {
        SimulatedDevices.Device d = sLogins.get(lLoginID);
        if (d == null || nChannelId < 0 || nChannelId >= d.channels()) {
            setInteger(nFileCount, 0);
            return false;
        }
        List<long[]> records = d.records(nChannelId + 1, millis(tmStart), millis(tmEnd));
        int count = Math.min(records.size(), stFileInfo.length);
        for (int i = 0; i < count; i++) {
            NET_RECORDFILE_INFO info = stFileInfo[i];
            long[] r = records.get(i);
            setTime(info.starttime, r[0]);
            setTime(info.endtime, r[1]);
            info.ch = nChannelId;
            info.size = (int) ((r[1] - r[0]) / 1000 * 6400 / 1024); // KB, at the simulated stream's rate
            info.nRecordFileType = 0;
            char[] name = String.format("/mnt/dvr/ch%02d/%s-%02d.%02d.%02d.dav", nChannelId + 1, info.starttime
                    .toString().substring(0, 10), info.endtime.dwHour, info.endtime.dwMinute, info.endtime.dwSecond)
                    .toCharArray();
            java.util.Arrays.fill(info.filename, '\0');
            System.arraycopy(name, 0, info.filename, 0, Math.min(name.length, info.filename.length));
        }
        setInteger(nFileCount, count);
        return true;
    }

    /** Plays the channel from the start time on, if a recording of the channel overlaps [start, end]. */
    public static long StartPlayBackByTime(long lLoginID, int nChannelID, NET_TIME lpStartTime, NET_TIME lpStopTime,
                                           CB_fDownLoadPosCallBack cbDownLoadPos, CB_fDataCallBack fDownLoadDataCallBack,
                                           CB_fRealPlayDisConnect cbDisConnect, int waittime) {
        SimulatedDevices.Device d = sLogins.get(lLoginID);
        if (d == null || nChannelID < 0 || nChannelID >= d.channels()
                || d.records(nChannelID + 1, millis(lpStartTime), millis(lpStopTime)).isEmpty()) {
            return 0;
        }
        Stream s = new Stream(sNextHandle.incrementAndGet(), lLoginID, d.width(), d.height());
        s.data = fDownLoadDataCallBack;
        s.sim = new SimulatedStream(s, millis(lpStartTime));
        sStreams.put(s.handle, s);
        s.sim.start();
        return s.handle;
    }

    public static boolean PausePlayBack(long lPlayHandle, boolean bPause) {
        Stream s = sStreams.get(lPlayHandle);
        if (s == null || s.data == null) {
            return false;
        }
        if (bPause) {
            s.sim.pause();
        } else {
            s.sim.resume();
        }
        return true;
    }

    public static boolean StopPlayBack(long lPlayHandle) {
        Stream s = sStreams.get(lPlayHandle);
        return s != null && s.data != null && stopStream(lPlayHandle);
    }

    /** Takes a picture of the channel and hands it (JPEG) to the snapshot callback, from another thread. */
    public static boolean SnapPicture(final long lLoginID, SNAP_PARAMS par) {
        SimulatedDevices.Device d = sLogins.get(lLoginID);
        if (d == null || par.Channel < 0 || par.Channel >= d.channels()) {
            return false;
        }
        final byte[] jpeg = SimulatedDevices.blankJpeg(d.width(), d.height());
        final int serial = par.CmdSerial;
        final CB_fSnapRev cb = sSnapCallback;
        if (cb != null) {
            new Thread(() -> cb.invoke(lLoginID, jpeg, jpeg.length, 0, serial), "SnapPicture").start();
        }
        return true;
    }

    private static boolean stopStream(long handle) {
        Stream s = sStreams.remove(handle);
        if (s == null) {
            return false;
        }
        s.sim.stop();
        return true;
    }

    private static byte imageSize(int width, int height) {
        for (int i = 0; i < IMAGE_SIZES.length; i++) {
            if (IMAGE_SIZES[i][0] == width && IMAGE_SIZES[i][1] == height) return (byte) i;
        }
        return (byte) 0xFF;
    }

    private static long millis(NET_TIME t) {
        return new GregorianCalendar((int) t.dwYear, (int) t.dwMonth - 1, (int) t.dwDay, (int) t.dwHour,
                (int) t.dwMinute, (int) t.dwSecond).getTimeInMillis();
    }

    private static void setTime(NET_TIME t, long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        t.dwYear = c.get(Calendar.YEAR);
        t.dwMonth = c.get(Calendar.MONTH) + 1;
        t.dwDay = c.get(Calendar.DAY_OF_MONTH);
        t.dwHour = c.get(Calendar.HOUR_OF_DAY);
        t.dwMinute = c.get(Calendar.MINUTE);
        t.dwSecond = c.get(Calendar.SECOND);
    }

    /** Writes the value into the caller's Integer object, as the SDK's native code does. */
    private static void setInteger(Integer target, int value) {
        if (target == null) return;
        try {
            Field f = Integer.class.getDeclaredField("value");
            f.setAccessible(true);
            f.setInt(target, value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("Integer out-parameters need --add-opens java.base/java.lang=ALL-UNNAMED", e);
        }
    }
}
