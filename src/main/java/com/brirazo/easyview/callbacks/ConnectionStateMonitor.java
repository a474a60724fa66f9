/*
 * Watches Wi-Fi networks through ConnectivityManager and runs one of two caller-supplied
 * runnables: the show runnable when a matching network becomes available, and the hide runnable
 * when one is lost. enable registers the callback and disable unregisters it, and the active flag
 * keeps either from acting twice in a row.
 */
package com.brirazo.easyview.callbacks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

import androidx.annotation.NonNull;

public class ConnectionStateMonitor extends ConnectivityManager.NetworkCallback {
    private static final String TAG = "ConnectionStateMonitor";

    private final NetworkRequest networkRequest;
    private final Runnable mShowRunnable, mHideRunnable;
    /**
     * Tracks registration because ConnectivityManager throws IllegalArgumentException when the
     * same callback is registered twice or unregistered while not registered.
     */
    private boolean active = false;

    public ConnectionStateMonitor(@NonNull Runnable hideRunnable, @NonNull Runnable showRunnable) {
        // Only Wi-Fi transports match, so mobile-data changes run neither runnable.
        networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();

        mHideRunnable = hideRunnable;
        mShowRunnable = showRunnable;
    }

    public void enable(@NonNull Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null && !active) {
            connectivityManager.registerNetworkCallback(networkRequest, this);
            active = true;
        }
    }

    public void disable(@NonNull Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null && active) {
            connectivityManager.unregisterNetworkCallback(this);
            active = false;
        }
    }

    @Override
    public void onLost(@NonNull Network network) {
        Log.d(TAG, "Connection was lost");
        mHideRunnable.run();
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        Log.d(TAG, "Connection was gained");
        mShowRunnable.run();
    }
}
