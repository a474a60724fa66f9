/*
 * Input setting the GPS working state for a recording channel: an enable flag and GPS info created
 * up front.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 设置GPS工作状态输入参数
public class NET_IN_SET_GPS_STATUS implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannel;		// 录像通道
    public boolean bEnable;			// 使能标志
    public NET_SET_GPS_STATUS_INFO stGPSInfo = new NET_SET_GPS_STATUS_INFO();		// GPS信息
}
