/*
 * Input for sending a scene to a monitor wall: a wall ID plus a scene object, which stays null
 * until the caller assigns one.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 *  调用CLIENT_ControlDevice接口的DH_CTRL_MONITORWALL_SET_SCENE命令类型，发送组合方案到设备时使用
 */
public class SDK_IN_MONITORWALL_SET_SCENE implements Serializable{
	private static final long serialVersionUID = 1L;
    public int nMonitorWallID;	      // 电视墙ID号c
	public SDK_MONITORWALL_SCENE stuScene; //请设置组合后的拆分关系
}
