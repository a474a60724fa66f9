/*
 * Holds one integer mode code for alarm bell linkage, 0 by default.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CFG_REMOTE_ALARM_BELL_INFO implements Serializable{
	private static final long serialVersionUID = 1L; 
	
	public int emMode; // 网络报警和本地报警联动蜂鸣的模式
}
