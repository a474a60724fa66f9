/*
 * One linked tour: a switch, a split mode code, a channel count and a 256-slot channel list;
 * nChannelCount is not checked against that length here.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 联动轮巡
 *
 */
public class NET_CFG_TOURLINK implements Serializable {
    private static final long serialVersionUID = 1L;

    // ------------------联动轮巡----------------------
    public boolean bEnable;                    // 是否启用
    public int emSplitMode;           // 轮巡分割模式
    public int nChannelCount;         // 实际通道数
    public int nChannels[] = new int[256];                // 轮巡通道
}
