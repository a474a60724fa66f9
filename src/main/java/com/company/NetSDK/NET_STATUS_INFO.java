package com.company.NetSDK;

import java.io.Serializable;

public class NET_STATUS_INFO implements Serializable {
	private static final long serialVersionUID = 1L;
	public byte[] szSN = new byte[32]; // 序列号
	public byte[] szName = new byte[32]; // 名称
	public byte[] szVersion = new byte[16]; // 版本
	public int emOnlineState; // 在线状态
	/**
	 * At the stated 0.01 V unit, a value of 1200 means 12 V.
	 */
	public float fVolt; // 电池电量 单位：0.01V count(8-12)
	public int nPercent; // 电量百分比 0-100% 31 开始
	public int nSignal; // 信号强度 0-100
	public int nIntensity; // 0-100
	public int emDoorState; // 门锁状态
	public int emAlarmState; // 报警状态
	public int emAccessoryTamperState; // 撬防状态
}
