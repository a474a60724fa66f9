package com.brirazo.easyview;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Reads and writes the app settings kept in the default shared preferences, where the settings screen writes them.
 */
public class PreferenceManager {
    private static final String KEY_RECONNECT = "pref_key_connect_last_device";
    private static final String KEY_RECONNECT_ID = "pref_key_connect_last_device_id";
    private static final String KEY_CAN_ENABLE_GRID = "pref_key_pro_grid";
    /**
     * Whether the grid is on, kept apart from KEY_CAN_ENABLE_GRID, which says whether it may be
     * turned on.
     */
    private static final String KEY_GRID_ENABLED = "is_grid_really_enabled";
    private static final String KEY_KEEP_ASPECT_RATIO = "keepAspectRatio";
    private static final String KEY_HD_ONLY_OVER_WIFI = "hdOnlyOverWifi";

    /**
     * Created once and kept for the process. It holds only the application context.
     */
    private static PreferenceManager sInstance;

    private final SharedPreferences mPreferences;
    private final String mFavouritesKey;

    private PreferenceManager(@NonNull Context context) {
        mPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // Read from a resource, so this key must match the one the settings screen writes.
        mFavouritesKey = context.getString(R.string.pref_key_pro_favourites);
    }

    /**
     * @return the instance, created with the application context on first use.
     */
    public static synchronized PreferenceManager getInstance(@NonNull Context context) {
        if (sInstance == null)
            sInstance = new PreferenceManager(context.getApplicationContext());
        return sInstance;
    }

    /**
     * @return the instance already created by {@link #getInstance(Context)}, or null.
     */
    public static @Nullable PreferenceManager getInstance() {
        // Null until getInstance(Context) has run once; callers must check.
        return sInstance;
    }

    public boolean isReconnectEnabled() {
        return mPreferences.getBoolean(KEY_RECONNECT, false);
    }

    public void setReconnectId(long id) {
        mPreferences.edit().putLong(KEY_RECONNECT_ID, id).apply();
    }

    /**
     * @return the id of the last connected device, -1 when none.
     */
    public long getReconnectId() {
        // -1, the same "none" value the device list uses for its loading id.
        return mPreferences.getLong(KEY_RECONNECT_ID, -1);
    }

    public boolean favEnabled() {
        return mPreferences.getBoolean(mFavouritesKey, false);
    }

    public boolean canEnableGrid() {
        return mPreferences.getBoolean(KEY_CAN_ENABLE_GRID, false);
    }

    public boolean gridEnabled() {
        return mPreferences.getBoolean(KEY_GRID_ENABLED, false);
    }

    public void setGridEnabled(boolean enabled) {
        mPreferences.edit().putBoolean(KEY_GRID_ENABLED, enabled).apply();
    }

    public boolean keepAspectRatio() {
        // Defaults to true, unlike the other flags.
        return mPreferences.getBoolean(KEY_KEEP_ASPECT_RATIO, true);
    }

    public boolean hdOnlyOverWifi() {
        return mPreferences.getBoolean(KEY_HD_ONLY_OVER_WIFI, false);
    }
}
