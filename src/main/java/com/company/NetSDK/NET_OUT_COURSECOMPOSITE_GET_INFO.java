/*
 * Wraps one channel-info object, created in the constructor, so the field is never null on a new
 * instance.
 */
package com.company.NetSDK;

import java.io.Serializable;

/***
 * 获取课件合成频道信息
 */

public class NET_OUT_COURSECOMPOSITE_GET_INFO  implements Serializable{
    private static final long serialVersionUID = 1L;
    
    public NET_COMPOSITECHANNEL_INFO								stuChannelInfo;    							/// 合成通道配置

    public NET_OUT_COURSECOMPOSITE_GET_INFO()
	{
    	this.stuChannelInfo = new NET_COMPOSITECHANNEL_INFO();
	}
}
