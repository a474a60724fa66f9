/*
 * Talkback linkage settings: a call switch and two integer codes for caller protocol and caller
 * type.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CFG_TALKBACK_INFO implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public boolean bCallEnable; 			// 是否使能
	public int emCallerProtocol; 	// 主叫协议
	public int emCallerType;		// 主叫类型
	
}
