/*
 * Input for reading the temperature at one point: a channel and a coordinate object created up
 * front.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 获取测温点温度的输入参数
public class NET_IN_RADIOMETRY_GETPOINTTEMPER implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannel;		// 通道号
    public SDK_POINT stCoordinate = new SDK_POINT();		// 坐标点
}
