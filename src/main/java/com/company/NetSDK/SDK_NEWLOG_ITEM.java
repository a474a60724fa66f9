/*
 * Log entry holder: type and data shorts, a time object created at field initialization, and
 * operator and context byte buffers of 8 and 16 bytes allocated in the constructor.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
* DHLOG 对象
* 
*/
public class SDK_NEWLOG_ITEM implements Serializable{
	private static final long serialVersionUID = 1L;

	public short	type;				//日志类型
	public short	data;				//与type相关
	public SDKDEVTIME		   time = new SDKDEVTIME();			//时间
	public byte[] 		   szOperator;		//日志发起者（DEV_EVENT_OPERATOR_LOG_INFO）
	public byte[]		   context;		//上下文（DEV_EVENT_OPERATOR_LOG_INFO）
	
	public SDK_NEWLOG_ITEM(){
		this.szOperator = new byte[8];
		this.context = new byte[16];
	}
}
