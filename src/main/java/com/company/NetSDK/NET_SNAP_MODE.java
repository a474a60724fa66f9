/*
 * Holds the snap mode as an int (0 best shot, 1 fast shot) plus a storage-mode flag.
 */
package com.company.NetSDK;

import java.io.Serializable;

/*
 * *抓拍模式详情
 */
public class NET_SNAP_MODE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nMode;         // 抓拍模式，0--最佳抓拍 1--极速抓拍
    public boolean bDirectStorageMode; // 抓拍存储模式
}
