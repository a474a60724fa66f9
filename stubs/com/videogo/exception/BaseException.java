/*
 * Stand-in for the EZVIZ SDK's com.videogo.exception.BaseException (the SDK's checked error carrying an error code),
 * with only the members EasyView calls. Not the maker's code.
 */
package com.videogo.exception;

public class BaseException extends Exception {

    private final int mErrorCode;

    public BaseException(String message, int errorCode) {
        super(message + " (" + errorCode + ")");
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
