/*
 * Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk), which no registry serves: only what SafireDevice and
 * SafireRecord use. See stubs/devices.properties for the simulated devices it answers for.
 */
package com.hikvision.netsdk;

/** One IP channel of NET_DVR_IPPARACFG_V31. */
public class NET_DVR_IPCHANINFO {
    /** 1 if the IP channel is enabled. */
    public byte byEnable;
}
