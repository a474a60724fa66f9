/*
 * Smart tracking settings made up of one enable switch, false by default.
 */
package com.company.NetSDK;

/**
 *     智能跟踪配置结构体
 *
 */
public class NET_CFG_LE_SMARTTRACK_INFO {
    private static final long serialVersionUID = 1L;
	public boolean bEnable;               	 // 是否使能

}
