/*
 * Serializable record of an event with common event fields, up to 16 targets alongside the
 * nObjectNum count, 20 detection-region points, linked file info and source device bytes.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class DEV_EVENT_RIOTERL_INFO implements Serializable {
	private static final long serialVersionUID = 1L;
	// 事件公共参数
	public int nChannelID;         // 通道号
	public byte[] szName = new byte[128];     // 事件名称
	public int nEventID;          // 事件编号
	public byte bEventAction;       // 事件动作 (1表示开始，2表示结束)
	public double PTS;	// 描述事件的时间戳,单位是毫秒即毫秒数
	public NET_TIME_EX UTC =new NET_TIME_EX();  // 事件的绝对时间戳
	public int nObjectNum;            // 目标数目
	public SDK_MSG_OBJECT[] stuObjectIDs= new SDK_MSG_OBJECT[16];
	public SDK_EVENT_FILE_INFO stuFileInfo =new SDK_EVENT_FILE_INFO();
	public SDK_POINT DetectRegion[] = new SDK_POINT[20];
	public int nDetectRegionNum;
	public int nSourceIndex;
	public int nOccurrenceCount;
	public byte byImageIndex;
	public byte[] szSourceDevice = new byte[260];
	public int dwSnapFlagMask;

	/**
	 * Fills all 20 region points and all 16 target slots so no element starts null, while
	 * nDetectRegionNum and nObjectNum stay at zero.
	 */
	public DEV_EVENT_RIOTERL_INFO() {
    	for(int i=0;i<20;i++) {
    		DetectRegion[i] = new SDK_POINT();
    	}
    	for(int i=0;i<16;i++) {
    		stuObjectIDs[i] = new SDK_MSG_OBJECT();
    	}
	} 
}
