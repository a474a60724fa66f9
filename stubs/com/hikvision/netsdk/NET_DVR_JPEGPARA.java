/*
 * Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk), which no registry serves: only what SafireDevice and
 * SafireRecord use. See stubs/devices.properties for the simulated devices it answers for.
 */
package com.hikvision.netsdk;

/** Quality and size of a captured JPEG picture. */
public class NET_DVR_JPEGPARA {
    public short wPicSize;
    public short wPicQuality;
}
