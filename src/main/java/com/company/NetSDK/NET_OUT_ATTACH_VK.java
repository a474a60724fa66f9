/*
 * Holds two key-state objects, current and previous, plus a flag that says whether the previous
 * one is present.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_ATTACH_VK  implements Serializable {
    private static final long serialVersionUID = 1L;
	
	public NET_OUT_ATTACH_VK() {
    	// Both objects are created even when bContainPrevVKInfo is false.
    	stuCurrentVKInfo = new NET_VKINFO();
    	stuPrevVKInfo =  new NET_VKINFO();
    }
	
	public NET_VKINFO   stuCurrentVKInfo;    // 当前键盘数据
    public NET_VKINFO   stuPrevVKInfo;       // 按键前的数据，preVK为NetSDKLib.NET_KEY_VK_INVALID表示无效值
    public boolean      bContainPrevVKInfo;  // 是否包含按键前数据
    
}
