/*
 * Stand-in for the Dahua PlaySDK renderer com.company.PlaySDK.IPlaySDK (X-Security devices), written from the calls of
 * XSecurityDevice. Ports are taken, opened, fed with the stream data of the NetSDK stand-in and closed; a port knows
 * the picture size and time of the last frame it received, for snapshots (a blank JPEG of that size) and the OSD time.
 * Sound on a port is shown in simulated.SimulatedActivity as "playsdk.sound.<port>", the surface bound to a port as
 * "playsdk.surface.<port>" ("on" after InitSurface, "off" after UinitSurface). A port plays only on a valid surface. It
 * draws nothing.
 */
package com.company.PlaySDK;

import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import simulated.SimulatedActivity;
import simulated.SimulatedDevices;

public class IPlaySDK {

    private static final class Port {
        volatile boolean open, playing, paused;
        volatile int width, height;
        volatile long frameTime = -1;
    }

    private static final Map<Integer, Port> sPorts = new ConcurrentHashMap<>();

    public static synchronized int PLAYGetFreePort() {
        int port = 0;
        while (sPorts.containsKey(port)) port++;
        sPorts.put(port, new Port());
        return port;
    }

    public static int PLAYOpenStream(int nPort, byte[] pFileHeadBuf, int nSize, int nBufPoolSize) {
        Port p = sPorts.get(nPort);
        if (p == null || p.open) return 0;
        p.open = true;
        return 1;
    }

    /**
     * The mode is ignored here, while the real PlaySDK keeps it as the way the stream is opened.
     */
    public static void PLAYSetStreamOpenMode(int nPort, int nMode) {
    }

    public static int PLAYPlay(int nPort, SurfaceView surface) {
        Port p = sPorts.get(nPort);
        if (p == null || !p.open || surface == null || !surface.getHolder().getSurface().isValid()) return 0;
        p.playing = true;
        return 1;
    }

    /** Accepts data on an open port; frames of the NetSDK stand-in ("SIMF", width, height, time) set size and time. */
    public static int PLAYInputData(int nPort, byte[] pBuf, int nSize) {
        Port p = sPorts.get(nPort);
        if (p == null || !p.open || pBuf == null) return 0;
        if (nSize >= 20 && pBuf[0] == 'S' && pBuf[1] == 'I' && pBuf[2] == 'M' && pBuf[3] == 'F') {
            ByteBuffer b = ByteBuffer.wrap(pBuf, 4, 16);
            p.width = b.getInt();
            p.height = b.getInt();
            p.frameTime = b.getLong();
        }
        return 1;
    }

    public static int PLAYPlaySoundShare(int nPort) {
        Port p = sPorts.get(nPort);
        if (p == null || !p.open) return 0;
        SimulatedActivity.set("playsdk.sound." + nPort, "on");
        return 1;
    }

    public static int PLAYStopSoundShare(int nPort) {
        Port p = sPorts.get(nPort);
        if (p == null) return 0;
        SimulatedActivity.set("playsdk.sound." + nPort, "off");
        return 1;
    }

    public static int PLAYPause(int nPort, short bPause) {
        Port p = sPorts.get(nPort);
        if (p == null || !p.playing) return 0;
        p.paused = bPause == 1;
        return 1;
    }

    public static int PLAYStop(int nPort) {
        Port p = sPorts.get(nPort);
        if (p == null) return 0;
        p.playing = false;
        return 1;
    }

    /**
     * Nothing is cleared here; the real PlaySDK empties the port's buffer.
     */
    public static int PLAYResetBuffer(int nPort, int nBufType) {
        return sPorts.containsKey(nPort) ? 1 : 0;
    }

    /** Closes the stream and frees the port. */
    public static int PLAYCloseStream(int nPort) {
        Port p = sPorts.remove(nPort);
        if (p == null) return 0;
        SimulatedActivity.set("playsdk.sound." + nPort, "off");
        return 1;
    }

    /** Command 6: the time of the frame shown, in seconds, little-endian in the first 4 bytes. */
    public static int PLAYQueryInfo(int nPort, int cmdType, byte[] buf, int buflen, Integer returnlen) {
        Port p = sPorts.get(nPort);
        if (p == null || cmdType != 6 || p.frameTime < 0 || buflen < 4) return 0;
        ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).putInt((int) (p.frameTime / 1000));
        setInteger(returnlen, 4);
        return 1;
    }

    /** Format 1: the frame shown as a JPEG file (a blank picture of the frame's size). */
    public static int PLAYCatchPicEx(int nPort, String sFileName, int ePicfomat) {
        Port p = sPorts.get(nPort);
        if (p == null || ePicfomat != 1 || p.frameTime < 0) return 0;
        try (FileOutputStream out = new FileOutputStream(sFileName)) {
            out.write(SimulatedDevices.blankJpeg(p.width, p.height));
        } catch (IOException e) {
            return 0;
        }
        return 1;
    }

    public static int InitSurface(int nPort, SurfaceView surface) {
        if (!sPorts.containsKey(nPort)) return 0;
        SimulatedActivity.set("playsdk.surface." + nPort, "on");
        return 1;
    }

    public static int UinitSurface(int nPort) {
        if (!sPorts.containsKey(nPort)) return 0;
        SimulatedActivity.set("playsdk.surface." + nPort, "off");
        return 1;
    }

    public static int PLAYViewResolutionChanged(int nPort, int nWidth, int nHeight, int nReserved) {
        return sPorts.containsKey(nPort) ? 1 : 0;
    }

    /** Writes the value into the caller's Integer object, as the SDK's native code does. */
    private static void setInteger(Integer target, int value) {
        if (target == null) return;
        try {
            java.lang.reflect.Field f = Integer.class.getDeclaredField("value");
            f.setAccessible(true);
            f.setInt(target, value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("Integer out-parameters need --add-opens java.base/java.lang=ALL-UNNAMED", e);
        }
    }
}
