/*
 * Motion detection settings: enable byte, grid size, a 32 by 32 byte area map, sensitivity, alarm
 * linkage and a 7 by 6 grid of time sections.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 移动侦测结构体
 */
public class SDK_MOTION_DETECT_CFG implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public SDK_MOTION_DETECT_CFG() {
		// The area map is always 32 by 32, and the constructor does not read wMotionRow or
		// wMotionCol; all 1024 bytes start at zero.
		byDetected = new byte[32][32];
		stSect = new SDK_TSECT[7][6];
		struHandle = new SDK_MSG_HANDLE();
		// Each of the 42 time-section cells gets its own SDK_TSECT, so none is null.
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				stSect[i][j] = new SDK_TSECT();
			}
		}
	}

	public byte byMotionEn; // 移动侦测使能
	public int wMotionRow; // 移动侦测区域的行数
	public int wMotionCol; // 移动侦测区域的列数
	public byte[][] byDetected; // 区域设置 32 * 32
	public int wSenseLevel; // 灵敏度
	public SDK_MSG_HANDLE struHandle; // 报警联动
	public SDK_TSECT[][] stSect; // 布防时间段
}
