/*
 * Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk), which no registry serves: only what SafireDevice and
 * SafireRecord use. See stubs/devices.properties for the simulated devices it answers for.
 */
package com.hikvision.netsdk;

/** Address and port of a device, as a resolve server answers them. */
public class NET_DVR_RESOLVE_DEVICEINFO {
    /** IP address, NUL padded. */
    public byte[] sGetIP = new byte[16];
    public int dwPort;
}
