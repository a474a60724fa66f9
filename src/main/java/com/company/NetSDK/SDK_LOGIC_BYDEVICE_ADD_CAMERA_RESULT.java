/*
 * Per-channel result of an add-channel request: the unique channel number and a failure code. The
 * code is stored as a raw int, and nothing in this class decodes it.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 设备发送添加逻辑通道回复结果
 */
public class SDK_LOGIC_BYDEVICE_ADD_CAMERA_RESULT implements Serializable{
	private static final long serialVersionUID = 1L;
	public int nUniqueChannel;
	public int nFailedCode;	//失败的原因，1表示通道不存在;2为通道已被添加;3为非IPC通道(遥控接入);4为达到接入上限;5为新安防IPC不支持;6 为nUniqueChannel未能找到可用的逻辑通道号
	/* 1 << 0 : 通道不存在
	 * 1 << 1 : 通道已被添加
	 * 1 << 2 : 非IPC通道(遥控接入)
	 * 1 << 3 : 达到接入上限
	 * 1 << 4 : 新安防IPC不支持
	 * 1 << 5 : nUniqueChannel未能找到可用的逻辑通道号 
	*/
}
