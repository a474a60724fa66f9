/*
 * Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk), which no registry serves: only what SafireDevice and
 * SafireRecord use. See stubs/devices.properties for the simulated devices it answers for.
 */
package com.hikvision.netsdk;

/** Picture configuration of a channel (command 1002). */
public class NET_DVR_PICCFG_V30 extends NET_DVR_CONFIG {
    /** Channel name, NUL padded. */
    public byte[] sChanName = new byte[32];
}
