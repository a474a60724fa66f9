/*
 * Lost-focus alarm settings: an enable flag, alarm linkage and a 7 by 6 grid of time sections, all
 * objects created in the constructor.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 失去焦点结构体，表示可否连续检测失去焦点
 */
public class SDK_LOST_FOCUS_CFG implements Serializable {
	private static final long serialVersionUID = 1L;

	public SDK_LOST_FOCUS_CFG() {
		// The 7 by 6 grid has 42 cells; the loop below gives each cell its own SDK_TSECT, so none
		// is null or shared.
		stSect = new SDK_TSECT[7][6];
		struHandle = new SDK_MSG_HANDLE();
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				stSect[i][j] = new SDK_TSECT();
			}
		}
	}

	public boolean bEnable; // 是否启用失去焦点报警
	public SDK_MSG_HANDLE struHandle; // 报警联动
	public SDK_TSECT[][] stSect; // 布防时间段
}
