package com.company.NetSDK;

import java.io.Serializable;

/**
 * 主动通知信息
 *
 */
public class NET_NOTIFY_INFO implements Serializable{
	
    private static final long serialVersionUID = 1L;
    
	/**
	 * Uses the NET_NOTIFY_TYPE values; the default 0 matches NET_NOTIFY_TYPE_UNKNOWN.
	 */
	public int emType;					//通知类型      |
	public boolean bAlarmEvents;			//是否通知报警事件  true:通知         |
	public boolean bOperationEvents;		//是否通知操作事件  true:通知  |
	public boolean bSystemEvents;		//是否通知系统事件  true:通知  |
	
	
	
}
