/*
 * Input for setting the enable state of wall plans: a plan count and a fixed array of 32
 * enable-info entries.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 设置服务端上墙使能状态
public class NET_IN_MONITORWALL_SET_ENABLE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nMonitorWallNum;                                                       // 上墙方案数量
    public NET_MONITORWALL_ENABLE_INFO[] stuEnable = new NET_MONITORWALL_ENABLE_INFO[32];		// 服务端上墙使能状态, 参考结构体定义, 最多32个

    public NET_IN_MONITORWALL_SET_ENABLE() {

        // Creates all 32 entries up front, so a caller fills fields in place rather than assigning
        // new objects.
        for(int i=0;i<stuEnable.length;i++) {
            stuEnable[i]=new NET_MONITORWALL_ENABLE_INFO();
        }
    }

}
