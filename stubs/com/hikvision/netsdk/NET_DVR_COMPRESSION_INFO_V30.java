/*
 * Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk), which no registry serves: only what SafireDevice and
 * SafireRecord use. See stubs/devices.properties for the simulated devices it answers for.
 */
package com.hikvision.netsdk;

/** Compression parameters of one stream. */
public class NET_DVR_COMPRESSION_INFO_V30 {
    /** Resolution code of the stream (0xff: unknown). */
    public byte byResolution;
}
