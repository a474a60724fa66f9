/*
 * PSTN alarm reporting settings: a report switch, a server count, and an 8-byte destination
 * buffer.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CFG_PSTN_ALARM_SERVER implements Serializable{
	private static final long serialVersionUID = 1L;
	public boolean bNeedReport;          // 是否需要上报  0:不上报 1:上报
	public int nServerCount; 						// 服务器电话个数
	public byte byDestination[] = new byte[8];   		// 最多支持8个电话号码的输入
}
