/*
 * Input for setting polling schedules on one monitor wall: the wall ID, a count of screen groups,
 * and a fixed array of 64 schedule entries.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 设置服务端上墙轮询策略
public class NET_IN_MONITORWALL_SET_COLL_SCHD implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nMonitorWallID;                                                          // 服务端上墙ID
    public int nCollectionNum;                                                        	// 轮询屏组数量
    public MONITORWALL_COLLECTION_SCHEDULE stuCollShedule[]=new MONITORWALL_COLLECTION_SCHEDULE[64];	// 参考结构体定义, 最多64个

    public NET_IN_MONITORWALL_SET_COLL_SCHD() {
        // Fills every one of the 64 slots with a new object, so callers can set fields in place
        // without null checks.
        for(int i=0;i<stuCollShedule.length;i++) {
            stuCollShedule[i]=new MONITORWALL_COLLECTION_SCHEDULE();
        }
    }

}
