/*
 * Static helpers around the EZVIZ SDK singletons for login, logout, login status, network refresh
 * and username lookup. Each call catches its failures and logs them under one tag instead of
 * throwing, and the exception message is logged only when it is non-null. The two public action
 * strings are constants for callers and are not used by these methods.
 */
package com.fendavex.devicelib.utils;

import android.util.Log;

import androidx.annotation.Nullable;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZGlobalSDK;
import com.videogo.openapi.EzvizAPI;

public class EZVIZBridge {
    private static final String TAG = "EZVIZBridge";
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String OAUTH_SUCCESS_ACTION = "com.videogo.action.OAUTH_SUCCESS_ACTION";

    public static void openLoginPage() {
        try {
            EZGlobalSDK.getInstance().openLoginPage(142);
        } catch (Exception error) {
            Log.e(TAG, "Error trying to open login page, something failed.");

            if (error.getMessage() != null)
                Log.e(TAG, error.getMessage());
        }
    }

    public static void logout() {
        try {
            EZGlobalSDK.getInstance().logout();
        } catch (Exception error) {
            Log.e(TAG, "Error trying to logout, something failed.");

            if (error.getMessage() != null)
                Log.e(TAG, error.getMessage());
        }
    }

    /**
     * Returns false both when the user is logged out and when the check itself fails, so callers
     * cannot tell the two apart.
     */
    public static boolean isLoggedIn() {
        try {
            return EZGlobalSDK.getInstance().isLogin();
        } catch (Exception error) {
            Log.e(TAG, "Error checking if user is logged in, something failed.");

            if (error.getMessage() != null)
                Log.e(TAG, error.getMessage());

            return false;
        }
    }

    /**
     * Goes through EzvizAPI rather than EZGlobalSDK, unlike the other helpers.
     */
    public static void refreshNetwork() {
        try {
            EzvizAPI.getInstance().refreshNetwork();
        } catch (Exception error) {
            Log.e(TAG, "Error refreshing network, something failed.");

            if (error.getMessage() != null)
                Log.e(TAG, error.getMessage());
        }
    }

    /**
     * Only BaseException is caught here; a RuntimeException, such as one caused by a null
     * getUserInfo() result, propagates to the caller.
     */
    @Nullable
    public static String getUsername() {
        try {
            return EZGlobalSDK.getInstance().getUserInfo().getUsername();
        } catch (BaseException error) {
            Log.e(TAG, "Error getting EZVIZ username.");

            if (error.getMessage() != null)
                Log.e(TAG, error.getMessage());
        }
        // Reached only after a caught BaseException.
        return null;
    }
}
