/*
 * Stand-in for the EZVIZ SDK's com.videogo.openapi.EZPlayer (live play and playback of one camera of an EZVIZ
 * device), with only the members EasyView calls. It checks the camera and the verification code against the device of
 * stubs/devices.properties, plays a simulated.SimulatedStream (whose play position is the OSD time) and tells its
 * handler the outcome with the SDK's messages (EZConstants.EZRealPlayConstants; a failure carries an ErrorInfo).
 * Not the maker's code.
 */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.ErrorCode;

import java.util.Calendar;
import java.util.GregorianCalendar;

import simulated.SimulatedDevices;
import simulated.SimulatedStream;

public class EZPlayer {
    private final String mDeviceSerial;
    private final int mCameraNo;
    private Handler mHandler;
    private SurfaceHolder mSurfaceHolder;
    private String mVerifyCode;
    private SimulatedStream mLiveStream;
    private SimulatedStream mPlaybackStream;
    private boolean mSoundOpen;

    /** A player bound to no camera: it cannot play. */
    public EZPlayer() {
        this(null, 0);
    }

    EZPlayer(String deviceSerial, int cameraNo) {
        mDeviceSerial = deviceSerial;
        mCameraNo = cameraNo;
    }

    public synchronized boolean setHandler(Handler handler) {
        mHandler = handler;
        return true;
    }

    /**
     * The holder is only kept here and nothing is drawn on it, unlike the SDK's player, which
     * renders the video into it.
     */
    public synchronized boolean setSurfaceHold(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        return holder != null;
    }

    /** The verification code that decrypts the device's video. */
    public synchronized void setPlayVerifyCode(String verifyCode) {
        mVerifyCode = verifyCode;
    }

    /** Starts the live stream; the outcome comes to the handler. */
    public synchronized boolean startRealPlay() {
        if (mLiveStream != null || mPlaybackStream != null) return false;
        start(System.currentTimeMillis(), null, EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS,
                EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL);
        return true;
    }

    public synchronized boolean stopRealPlay() {
        if (mLiveStream == null) return false;
        mLiveStream.stop();
        mLiveStream = null;
        mSoundOpen = false;
        return true;
    }

    /** Plays back the recordings between those times from the start time; the outcome comes to the handler. */
    public synchronized boolean startPlayback(Calendar startTime, Calendar stopTime) {
        if (mLiveStream != null || mPlaybackStream != null || startTime == null || stopTime == null) return false;
        start(startTime.getTimeInMillis(), stopTime, EZConstants.EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_SUCCESS,
                EZConstants.EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL);
        return true;
    }

    public synchronized boolean stopPlayback() {
        if (mPlaybackStream == null) return false;
        mPlaybackStream.stop();
        mPlaybackStream = null;
        mSoundOpen = false;
        return true;
    }

    public synchronized boolean pausePlayback() {
        if (mPlaybackStream == null || mPlaybackStream.isPaused()) return false;
        mPlaybackStream.pause();
        return true;
    }

    public synchronized boolean resumePlayback() {
        if (mPlaybackStream == null || !mPlaybackStream.isPaused()) return false;
        mPlaybackStream.resume();
        return true;
    }

    /** The time shown on the picture: the stream's play position, or null when nothing plays. */
    public synchronized Calendar getOSDTime() {
        SimulatedStream stream = mLiveStream != null ? mLiveStream : mPlaybackStream;
        if (stream == null) return null;
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(stream.position());
        return calendar;
    }

    /**
     * Only a flag in this stub and no audio plays, unlike the SDK's player, which plays the
     * stream's sound.
     */
    public synchronized boolean openSound() {
        if (mLiveStream == null && mPlaybackStream == null) return false;
        mSoundOpen = true;
        return true;
    }

    public synchronized boolean closeSound() {
        boolean wasOpen = mSoundOpen;
        mSoundOpen = false;
        return wasOpen;
    }

    /** The picture shown now (a blank picture of the camera's size), or null when nothing plays. */
    public synchronized Bitmap capturePicture() {
        if (mLiveStream == null && mPlaybackStream == null) return null;
        SimulatedDevices.Device d = SimulatedDevices.findBy("ezviz", "serial", mDeviceSerial);
        if (d == null) return null;
        byte[] jpeg = SimulatedDevices.blankJpeg(d.width(), d.height());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /** Stops whatever plays and forgets the handler. */
    public synchronized void release() {
        stopRealPlay();
        stopPlayback();
        mHandler = null;
        mSurfaceHolder = null;
    }

    /** Checks the camera, code (and record) on a thread, then starts the stream, whose header reports success. */
    private void start(final long startMillis, final Calendar stop, final int success, final int fail) {
        final SimulatedStream stream = new SimulatedStream(new SimulatedStream.Listener() {
            @Override
            public void onHeader(byte[] header) {
                send(success, null);
            }

            @Override
            public void onData(byte[] data) {
            }
        }, startMillis);
        if (stop == null) mLiveStream = stream;
        else mPlaybackStream = stream;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SimulatedDevices.Device d = EZGlobalSDK.getInstance().camera(mDeviceSerial, mCameraNo);
                    if (d.get("code") != null && !d.get("code").equals(mVerifyCode))
                        throw new BaseException("Wrong verification code", ErrorCode.ERROR_VERIFY_CODE);
                    if (stop != null && d.records(mCameraNo, startMillis, stop.getTimeInMillis()).isEmpty())
                        throw new BaseException("No such record", ErrorCode.ERROR_RECORD_NOT_FOUND);
                    synchronized (EZPlayer.this) {
                        if (stream == mLiveStream || stream == mPlaybackStream) stream.start();
                    }
                } catch (BaseException e) {
                    synchronized (EZPlayer.this) {
                        if (stream == mLiveStream) mLiveStream = null;
                        if (stream == mPlaybackStream) mPlaybackStream = null;
                    }
                    send(fail, new ErrorInfo(e.getErrorCode(), e.getMessage()));
                }
            }
        }, "EZPlayer").start();
    }

    private void send(int what, Object obj) {
        Handler handler;
        synchronized (this) {
            handler = mHandler;
        }
        if (handler != null) handler.sendMessage(Message.obtain(handler, what, obj));
    }
}
