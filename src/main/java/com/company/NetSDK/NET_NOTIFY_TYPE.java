/*
 * Declares four static int codes, 0 through 3, for notification kinds; instances carry no data of
 * their own.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 通知类型
 *
 */
public class NET_NOTIFY_TYPE implements Serializable{
	
    private static final long serialVersionUID = 1L;
    
	public static final int NET_NOTIFY_TYPE_UNKNOWN = 0;	// 未知的
	public static final int NET_NOTIFY_TYPE_SMS = 1;		// 短信通知
	public static final int NET_NOTIFY_TYPE_CALL = 2;		// 电话通知
	public static final int NET_NOTIFY_TYPE_ALL = 3;		// 短信电话通知
	
	
	
}
