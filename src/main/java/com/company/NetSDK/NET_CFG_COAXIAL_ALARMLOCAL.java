/*
 * Local alarm settings: an enable switch, a 64-char name buffer, a sense method code and a linkage
 * handler; stuEventHandler has no initializer, so it stays null until assigned.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 本地报警
 *
 */
public class NET_CFG_COAXIAL_ALARMLOCAL implements Serializable {
    private static final long serialVersionUID = 1L;
	//配置结构体
	public boolean bEnable;               //使能
	public char szName[] = new char[64];  //报警名称
	public int emSenseMethod ;            //参考NET_EM_SENSE_METHOD含义
	public NET_ALARM_MSG_HANDLE stuEventHandler;        // 联动策略
	public byte byReserved[] = new byte[1024];
	
}
