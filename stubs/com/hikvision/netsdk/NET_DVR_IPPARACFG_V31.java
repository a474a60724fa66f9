/*
 * Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk), which no registry serves: only what SafireDevice and
 * SafireRecord use. See stubs/devices.properties for the simulated devices it answers for.
 */
package com.hikvision.netsdk;

/** IP parameters configuration (command 1060): which analog and IP channels are enabled. */
public class NET_DVR_IPPARACFG_V31 extends NET_DVR_CONFIG {
    /** 1 for each enabled analog channel (channel i + 1). */
    public byte[] byAnalogChanEnable = new byte[32];
    /** Each IP channel (channel 33 + i). */
    public NET_DVR_IPCHANINFO[] struIPChanInfo = new NET_DVR_IPCHANINFO[64];

    public NET_DVR_IPPARACFG_V31() {
        for (int i = 0; i < struIPChanInfo.length; i++) {
            struIPChanInfo[i] = new NET_DVR_IPCHANINFO();
        }
    }
}
