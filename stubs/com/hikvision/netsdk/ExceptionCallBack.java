/*
 * Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk), which no registry serves: only what SafireDevice and
 * SafireRecord use. See stubs/devices.properties for the simulated devices it answers for.
 */
package com.hikvision.netsdk;

/** Receives the exceptions of the SDK (disconnections and the like). */
public interface ExceptionCallBack {
    void fExceptionCallBack(int exceptionType, int userId, int handle);
}
