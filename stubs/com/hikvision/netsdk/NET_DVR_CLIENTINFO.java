/*
 * Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk), which no registry serves: only what SafireDevice and
 * SafireRecord use. See stubs/devices.properties for the simulated devices it answers for.
 */
package com.hikvision.netsdk;

/** What a live stream is asked for. */
public class NET_DVR_CLIENTINFO {
    /** Device channel number. */
    public int lChannel;
    /** Bit 31: 0 main stream, 1 sub stream. */
    public int lLinkMode;
    public String sMultiCastIP;
}
