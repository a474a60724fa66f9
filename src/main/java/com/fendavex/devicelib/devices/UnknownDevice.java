package com.fendavex.devicelib.devices;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendavex.devicelib.callbacks.ChannelCallback;
import com.fendavex.devicelib.callbacks.ConnectionCallback;
import com.fendavex.devicelib.callbacks.LoginCallback;
import com.fendavex.devicelib.channels.Channel;
import com.fendavex.devicelib.channels.XSecChannel;
import com.fendavex.devicelib.events.PTEvent;
import com.fendavex.devicelib.records.Record;
import com.fendavex.devicelib.records.RecordDate;
import com.fendavex.devicelib.status.PlayingStatus;
import com.fendavex.devicelib.utils.Utils;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Class representing a device whose brand is not known yet.
 * The brand is detected by trying a login with each supported brand;
 * once one succeeds, all calls are forwarded to a device of that brand.
 */

public class UnknownDevice extends Device {

    private final static String TAG = UnknownDevice.class.getSimpleName();

    private Context mContext;
    private ConnectionCallback mConnectionCallback;
    private int loginCounter;
    private boolean block = false;
    /**
     * Set only after a login succeeds for a supported brand. Every forwarding method checks it for
     * null first.
     */
    @Nullable private Device mBrandDevice;
    /**
     * Stays UNKNOWN until a login succeeds.
     */
    @NonNull private Brand mBrand = Brand.UNKNOWN;
    private LoginCallback mLoginCallback = new LoginCallback() {

        /**
         * This callback is part of the "brute force" connection process.
         *
         * Several login attempts are dispatched in parallel, and block is set
         * to true as soon as a result has been delivered to the connection
         * callback, so that the remaining login callbacks are ignored;
         * connect clears it for a new attempt.
         */

        @Override
        public void onLoginCompleted(@NonNull final Device device, final boolean success, final int brand, final int errorCode) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Callback bodies run one at a time on the UI thread, so block and
                    // loginCounter are only changed here between connect calls. mContext must be
                    // an Activity for the cast above.
                    if (block)
                        return;

                    if (!success){
                        // Errors other than a connection error or a time-out end the whole connection process at once
                        if (errorCode != LoginCallback.ERROR_CODE_CONNECTION && errorCode != LoginCallback.ERROR_CODE_RECEIVE_TIMEOUT){
                            block = true;
                            mConnectionCallback.onConnectionFinished(errorCode);
                            return;
                        }
                        // Last chance to dispatch an error
                        loginCounter -= 1;
                        // Reached once every dispatched login has failed with a connection or
                        // time-out error. With three brands and no skipped logins the counter
                        // starts at 6.
                        if (loginCounter == 0){
                            mConnectionCallback.onConnectionFinished(LoginCallback.ERROR_CODE_CONNECTION);
                        }
                    } else {
                        block = true;
                        // brand must be a Brand ordinal, otherwise values()[brand] throws
                        // ArrayIndexOutOfBoundsException.
                        mBrand = Brand.values()[brand];

                        switch (mBrand){
                            case XSECURITY:
                            {
                                // The brand device is built from this device's settings with a
                                // channel count of 1 and then runs its own connect.
                                mBrandDevice = new XSecurityDevice(getName(), getLocalAddress(), getExternalAddress(), getLocalPort(), getExternalPort(), getUsername(), getPassword(), 1);
                                break;
                            }
                            case SAFIRE:
                            {
                                mBrandDevice = new SafireDevice(getName(), getLocalAddress(), getExternalAddress(), getLocalPort(), getExternalPort(), getUsername(), getPassword(), 1);
                                break;
                            }
                            case UNIVIEW:
                            {
                                mBrandDevice = new UniviewDevice(getName(), getLocalAddress(), getExternalAddress(), getLocalPort(), getExternalPort(), getUsername(), getPassword(), 1);
                                break;
                            }
                            // UNKNOWN and any other brand create no device, so the forwarding
                            // methods keep returning their fallback values.
                            default: {
                                break;
                            }
                        }

                        // The same connection callback is passed on, so the brand device's own
                        // connect reports its outcome to the caller.
                        if (mBrandDevice != null)
                            mBrandDevice.connect(mConnectionCallback, mContext);
                    }
                }
            });
        }
    };

    public UnknownDevice(@NonNull String name, @NonNull String localAddress, @NonNull String externalAddress,
                         int localPort, int externalPort, @NonNull String username, @NonNull String password,
                         @IntRange (from = 0) int channelCount) {
        super(name, localAddress, externalAddress, localPort, externalPort, username, password, channelCount);
    }

    /**
     * Does nothing. Brand detection calls simpleLogin on the brand-specific devices built in
     * connect.
     */
    @Override
    public void simpleLogin(@NonNull String address, int port, @NonNull String username, @NonNull String password, @NonNull LoginCallback loginCallback) {
        /*dummy*/
    }

    @Override
    public void startSearch(@NonNull Channel channel, @NonNull RecordDate start, @NonNull RecordDate end) {
        if (mBrandDevice != null)
            mBrandDevice.startSearch(channel, start, end);
    }

    @NonNull
    @Override
    public ArrayList<View> getDeviceLiveViews(){
        if (mBrandDevice != null)
            return mBrandDevice.getDeviceLiveViews();

        // Before detection a new empty list is returned on each call.
        return new ArrayList<>();
    }

    @NonNull
    @Override
    public ArrayList<View> getDeviceRecordViews() {
        if (mBrandDevice != null)
            return mBrandDevice.getDeviceRecordViews();

        return new ArrayList<>();
    }

    /**
     * Clearing block lets a repeated connect report a result again. mBrandDevice is not cleared
     * here.
     */
    @Override
    public synchronized void connect(@NonNull ConnectionCallback connectionCallback, @NonNull Context context){
        mConnectionCallback = connectionCallback;
        mContext = context;
        block = false;

        // These instances are used only to send login probes. None of them is kept.
        @SuppressWarnings("all")
        Device[] devices = {new XSecurityDevice(), new SafireDevice(), new UniviewDevice()};

        // We try to connect using "brute force".
        // We send for each brand two parallel login schemes: one for the external address and an other for the local address.
        loginCounter = devices.length * 2;

        for (Device d : devices){
            // The local address is always tried for every brand.
            d.simpleLogin(getLocalAddress(), getLocalPort(), getUsername(), getPassword(), mLoginCallback);

            // Example: if the local address is a serial number, the XSecurity external login is
            // skipped and the counter drops from 6 to 5.
            if ((d instanceof XSecurityDevice && Utils.isSerialNumber(getLocalAddress())) || (d instanceof SafireDevice && Utils.isDDNS(getLocalAddress()))){
                // In these cases the external login is skipped,
                // but loginCounter is decreased so that the last callback is still reached
                loginCounter -= 1;
                continue;
            }

            d.simpleLogin(getExternalAddress(), getExternalPort(), getUsername(), getPassword(), mLoginCallback);
        }
    }

    @Override
    public void stopPlayback(@NonNull Channel channel) {
        if (mBrandDevice != null)
            mBrandDevice.stopPlayback(channel);
    }

    @Override
    public void stopAllChannels() {
        if (mBrandDevice != null)
            mBrandDevice.stopAllChannels();
    }

    @Override
    public boolean disconnect() {
        if (mBrandDevice != null)
            return mBrandDevice.disconnect();

        // Nothing to disconnect before a brand device exists.
        return false;
    }

    @Override
    public int getBrandOrdinal() {
        // Returns the UNKNOWN ordinal until a brand is detected.
        return mBrand.ordinal();
    }

    @NonNull
    @Override
    public Brand getBrand() {
        return mBrand;
    }

    @NonNull
    @Override
    public String saveScreenShot(@NonNull Channel channel, boolean isLive, @NonNull String folder) {
        if (mBrandDevice != null)
            return mBrandDevice.saveScreenShot(channel, isLive, folder);

        // An empty path means no screenshot was taken.
        return "";
    }

    @NonNull
    @Override
    public PlayingStatus getPlayingStatus() {
        if (mBrandDevice != null)
            return mBrandDevice.getPlayingStatus();

        return PlayingStatus.NONE;
    }

    @NonNull
    @Override
    public PlayingStatus checkPlaying() {
        if (mBrandDevice != null)
            return mBrandDevice.checkPlaying();

        return PlayingStatus.NONE;
    }

    @Override
    public void PT(@NonNull PTEvent event) {
        if (mBrandDevice != null)
            mBrandDevice.PT(event);
    }

    @Override
    public void zoom(@NonNull Channel channel, int direction) {
        if (mBrandDevice != null)
            mBrandDevice.zoom(channel, direction);
    }

    /**
     * Fish-eye calls are not forwarded and do nothing for any brand.
     */
    @Override
    public void startFishEye(@NonNull Channel channel) {}

    @Override
    public void stopFishEye(@NonNull Channel channel) {}

    @Override
    public boolean isDeviceLoggingIn() {
        if (mBrandDevice != null)
            return mBrandDevice.isDeviceLoggingIn();

        return false;
    }

    @Override
    public boolean isDeviceLoggedIn() {
        if (mBrandDevice != null)
            return mBrandDevice.isDeviceLoggedIn();

        return false;
    }

    @Override
    public int getNumberOfChannels() {
        if (mBrandDevice != null)
            return mBrandDevice.getNumberOfChannels();

        // Before detection, a single channel is reported.
        return 1;
    }

    @Override
    public int getLoginCallbackErrorCode(int errorCode) {
        if (mBrandDevice != null)
            return mBrandDevice.getLoginCallbackErrorCode(errorCode);

        // Before detection, every error code maps to 0.
        return 0;
    }

    @NonNull
    @Override
    public Channel createChannel(@IntRange(from = 0) int index, @NonNull RelativeLayout liveLayout, @NonNull SurfaceView liveView, @NonNull RelativeLayout recordLayout, @NonNull SurfaceView recordView, ChannelCallback callback) {
        // This is just a XSec channel as fallback but all the real functions are performed in the initialized device
        if (mBrandDevice != null)
            return mBrandDevice.createChannel(index, liveLayout, liveView, recordLayout, recordView, callback);

        return new XSecChannel(index);
    }

    @Override
    public void playRecord(@NonNull Channel channel, boolean hd, @NonNull Record record, boolean audio) {
        if (mBrandDevice != null)
            mBrandDevice.playRecord(channel, hd, record, audio);
    }

    @Override
    public void pauseRecord(@NonNull Channel channel) {
        if (mBrandDevice != null)
            mBrandDevice.pauseRecord(channel);
    }

    @Override
    public void resumeRecord(@NonNull Channel channel) {
        if (mBrandDevice != null)
            mBrandDevice.resumeRecord(channel);
    }

    /**
     * Audio and pause toggles are not forwarded and do nothing for any brand.
     */
    @Override
    public void enableAudio(@NonNull Channel channel) {}

    @Override
    public void disableAudio(@NonNull Channel channel) {}

    @Override
    public void togglePause(@NonNull Channel channel) {}

    @Override
    public void play(@NonNull Channel channel, boolean hd, boolean audio) {
        if (mBrandDevice != null)
            mBrandDevice.play(channel, hd, audio);
    }

    @Override
    public int login() {
        if (mBrandDevice != null)
            return mBrandDevice.login();

        // Returns 0 when no brand device exists.
        return 0;
    }

    @Override
    public void stop(@NonNull Channel channel) {
        if (mBrandDevice != null)
            mBrandDevice.stop(channel);
    }

    @Override
    public boolean hasPTZ(@NonNull Channel channel) {
        // Always false here, even after a brand is detected.
        return false;
    }

    @Override
    public void requestLiveCapture(@NonNull Channel channel) {
        if (mBrandDevice != null)
            mBrandDevice.requestLiveCapture(channel);
    }

    @NonNull
    @Override
    public GregorianCalendar getOSDTime(@NonNull Channel channel) {
        if (mBrandDevice != null)
            return mBrandDevice.getOSDTime(channel);

        // Before detection, the current local time is returned.
        return new GregorianCalendar();
    }
}
