/*
 * Periodic focus regulation settings: a switch, a preset, two camera numbers, and a nested
 * regulator info object that the constructor creates, so it is never null after construction.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 一直周期调焦
 *
 */
public class NET_CFG_RADIO_REGULATOR implements Serializable{
    private static final long serialVersionUID = 1L;

	public boolean             bEnable;//红外联动调焦使能,true:开启 false:关闭
	public int                 nPresetId;//预制点ID，(联动位置)0表示当前位置联动
	//视野变化系数
	public int				   nCamerAngle;
	// 摄像头距地高度
	public int                 nCamerHeight;
	public NET_REGULATOR_INFO  stRegulatorInfo; //信息
	public NET_CFG_RADIO_REGULATOR() {
		stRegulatorInfo = new NET_REGULATOR_INFO();
	}
}
