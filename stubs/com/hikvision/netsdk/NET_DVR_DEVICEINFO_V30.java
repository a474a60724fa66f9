/*
 * Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk), which no registry serves: only what SafireDevice and
 * SafireRecord use. See stubs/devices.properties for the simulated devices it answers for.
 */
package com.hikvision.netsdk;

/** Device information filled by NET_DVR_Login_V30. */
public class NET_DVR_DEVICEINFO_V30 {
    /** Number of analog channels. */
    public byte byChanNum;
    /** Number of IP (digital) channels. */
    public short byIPChanNum;
    /** Number of zero channels. */
    public byte byZeroChanNum;
}
