package com.fendavex.devicelib.exceptions;

/**
 * Class representing the Exception that is triggered when something's wrong with record play
 */

public class RecordPlayException extends Exception {

    private int code = 0;

    /**
     * The code is only set here. getMessage() is null because no message is passed to Exception.
     */
    public RecordPlayException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
