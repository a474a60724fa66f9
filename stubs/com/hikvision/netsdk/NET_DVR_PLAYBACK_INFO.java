/*
 * Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk), which no registry serves: only what SafireDevice and
 * SafireRecord use. See stubs/devices.properties for the simulated devices it answers for.
 */
package com.hikvision.netsdk;

/** Out-parameter of NET_DVR_PlayBackControl_V40 (the project always passes null). */
public class NET_DVR_PLAYBACK_INFO {
}
