/*
 * Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk), which no registry serves: only what SafireDevice and
 * SafireRecord use. See stubs/devices.properties for the simulated devices it answers for.
 */
package com.hikvision.netsdk;

/** Compression configuration of a channel (command 1040). */
public class NET_DVR_COMPRESSIONCFG_V30 extends NET_DVR_CONFIG {
    /** Main stream (scheduled recording). */
    public NET_DVR_COMPRESSION_INFO_V30 struNormHighRecordPara = new NET_DVR_COMPRESSION_INFO_V30();
    /** Event recording. */
    public NET_DVR_COMPRESSION_INFO_V30 struEventRecordPara = new NET_DVR_COMPRESSION_INFO_V30();
    /** Network (sub) stream. */
    public NET_DVR_COMPRESSION_INFO_V30 struNetPara = new NET_DVR_COMPRESSION_INFO_V30();
}
