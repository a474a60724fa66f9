package com.fendavex.devicelib.callbacks;

/**
 * Result codes are 0, 1, 3 and 4. Code 2 is not defined for deletion.
 */
public interface EZVIZDeviceDeletedCallback {

    /**
     * Device has been successfully deleted.
     */
    int NO_ERROR = 0;

    /**
     * The session has expired or something related to that.
     */
    int ERR_SESSION_EXPIRED = 1;

    /**
     * Unknown error.
     */
    int UNKNOWN_ERROR = 3;

    /**
     * Not enough permissions to delete the EZVIZ device.
     */
    int ERR_NO_PERMISSION = 4;

    /**
     * Called when the deletion of an EZVIZ device has finished.
     *
     * @param errorCode The result code of the deletion.
     */
    void onDeleteDevice(int errorCode);
}
