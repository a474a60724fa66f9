/*
 * Serializable holder for a sensor's identifying integers: protocol source, alarm channel,
 * wireless AP index, sensor type and medium type.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 传感器ID信息
 */
public class NET_SENSOR_ID_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emDeviceType; //传感器扩展配置协议来源
    public int nAlarmChannel; //报警通道号
    public int nAPIndex; //无线设备AP索引号
    public int emSensorType; //传感器的具体类型
    public int emMediaType; // 介质类型
}
