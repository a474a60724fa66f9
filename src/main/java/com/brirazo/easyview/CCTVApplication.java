package com.brirazo.easyview;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendavex.devicelib.callbacks.EZVIZDevicesFetchedCallback;
import com.fendavex.devicelib.devices.EZVIZDevice;
import com.fendavex.devicelib.utils.EZVIZBridge;
import com.videogo.openapi.EZGlobalSDK;
import com.brirazo.easyview.listeners.EasyConnectSessionChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets up the EZVIZ SDK, hands fetched EZVIZ devices to the screen waiting for them and tells the
 * screens when the EZVIZ session opens or closes.
 */
public class CCTVApplication extends Application {
    private static final String TAG = "CCTVApplication";

    /**
     * Guarded by its own lock. A session change copies the list, so listeners can register or
     * unregister while a change is delivered.
     */
    private final List<EasyConnectSessionChangeListener> mSessionListeners = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private @Nullable EZVIZDevicesFetchedCallback mDevicesListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK must be set up before the device fetch below, which goes through
        // EZGlobalSDK.getInstance().
        EZGlobalSDK.initLib(this, getString(R.string.ezviz_app_key));

        //Fetch the EZVIZ devices while the splash screen shows
        if (EZVIZBridge.isLoggedIn()) {
            EZVIZDevice.getAllDevices(new EZVIZDevicesFetchedCallback() {
                @Override
                public void onDevicesFetched(@NonNull List<EZVIZDevice> devices, int errorCode) {
                    // Runs on the fetch thread. If no screen has set a listener by then, these
                    // devices are dropped.
                    onDeviceFetched(devices, errorCode);
                }
            });
        }
    }

    /**
     * Sets the listener that receives the next fetched EZVIZ devices
     *
     * @param listener Listener, or null for none
     */
    public void setDevicesListener(@Nullable EZVIZDevicesFetchedCallback listener) {
        mDevicesListener = listener;
    }

    public boolean hasDeviceFetchedListener() {
        return mDevicesListener != null;
    }

    /**
     * Hands fetched EZVIZ devices to the registered listener
     */
    public void onDeviceFetched(@NonNull List<EZVIZDevice> devices, int errorCode) {
        // Reads the field once, so a listener cleared by another thread after the check is still
        // called rather than dereferenced as null.
        EZVIZDevicesFetchedCallback listener = mDevicesListener;
        if (listener != null)
            listener.onDevicesFetched(devices, errorCode);
    }

    public void registerEasyConnectSessionListener(@NonNull EasyConnectSessionChangeListener listener) {
        synchronized (mSessionListeners) {
            mSessionListeners.add(listener);
        }
    }

    public void unregisterEasyConnectSessionListener(@NonNull EasyConnectSessionChangeListener listener) {
        synchronized (mSessionListeners) {
            mSessionListeners.remove(listener);
        }
    }

    /**
     * Tells the session listeners, on the UI thread, that the EZVIZ session opened or closed
     */
    public void sessionChange(final boolean sessionOpen) {
        final List<EasyConnectSessionChangeListener> listeners;
        synchronized (mSessionListeners) {
            // The copy is taken under the lock and the loop runs on it, so no lock is held while
            // listeners run.
            listeners = new ArrayList<>(mSessionListeners);
        }
        // Always posted, even from the UI thread, so listeners are called after the current
        // message finishes.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EasyConnectSessionChangeListener listener : listeners)
                    listener.onSessionChanged(sessionOpen);
            }
        });
    }

    /**
     * Reads the EZVIZ user name off the UI thread; when it is new, keeps it under the preference "easyconnect" and
     * opens the session
     */
    public void checkEzvizUserName() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userName = EZVIZBridge.getUsername();
                SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(CCTVApplication.this);
                // A null name ends here without notifying. So does a name equal to the stored one,
                // so only a changed name opens a session.
                if (userName == null || userName.equals(preferences.getString("easyconnect", null)))
                    return;//Signed out, or the session already known
                // Stored before notifying, so a later check with the same name returns early.
                preferences.edit().putString("easyconnect", userName).apply();
                sessionChange(true);
            }
        }).start();
    }

    /**
     * @return true when the active network is Wi-Fi
     */
    public boolean getWifiActive() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as no Wi-Fi.
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
