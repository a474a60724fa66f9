/*
 * Holds a schedule enable switch and an 8 by 6 grid of time sections; the constructor creates
 * every cell, so callers can write into any entry directly.
 */
package com.company.NetSDK;

import java.io.Serializable;

//通道撤防时间段信息
public class NET_CFG_ARMSCHEDULE_INFO implements Serializable{
	private static final long serialVersionUID = 1L;
	public boolean  bEnable;       //时间表使能
	public SDK_TSECT[][] stuTimeSection;  //时间区段,stuTimeSection[0]表示每周日信息,对应数组0-5表示布撤防计划
	
	public NET_CFG_ARMSCHEDULE_INFO(){
		stuTimeSection = new SDK_TSECT[8][6];
		for(int x = 0; x < 8; x++){
			for(int y = 0; y < 6; y++){
				stuTimeSection[x][y] = new SDK_TSECT();
			}
		}
	}
}
