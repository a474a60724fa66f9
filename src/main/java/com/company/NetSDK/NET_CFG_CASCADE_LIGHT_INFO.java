/*
 * Holds cascade light switches for up to 16 channels.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 级联灯结构体
 *
 */
public class NET_CFG_CASCADE_LIGHT_INFO implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bEnable[] = new boolean[16];  // 每个通道级联灯使能
    /**
     * Kept apart from bEnable.length, which is 16; nothing here holds it within 0 to 16.
     */
    public int nCount;                        // bEnable数组的有效个数
}
