/*
 * Stand-in for the Hikvision PlayM4 renderer (org.MediaPlayer.PlayM4.Player), which no registry serves: only the
 * members that SafireDevice calls. It takes the streams of the HCNetSDK stand-in (simulated.SimulatedStream): the
 * header gives the picture size of the simulated device, each data block the time of its frame. It draws nothing;
 * captures are blank JPEG pictures of the stream's size (simulated.SimulatedDevices.blankJpeg). What it is told to do
 * with sound is written to the log (tag "PlayM4").
 */
package org.MediaPlayer.PlayM4;

import android.util.Log;
import android.view.SurfaceHolder;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import simulated.SimulatedDevices;
import simulated.SimulatedStream;

public class Player {

    private static final String TAG = "PlayM4";
    private static final int MAX_PORTS = 32;

    /* Error codes of getLastError */
    private static final int PLAYM4_NOERROR = 0;
    private static final int PLAYM4_PARA_OVER = 1;
    private static final int PLAYM4_ORDER_ERROR = 2;
    private static final int PLAYM4_BUF_OVER = 11;
    private static final int PLAYM4_NOT_SUPPORT = 25;

    private static Player sInstance;

    private final Map<Integer, Port> mPorts = new HashMap<>();
    private int mSoundPort = -1;

    /** An int out-parameter. */
    public static class MPInteger {
        public int value;
    }

    /** A local date and time out-parameter; the month is 1-based. */
    public static class MPSystemTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public int sec;
    }

    /** State of one play port. */
    private static final class Port {
        boolean open;
        boolean playing;
        boolean paused;
        int width;
        int height;
        long frameTime = -1;
        int error;
    }

    public static synchronized Player getInstance() {
        if (sInstance == null) {
            sInstance = new Player();
        }
        return sInstance;
    }

    /** A free port, or -1 if all are taken. */
    public synchronized int getPort() {
        for (int port = 0; port < MAX_PORTS; port++) {
            if (!mPorts.containsKey(port)) {
                mPorts.put(port, new Port());
                return port;
            }
        }
        return -1;
    }

    public synchronized boolean freePort(int port) {
        if (mSoundPort == port) {
            mSoundPort = -1;
        }
        return mPorts.remove(port) != null;
    }

    public synchronized boolean setStreamOpenMode(int port, int mode) {
        Port p = mPorts.get(port);
        if (p == null || p.open || (mode != 0 && mode != 1)) {
            return error(p, p != null && p.open ? PLAYM4_ORDER_ERROR : PLAYM4_PARA_OVER);
        }
        return done(p);
    }

    /**
     * The key is only checked and then dropped, unlike PlayM4, which uses it to decrypt the
     * stream.
     */
    public synchronized boolean setSecretKey(int port, int type, byte[] key, int keyLengthBits) {
        Port p = mPorts.get(port);
        if (p == null || type != 1 || key == null || keyLengthBits != 128) {
            return error(p, PLAYM4_PARA_OVER);
        }
        return done(p);
    }

    /** Opens the stream whose header is {@code head}: only a simulated stream header, which gives the picture size. */
    public synchronized boolean openStream(int port, byte[] head, int size, int bufferPoolSize) {
        Port p = mPorts.get(port);
        if (p == null || head == null || size > head.length) {
            return error(p, PLAYM4_PARA_OVER);
        }
        String header = new String(head, 0, size, StandardCharsets.US_ASCII);
        // Any header but the simulated one fails here with PLAYM4_NOT_SUPPORT, unlike PlayM4,
        // which opens the stream headers of real devices.
        if (p.open || !header.startsWith(new String(SimulatedStream.HEADER, StandardCharsets.US_ASCII))) {
            return error(p, p.open ? PLAYM4_ORDER_ERROR : PLAYM4_NOT_SUPPORT);
        }
        p.width = Integer.parseInt(value(header, "w"));
        p.height = Integer.parseInt(value(header, "h"));
        p.open = true;
        return done(p);
    }

    public synchronized boolean closeStream(int port) {
        Port p = mPorts.get(port);
        if (p == null || !p.open) {
            return error(p, PLAYM4_ORDER_ERROR);
        }
        p.open = false;
        return done(p);
    }

    /** Closes a file opened for playing; streams (live or file mode) are closed with closeStream. */
    public synchronized boolean closeFile(int port) {
        //no file is ever opened here: only streams
        return error(mPorts.get(port), PLAYM4_ORDER_ERROR);
    }

    public synchronized boolean play(int port, SurfaceHolder holder) {
        Port p = mPorts.get(port);
        if (p == null || !p.open) {
            return error(p, PLAYM4_ORDER_ERROR);
        }
        p.playing = true;
        return done(p);
    }

    public synchronized boolean stop(int port) {
        Port p = mPorts.get(port);
        if (p == null || !p.playing) {
            return error(p, PLAYM4_ORDER_ERROR);
        }
        p.playing = false;
        p.frameTime = -1;
        return done(p);
    }

    /** Pauses (1) or resumes (0) the display: a paused port keeps showing its last frame. */
    public synchronized boolean pause(int port, int pause) {
        Port p = mPorts.get(port);
        if (p == null || !p.playing || (pause != 0 && pause != 1)) {
            return error(p, p == null || pause == 0 || pause == 1 ? PLAYM4_ORDER_ERROR : PLAYM4_PARA_OVER);
        }
        p.paused = pause == 1;
        return done(p);
    }

    public synchronized int getLastError(int port) {
        Port p = mPorts.get(port);
        return p == null ? PLAYM4_PARA_OVER : p.error;
    }

    public synchronized boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
        Port p = mPorts.get(port);
        if (p == null || region != 0) {
            return error(p, PLAYM4_PARA_OVER);
        }
        return done(p);
    }

    /** Takes a block of the stream; while playing and not paused its frame is the one shown. */
    public synchronized boolean inputData(int port, byte[] data, int size) {
        Port p = mPorts.get(port);
        if (p == null || !p.open) {
            return error(p, PLAYM4_ORDER_ERROR);
        }
        String block = new String(data, 0, Math.min(size, data.length), StandardCharsets.US_ASCII);
        if (!block.startsWith("SIMFRAME")) {
            return error(p, PLAYM4_NOT_SUPPORT);
        }
        if (p.playing && !p.paused) {
            p.frameTime = Long.parseLong(value(block, "t"));
        }
        return done(p);
    }

    public synchronized boolean playSound(int port) {
        Port p = mPorts.get(port);
        if (p == null || !p.open) {
            Log.i(TAG, "Sound refused on port " + port);
            return error(p, PLAYM4_ORDER_ERROR);
        }
        mSoundPort = port;
        Log.i(TAG, "Sound on port " + port);
        return done(p);
    }

    public synchronized boolean stopSound() {
        if (mSoundPort == -1) {
            return false;
        }
        Log.i(TAG, "Sound off on port " + mSoundPort);
        mSoundPort = -1;
        return true;
    }

    /** Size of the picture of the open stream. */
    public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        Port p = mPorts.get(port);
        if (p == null || !p.open) {
            return error(p, PLAYM4_ORDER_ERROR);
        }
        width.value = p.width;
        height.value = p.height;
        return done(p);
    }

    /** Writes the frame shown as a JPEG picture (blank, of the stream's size) into {@code buffer}. */
    public synchronized boolean getJPEG(int port, byte[] buffer, int bufferSize, MPInteger size) {
        Port p = mPorts.get(port);
        if (p == null || p.frameTime < 0) {
            return error(p, PLAYM4_ORDER_ERROR);
        }
        byte[] jpeg = SimulatedDevices.blankJpeg(p.width, p.height);
        if (jpeg.length > Math.min(bufferSize, buffer.length)) {
            return error(p, PLAYM4_BUF_OVER);
        }
        System.arraycopy(jpeg, 0, buffer, 0, jpeg.length);
        size.value = jpeg.length;
        return done(p);
    }

    /** Time of the frame shown. */
    public synchronized boolean getSystemTime(int port, MPSystemTime time) {
        Port p = mPorts.get(port);
        if (p == null || p.frameTime < 0) {
            return error(p, PLAYM4_ORDER_ERROR);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(p.frameTime);
        time.year = calendar.get(Calendar.YEAR);
        time.month = calendar.get(Calendar.MONTH) + 1;
        time.day = calendar.get(Calendar.DAY_OF_MONTH);
        time.hour = calendar.get(Calendar.HOUR_OF_DAY);
        time.min = calendar.get(Calendar.MINUTE);
        time.sec = calendar.get(Calendar.SECOND);
        return done(p);
    }

    /**
     * Fisheye correction is accepted but never applied in this stub, whereas PlayM4 corrects the
     * shown picture with it.
     */
    public synchronized boolean setFECDisplayEffect(int port, int subPort, int effect) {
        Port p = mPorts.get(port);
        return p != null && p.playing ? done(p) : error(p, PLAYM4_ORDER_ERROR);
    }

    public synchronized boolean delPortFEC(int port, int subPort) {
        Port p = mPorts.get(port);
        return p != null ? done(p) : error(null, PLAYM4_PARA_OVER);
    }

    public synchronized boolean disableFEC(int port) {
        Port p = mPorts.get(port);
        return p != null ? done(p) : error(null, PLAYM4_PARA_OVER);
    }

    /** Value of "key=value" in a ';'-separated text. */
    private static String value(String text, String key) {
        for (String part : text.split(";")) {
            if (part.startsWith(key + "=")) {
                return part.substring(key.length() + 1).trim();
            }
        }
        throw new IllegalArgumentException("No " + key + " in " + text);
    }

    private static boolean done(Port p) {
        p.error = PLAYM4_NOERROR;
        return true;
    }

    private static boolean error(Port p, int error) {
        if (p != null) {
            p.error = error;
        }
        return false;
    }
}
