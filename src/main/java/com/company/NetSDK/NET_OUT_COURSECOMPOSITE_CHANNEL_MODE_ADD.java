/*
 * Final class holding a count and 64 result entries, all created in the constructor, so no slot is
 * null.
 */
package com.company.NetSDK;

import java.io.Serializable;

/***
 * 增加合成通道
 */

public final class NET_OUT_COURSECOMPOSITE_CHANNEL_MODE_ADD implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    public int 																	nCount;				/// 返回列表个数
    public NET_COURSECOMPOSITE_CHANNEL_MODE_ADD_RESULT[] stResult;				/// 返回列表
    
    public NET_OUT_COURSECOMPOSITE_CHANNEL_MODE_ADD()
	{
    	// Set to 0 explicitly; it gives how many of the 64 entries are in use.
    	nCount = 0;
		stResult = new NET_COURSECOMPOSITE_CHANNEL_MODE_ADD_RESULT[64];
		for (int i = 0; i < stResult.length; i ++)
		{
			stResult[i] = new NET_COURSECOMPOSITE_CHANNEL_MODE_ADD_RESULT();
		}
	}
}
