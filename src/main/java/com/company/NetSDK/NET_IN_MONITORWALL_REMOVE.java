/*
 * Input listing the wall-plan names to delete, with a count of how many of the fixed name slots
 * are filled.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 服务端删除上墙方案
public class NET_IN_MONITORWALL_REMOVE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nMonitorWallNum;                             // 要删除的服务端上墙方案名称数量
    public byte[][] szNames;       // 上墙方案名称, 最多32个

    public NET_IN_MONITORWALL_REMOVE() {
        // Allocates 32 rows of 128 bytes each, so callers copy each name into a buffer that
        // already exists.
        this.szNames = new byte[32][128];
    }

}
