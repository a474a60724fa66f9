/*
 * Output source for a monitor wall switch: a device ID buffer and a name buffer of 128 bytes each,
 * both allocated in the constructor, plus a channel number.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 切换画面输出源信息
 * 调用CLIENT_ControlDevice接口的DH_CTRL_MONITORWALL_SWITCH_INPUT命令类型，切换输出源时使用
 */
public class SDK_MONITORWALL_OUTPUT implements Serializable{
	private static final long serialVersionUID = 1L;
	public byte[] szDeviceID;    // 输出源序列号,低8位0xFF表示本地通道，否则系统内部唯一标识
	public byte[] szName;        //通道名称
	public int nChannel;          //通道号
	
	public SDK_MONITORWALL_OUTPUT(){
		this.szDeviceID = new byte[128];
		this.szName = new byte[128];
	}
 
}
