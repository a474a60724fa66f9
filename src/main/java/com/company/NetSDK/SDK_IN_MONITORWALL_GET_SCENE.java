/*
 * Input that carries only a monitor wall ID, which is zero until the caller sets it.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 通过DEV_EVENT_MONITORWALL_SCENE_CHANGE_INFO事件通知配合CLIENT_QueryDevState接口查询灭屏屏组合方案时使用
 */
public class SDK_IN_MONITORWALL_GET_SCENE implements Serializable{
	private static final long serialVersionUID = 1L;
    public int nMonitorWallID; 
}
