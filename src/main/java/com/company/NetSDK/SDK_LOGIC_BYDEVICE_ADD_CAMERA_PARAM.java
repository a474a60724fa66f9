/*
 * Request to add a logical channel: a channel number and a unique capture channel, both defaulting
 * to zero, which lies outside the range given for nUniqueChannel.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * CLIENT_ControlDevice发送添加逻辑通道请求对象
 */
public class SDK_LOGIC_BYDEVICE_ADD_CAMERA_PARAM implements Serializable{
	private static final long serialVersionUID = 1L;
	public int nChannel;
	public int nUniqueChannel;	// 唯一的通道号(视频采集口), 取值范围[1,XX],设备支持的所有的唯一的通道号
}
