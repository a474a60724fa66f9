package com.fendavex.devicelib.callbacks;

import androidx.annotation.NonNull;

import com.fendavex.devicelib.devices.EZVIZDevice;

import java.util.List;

/**
 * Uses the same values as EZVIZDeviceDeletedCallback, plus 2 for an account with no devices. The
 * device list is non-null even on error, so callers check errorCode to tell failure from success.
 */
public interface EZVIZDevicesFetchedCallback {

    /**
     * Not enough permissions to retrieve the devices of this account.
     */
    int ERR_NO_PERMISSION = 4;

    /**
     * Unknown error.
     */
    int UNKNOWN_ERROR = 3;

    /**
     * No devices were found associated with this account.
     */
    int ERR_NO_DEVICES_FOUND = 2;

    /**
     * The session has expired or something related to that.
     */
    int ERR_SESSION_EXPIRED = 1;

    /**
     * No error at all. The devices have been successfully retrieved.
     */
    int NO_ERROR = 0;

    /**
     * Called when the devices of the account have been fetched.
     *
     * @param errorCode     If {@link #NO_ERROR}, the devices have been returned successfully.
     *                      Otherwise, one of the error codes of this interface.
     * @param devices       The devices returned by the task.
     */
    void onDevicesFetched(@NonNull List<EZVIZDevice> devices, int errorCode);
}
