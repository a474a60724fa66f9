/*
 * Int constants naming the split work mode: unknown, local or replay.
 */
package com.company.NetSDK;

import java.io.Serializable;

/*
 * 工作模式
 */
public class NET_SPLIT_WORK_MODE implements Serializable {
    public static final long serialVersionUID = 1L;
    
    /**
     * Zero is the unknown mode, so an unassigned int field reads as unknown.
     */
    public final static int NET_SPLIT_WORK_MODE_UNKNOWN              = 0;
    public final static int NET_SPLIT_WORK_MODE_LOCAL                = 1;      // 本地
    public final static int NET_SPLIT_WORK_MODE_REPLAY               = 2;      // 回放
}
