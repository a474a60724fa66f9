/*
 * Stand-in for the EZVIZ SDK's error codes (com.videogo.exception.ErrorCode): the codes the stand-in answers with, as
 * the EZVIZ open platform numbers them. Not the maker's code.
 */
package com.videogo.exception;

public final class ErrorCode {
    /** The SDK was not initialised with initLib. */
    public static final int ERROR_SDK_NOT_INIT = 10000;
    /** No account is signed in, or its session has expired. */
    public static final int ERROR_SESSION_EXPIRED = 10002;
    /** No device has that serial number. */
    public static final int ERROR_DEVICE_NOT_EXIST = 20002;
    /** The verification code does not match the device's. */
    public static final int ERROR_VERIFY_CODE = 20010;
    /** The device is already in the signed-in account. */
    public static final int ERROR_DEVICE_ADDED = 20017;
    /** The device is not in the signed-in account. */
    public static final int ERROR_NO_PERMISSION = 20018;
    /** The device has no camera with that number. */
    public static final int ERROR_CAMERA_NOT_EXIST = 20032;
    /** No recording of the camera covers the requested file. */
    public static final int ERROR_RECORD_NOT_FOUND = 20033;

    private ErrorCode() {
    }
}
