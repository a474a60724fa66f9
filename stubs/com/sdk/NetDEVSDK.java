/*
 * Stand-in for the Uniview NetDEVSDK (com.sdk.NetDEVSDK): device login, the EZCloud sign-in, channel list, live view,
 * playback by time, record search, picture capture, two-way audio (talk), PTZ, device clock and the GL renderer calls
 * of UNVSurface. It answers for the simulated Uniview devices of stubs/devices.properties (simulated.SimulatedDevices);
 * the cloud URL it receives is only a string, nothing connects anywhere. Only the members the device library calls,
 * written from those callers; not the maker's code.
 */
package com.sdk;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import simulated.SimulatedDevices;
import simulated.SimulatedStream;

public class NetDEVSDK {

    private static final String TAG = "NetDEVSDK";
    private static final String SDK = "uniview";

    /* Error codes, as UniviewDevice.getLoginCallbackErrorCode reads them. */
    /** Generic failure (bad handle, bad argument, nothing found). */
    private static final int E_FAILED = 1;
    /** No device answers at that address and port. */
    private static final int E_CONNECT = 17;
    private static final int E_WRONG_PASSWORD = 101;
    private static final int E_USER_NOT_EXIST = 104;
    /** Cloud account unknown or wrong cloud password. */
    private static final int E_CLOUD_LOGIN = 11201;

    /** PTZ commands the device library sends (tilt, pan, diagonals, zoom, all-stop). */
    private static final List<Integer> PTZ_COMMANDS =
            Arrays.asList(1026, 1028, 1284, 1282, 1794, 1796, 2050, 2052, 770, 772, 2305);

    /** Window the next stream is drawn in (written by the caller before RealPlay/PlayBackByTime). */
    public static int gdwWinIndex;

    private static final AtomicLong sNextHandle = new AtomicLong(1);
    private static volatile int sLastError;
    private static volatile boolean sRendererReady;

    /** Device sessions: handle to device. */
    private static final Map<Long, SimulatedDevices.Device> sSessions = new ConcurrentHashMap<>();
    /** Cloud sessions: handle to account name. */
    private static final Map<Long, String> sClouds = new ConcurrentHashMap<>();
    /** Open cloud device lists. */
    private static final Map<Long, Iterator<SimulatedDevices.Device>> sCloudLists = new ConcurrentHashMap<>();
    /** Live and playback streams. */
    private static final Map<Long, Stream> sStreams = new ConcurrentHashMap<>();
    /** Open record searches. */
    private static final Map<Long, Search> sSearches = new ConcurrentHashMap<>();
    /** Talk services: handle to session. */
    private static final Map<Long, Long> sVoices = new ConcurrentHashMap<>();
    /** Renderer windows: index to window. */
    private static final Map<Integer, Window> sWindows = new ConcurrentHashMap<>();

    private static final class Stream {
        final long session;
        final SimulatedDevices.Device device;
        final boolean playback;
        final SimulatedStream stream;
        /** The sub stream (dwStreamIndex 1). */
        final boolean sub;

        Stream(long session, SimulatedDevices.Device device, boolean playback, SimulatedStream stream, boolean sub) {
            this.session = session;
            this.device = device;
            this.playback = playback;
            this.stream = stream;
            this.sub = sub;
        }
    }

    private static final class Search {
        final SimulatedDevices.Device device;
        final int channel;
        final Iterator<long[]> records;

        Search(SimulatedDevices.Device device, int channel, Iterator<long[]> records) {
            this.device = device;
            this.channel = channel;
            this.records = records;
        }
    }

    /** What a renderer window holds: the stream blocks received and drawn. */
    private static final class Window {
        volatile boolean initialized;
        final AtomicLong received = new AtomicLong();
        final AtomicLong drawn = new AtomicLong();
    }

    /* ---------------------- SDK and sessions ---------------------- */

    public int NETDEV_Init() {
        SimulatedDevices.properties();
        return 1;
    }

    public static int NETDEV_GetLastError() {
        return sLastError;
    }

    private static long fail(int error) {
        sLastError = error;
        return 0;
    }

    /**
     * devInfo is left as it was here, unlike NetDEVSDK, which fills it with the logged-in device's
     * details.
     */
    public static long NETDEV_Login(String ip, int port, String user, String pwd, NETDEV_DEVICE_INFO_S devInfo) {
        SimulatedDevices.Device d = SimulatedDevices.find(SDK, ip, port);
        if (d == null) return fail(E_CONNECT);
        if (!d.user().equals(user)) return fail(E_USER_NOT_EXIST);
        if (!d.password().equals(pwd)) return fail(E_WRONG_PASSWORD);
        return openSession(d);
    }

    private static long openSession(SimulatedDevices.Device d) {
        long handle = sNextHandle.getAndIncrement();
        sSessions.put(handle, d);
        return handle;
    }

    public static int NETDEV_Logout(long session) {
        if (sSessions.remove(session) == null) return (int) fail(E_FAILED);
        for (Map.Entry<Long, Stream> e : sStreams.entrySet()) {
            if (e.getValue().session == session) stopStream(e.getKey());
        }
        sVoices.values().removeIf(s -> s == session);
        return 1;
    }

    /* ---------------------- EZCloud ---------------------- */

    public static long NETDEV_LoginCloud(String url, String user, String pwd) {
        return NETDEV_LoginCloudEx(url, user, pwd, 0);
    }

    public static long NETDEV_LoginCloudEx(String url, String user, String pwd, int reserved) {
        SimulatedDevices.Device d = SimulatedDevices.findBy(SDK, "cloudAccount", user);
        if (url == null || d == null || !d.get("cloudPassword").equals(pwd)) return fail(E_CLOUD_LOGIN);
        long handle = sNextHandle.getAndIncrement();
        sClouds.put(handle, user);
        return handle;
    }

    private static List<SimulatedDevices.Device> cloudDevices(String account) {
        List<SimulatedDevices.Device> out = new ArrayList<>();
        for (SimulatedDevices.Device d : SimulatedDevices.all()) {
            if (SDK.equals(d.sdk()) && account.equals(d.get("cloudAccount"))) out.add(d);
        }
        return out;
    }

    public static long NETDEV_FindCloudDevList(long cloudId) {
        String account = sClouds.get(cloudId);
        if (account == null) return fail(E_FAILED);
        long handle = sNextHandle.getAndIncrement();
        sCloudLists.put(handle, cloudDevices(account).iterator());
        return handle;
    }

    public static int NETDEV_FindNextCloudDevInfo(long listHandle, NETDEV_CLOUD_DEV_INFO_S info) {
        Iterator<SimulatedDevices.Device> it = sCloudLists.get(listHandle);
        if (it == null || !it.hasNext()) return (int) fail(E_FAILED);
        SimulatedDevices.Device d = it.next();
        info.szDevName = d.get("cloudName");
        info.szDevUserName = d.get("cloudName");
        return 1;
    }

    /** Session on the device of the cloud account registered under that name. */
    private static long loginCloudDevice(long cloudId, String deviceName) {
        String account = sClouds.get(cloudId);
        if (account == null) return fail(E_FAILED);
        for (SimulatedDevices.Device d : cloudDevices(account)) {
            if (d.get("cloudName").equals(deviceName)) return openSession(d);
        }
        return fail(E_CONNECT);
    }

    public static long NETDEV_LoginV2(long cloudId, NETDEV_LOGIN_INFO_S info) {
        return loginCloudDevice(cloudId, info.szDeviceName);
    }

    /**
     * devInfo is left as it was here, unlike NetDEVSDK, which fills it with the device's details
     * after the cloud login.
     */
    public static long NETDEV_LoginCloudDev(long cloudId, NETDEV_CLOUD_DEV_LOGIN_S login, NETDEV_DEVICE_INFO_S devInfo) {
        return loginCloudDevice(cloudId, login.szDeviceName);
    }

    /* ---------------------- Device information ---------------------- */

    /** The video channels of the device (their names), at most {@code max}; null for an unknown session. */
    public static List NETDEV_QueryVideoChlDetailList(long session, int max) {
        SimulatedDevices.Device d = sSessions.get(session);
        if (d == null) {
            fail(E_FAILED);
            return null;
        }
        List<String> out = new ArrayList<>();
        for (int c = 1; c <= Math.min(d.channels(), max); c++) out.add(d.channelName(c));
        return out;
    }

    /** The device clock (the clock of this machine); the month counts from 1. */
    public static int NETDEV_GetSystemTimeCfg(long session, NETDEV_TIME_S time) {
        if (!sSessions.containsKey(session)) return (int) fail(E_FAILED);
        Calendar now = Calendar.getInstance();
        time.dwYear = now.get(Calendar.YEAR);
        time.dwMonth = now.get(Calendar.MONTH) + 1;
        time.dwDay = now.get(Calendar.DAY_OF_MONTH);
        time.dwHour = now.get(Calendar.HOUR_OF_DAY);
        time.dwMinute = now.get(Calendar.MINUTE);
        time.dwSecond = now.get(Calendar.SECOND);
        return 1;
    }

    /* ---------------------- Streams ---------------------- */

    private static boolean validChannel(SimulatedDevices.Device d, int channel) {
        return d != null && channel >= 1 && channel <= d.channels();
    }

    private static long startStream(long session, SimulatedDevices.Device d, boolean playback, long startMillis,
                                    int winIndex, boolean sub) {
        final Window w = window(winIndex);
        SimulatedStream stream = new SimulatedStream(new SimulatedStream.Listener() {
            @Override
            public void onHeader(byte[] header) {
                w.received.set(0);
                w.drawn.set(0);
            }

            @Override
            public void onData(byte[] data) {
                w.received.incrementAndGet();
            }
        }, startMillis);
        long handle = sNextHandle.getAndIncrement();
        sStreams.put(handle, new Stream(session, d, playback, stream, sub));
        stream.start();
        return handle;
    }

    private static int stopStream(long handle) {
        Stream s = sStreams.remove(handle);
        if (s == null) return (int) fail(E_FAILED);
        s.stream.stop();
        return 1;
    }

    private static Stream stream(long handle, boolean playback) {
        Stream s = sStreams.get(handle);
        return s != null && s.playback == playback ? s : null;
    }

    /** Plays the channel's main stream, or its sub stream when dwStreamIndex is 1. */
    public static long NETDEV_RealPlay(long session, NETDEV_PREVIEWINFO_S info, int winIndex) {
        SimulatedDevices.Device d = sSessions.get(session);
        if (!validChannel(d, info.dwChannelID) || winIndex < 0) return fail(E_FAILED);
        return startStream(session, d, false, System.currentTimeMillis(), winIndex, info.dwStreamIndex == 1);
    }

    public static int NETDEV_StopRealPlay(long handle, int winIndex) {
        return stream(handle, false) == null ? (int) fail(E_FAILED) : stopStream(handle);
    }

    /** Plays the channel from tBeginTime when a record of the channel overlaps [tBeginTime, tEndTime]. */
    public static long NETDEV_PlayBackByTime(long session, NETDEV_PLAYBACKCOND_S cond, int winIndex) {
        SimulatedDevices.Device d = sSessions.get(session);
        if (!validChannel(d, cond.dwChannelID) || cond.tBeginTime > cond.tEndTime
                || d.records(cond.dwChannelID, cond.tBeginTime * 1000L, cond.tEndTime * 1000L).isEmpty()) {
            return fail(E_FAILED);
        }
        return startStream(session, d, true, cond.tBeginTime * 1000L, winIndex, false);
    }

    /** Code 1 pauses, code 2 resumes. */
    public static int NETDEV_PlayBackControl(long handle, int code, NETDEV_PLAYBACKCONTROL_S control) {
        Stream s = stream(handle, true);
        if (s == null || control == null || (code != 1 && code != 2)) return (int) fail(E_FAILED);
        if (code == 1) s.stream.pause();
        else s.stream.resume();
        return 1;
    }

    public static int NETDEV_StopPlayBack(long handle, int winIndex) {
        return stream(handle, true) == null ? (int) fail(E_FAILED) : stopStream(handle);
    }

    /** Writes the stream's current picture (a blank JPEG of the stream's picture size) to path + ".jpg" (format 1). */
    public static int NETDEV_CapturePicture(long handle, String path, int format) {
        Stream s = sStreams.get(handle);
        if (s == null || path == null || format != 1) return (int) fail(E_FAILED);
        try (FileOutputStream out = new FileOutputStream(path + ".jpg")) {
            out.write(SimulatedDevices.blankJpeg(s.device.width(s.sub), s.device.height(s.sub)));
            return 1;
        } catch (IOException e) {
            return (int) fail(E_FAILED);
        }
    }

    /* ---------------------- Record search ---------------------- */

    /** Opens a search of the channel's records that overlap the window; 0 when there are none. */
    public static long NETDEV_FindFile(long session, NETDEV_FILECOND_S cond) {
        SimulatedDevices.Device d = sSessions.get(session);
        if (!validChannel(d, cond.dwChannelID)) return fail(E_FAILED);
        List<long[]> found = d.records(cond.dwChannelID, cond.tBeginTime * 1000L, cond.tEndTime * 1000L);
        if (found.isEmpty()) return fail(E_FAILED);
        long handle = sNextHandle.getAndIncrement();
        sSearches.put(handle, new Search(d, cond.dwChannelID, found.iterator()));
        return handle;
    }

    public static int NETDEV_FindNextFile(long handle, NETDEV_FINDDATA_S data) {
        Search s = sSearches.get(handle);
        if (s == null || !s.records.hasNext()) return (int) fail(E_FAILED);
        long[] r = s.records.next();
        data.tBeginTime = r[0] / 1000;
        data.tEndTime = r[1] / 1000;
        data.szFileName = s.device.id + "_ch" + s.channel + "_" + data.tBeginTime;
        data.byFileType = 0;
        return 1;
    }

    public static int NETDEV_FindClose(long handle) {
        return sSearches.remove(handle) == null ? (int) fail(E_FAILED) : 1;
    }

    /* ---------------------- Talk ---------------------- */

    public static long NETDEV_Android_StartInputVoiceSrv(long session, int channel) {
        if (!validChannel(sSessions.get(session), channel)) return fail(E_FAILED);
        long handle = sNextHandle.getAndIncrement();
        sVoices.put(handle, session);
        return handle;
    }

    public static int NETDEV_Android_StopInputVoiceSrv(long voiceHandle) {
        return sVoices.remove(voiceHandle) == null ? (int) fail(E_FAILED) : 1;
    }

    public static int NETDEV_StopInputVoiceSrv(long voiceHandle) {
        return NETDEV_Android_StopInputVoiceSrv(voiceHandle);
    }

    /** Sends PCM data to the device's speaker; logs what the device received. */
    public static int NETDEV_InputVoiceData(long voiceHandle, byte[] data, int length, NETDEV_AUDIO_SAMPLE_PARAM_S param) {
        if (!sVoices.containsKey(voiceHandle) || data == null || length <= 0 || length > data.length
                || param == null || param.dwChannels < 1 || param.dwSampleRate <= 0) {
            return (int) fail(E_FAILED);
        }
        Log.d(TAG, "InputVoiceData " + voiceHandle + " " + length + " bytes, " + param.dwChannels + " ch, "
                + param.dwSampleRate + " Hz");
        return 1;
    }

    /* ---------------------- PTZ ---------------------- */

    /** Moves the camera of a live stream; logs the command the device received. */
    public static int NETDEV_PTZControl(long liveHandle, int command, int speed) {
        if (stream(liveHandle, false) == null || !PTZ_COMMANDS.contains(command) || speed < 1 || speed > 9) {
            return (int) fail(E_FAILED);
        }
        Log.d(TAG, "PTZControl " + liveHandle + " " + command + " speed " + speed);
        return 1;
    }

    /* ---------------------- Renderer (UNVSurface) ---------------------- */

    private static Window window(int winIndex) {
        Window w = sWindows.get(winIndex);
        if (w == null) {
            sWindows.putIfAbsent(winIndex, new Window());
            w = sWindows.get(winIndex);
        }
        return w;
    }

    public static int initialize() {
        sRendererReady = true;
        return 1;
    }

    public static int initializeRenderer(int winIndex) {
        if (!sRendererReady || winIndex < 0) return (int) fail(E_FAILED);
        window(winIndex).initialized = true;
        return 1;
    }

    public static int setRendererViewport(int width, int height) {
        return sRendererReady && width > 0 && height > 0 ? 1 : (int) fail(E_FAILED);
    }

    /** Draws the blocks the window's stream delivered since the last call; 1 when there was a new one. */
    public static int rendererRender(int winIndex) {
        Window w = sWindows.get(winIndex);
        if (w == null || !w.initialized) return (int) fail(E_FAILED);
        long received = w.received.get();
        return w.drawn.getAndSet(received) < received ? 1 : 0;
    }
}
