/*
 * Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk), which no registry serves: only what SafireDevice and
 * SafireRecord use. See stubs/devices.properties for the simulated devices it answers for.
 */
package com.hikvision.netsdk;

/** One record file found. */
public class NET_DVR_FINDDATA_V30 {
    public byte[] sFileName = new byte[100];
    public NET_DVR_TIME struStartTime = new NET_DVR_TIME();
    public NET_DVR_TIME struStopTime = new NET_DVR_TIME();
    public int dwFileSize;
    public byte[] sCardNum = new byte[32];
    public byte byLocked;
    /** 0 scheduled, 1 motion detection, 2 alarm. */
    public byte byFileType;
    public byte[] byRes = new byte[2];
}
