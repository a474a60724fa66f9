/*
 * Serializable record of one alarm event; every object field is created at declaration, so a new
 * instance has no null members.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class DEV_EVENT_ALARM_INFO implements Serializable {
	private static final long serialVersionUID = 1L;
	public int nChannelID; // 通道号
    /**
     * Fixed 128 bytes for the event name.
     */
    public byte[] szName = new byte[128];
    public int nEventID;
    public double PTS; // 描述事件的时间戳,单位是毫秒即毫秒数
    public NET_TIME_EX UTC=new NET_TIME_EX();
    public SDK_EVENT_FILE_INFO stuFileInfo=new SDK_EVENT_FILE_INFO();	// 关联录像信息
    public EVENT_COMM_INFO stCommInfo=new EVENT_COMM_INFO();         ///< 事件信息
}
