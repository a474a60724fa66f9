/*
 * Signal sensor details: an ID object created inline, a class code, an online flag, and fixed
 * buffers of 128 bytes for the alarm name and 32 for the serial number.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 信号量信息
 *
 */
public class NET_COAXIAL_SENSOR_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
	//配置结构体
   public NET_SENSOR_ID_INFO stSensorID = new NET_SENSOR_ID_INFO();    	        //传感器ID，参考NET_SENSOR_ID_INFO结构体
   public int emSensorClass;       		    //传感器类别
   public boolean bIsOnLine;       				    //是否在线, true-在线，false-不在线
   public byte[] szAlarmName = new byte[128];   //告警输入名称
   public byte[] szSN = new byte[32];           //信号量序列号
   
}
