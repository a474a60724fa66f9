/*
 * Final class holding a count, 64 int modes and 64 mode-info entries that the constructor creates.
 */
package com.company.NetSDK;

import java.io.Serializable;

/***
 * 获取合成通道
 */

public final class NET_OUT_COURSECOMPOSITE_CHANNEL_MODE_GET  implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public int 																nReturnNum;			/// 返回列表个数
    public int[] 															nMode;				//模式
    public NET_COMPOSITECHANNELMODE_INFO			stModeInfo[];		//模式信息
    
    public NET_OUT_COURSECOMPOSITE_CHANNEL_MODE_GET()
	{
    	nReturnNum = 0;
		this.nMode = new int[64];
		this.stModeInfo = new NET_COMPOSITECHANNELMODE_INFO[64];
		
		// The loop bound is the literal 64, so it must change together with the two array sizes
		// above.
		for (int i = 0; i < 64; i ++)
		{
			this.stModeInfo[i] = new NET_COMPOSITECHANNELMODE_INFO();
		}
	}
    
}
