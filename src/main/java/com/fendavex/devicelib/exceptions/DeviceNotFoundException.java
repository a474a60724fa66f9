package com.fendavex.devicelib.exceptions;

/**
 * Class representing the Exception that is triggered when a device is not found
 */

public class DeviceNotFoundException extends Exception {

    private int code = 0;

    /**
     * The code is only set here. getMessage() is null because no message is passed to Exception.
     */
    public DeviceNotFoundException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
