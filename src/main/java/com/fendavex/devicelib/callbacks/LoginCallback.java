package com.fendavex.devicelib.callbacks;

import androidx.annotation.NonNull;

import com.fendavex.devicelib.devices.Device;

/**
 * Callback interface to receive events from our device list.
 */

public interface LoginCallback {

    /** Login succeed. */
    int NO_ERROR = 0;

    /** Username has not been properly set. */
    int ERROR_CODE_USERNAME = 1;

    /** Device password is incorrect. */
    int ERROR_CODE_PASSWORD = 2;

    /**
     * Connection error, for example because the given IP is not existing or not ready.
     */
    int ERROR_CODE_CONNECTION = 3;

    /**
     * Timeout while receiving data from the device.
     */
    int ERROR_CODE_RECEIVE_TIMEOUT = 6;

    /** Re login. */
    int ERROR_CODE_RE_LOGIN = 16;

    /** The device is locked. */
    int ERROR_CODE_LOCKED = 17;

    /** The user is in the black list of the device. */
    int ERROR_CODE_BLACK_LIST = 18;

    /** The provided IP and port belongs to a device which does not accept more connections at this moment. */
    int ERROR_CODE_DEVICE_BUSY = 19;

    /**
     * Codes are not contiguous. This value, 23, is declared before 22, and values such as 4, 5, 7
     * to 12, 14, 15, 20 and 21 are not defined here. 100 is kept apart for favorite devices. It is
     * distinct from 1, the username code, and 2, the password code, so a switch on errorCode must
     * list it separately.
     */
    int ERROR_CODE_USERNAME_PASSWORD = 23;

    /** The SDK has not been initialized properly. */
    int ERROR_SDK = 22;

    /** Failed setting a name for the device. */
    int ERROR_SET_NAME_DEVICE = 24;

    /** Max amount of users that can reach this device at the same time has already been reached. */
    int ERROR_CODE_MAX_USER_NUM = 13;

    /** One of the devices pointed by the favorite channels is not available. */
    int ERROR_CODE_NOT_FAV_CHANNELS = 100;

    /** This device is already on the list. */
    int ERROR_ALREADY_ADDED_DEVICE = 25;

    /** A permission is needed to proceed with this operation. */
    int ERROR_PERMISSION_NEEDED = 26;

    /**
     * Called when the login process of a device has finished.
     * @param device    The recently created device.
     * @param success      Whether the device logged in.
     * @param brandOrdinal The ordinal of the device's brand.
     * @param errorCode    The error code of the login.
     */
    void onLoginCompleted(@NonNull Device device, boolean success, int brandOrdinal, int errorCode);
}
