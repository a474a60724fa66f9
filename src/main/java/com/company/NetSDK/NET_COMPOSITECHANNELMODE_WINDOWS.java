/*
 * One window in a composite layout: its rectangle, created in the constructor, a Z order, and a
 * logical channel number.
 */
package com.company.NetSDK;

import java.io.Serializable;

public final class NET_COMPOSITECHANNELMODE_WINDOWS implements Serializable {
    private static final long serialVersionUID = 1L;

	public SDK_RECT stRect; //区域
    public int nZOrder;     // Z次序
    public int nLogicChannel;//逻辑通道号
    
    public NET_COMPOSITECHANNELMODE_WINDOWS(){
    	stRect = new SDK_RECT();
    }
}
