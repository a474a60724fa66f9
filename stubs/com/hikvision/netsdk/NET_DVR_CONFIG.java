/*
 * Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk), which no registry serves: only what SafireDevice and
 * SafireRecord use. See stubs/devices.properties for the simulated devices it answers for.
 */
package com.hikvision.netsdk;

/** Common base of the configuration structs read with NET_DVR_GetDVRConfig. */
public class NET_DVR_CONFIG {
}
