/*
 * Input for setting blind-zone logical channels: a channel count, 64 channel slots, and 64
 * channel-info entries created up front.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 设置盲区逻辑通道信息输入参数
public class NET_IN_SET_BLIND_REAL_CHANNEL implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannelNum;			// 由nChannel指定的通道盲区逻辑通道所需要的物理通道个数
    public int[] nChannel = new int[64];				// 要设置的监控通道，范围[0~63]
    public NET_LOGIC_CHANNEL_INFO[] stuChannelInfo = new NET_LOGIC_CHANNEL_INFO[64];			// 盲区逻辑通道信息，详见NET_LOGIC_CHANNEL_INFO

    public NET_IN_SET_BLIND_REAL_CHANNEL() {

        // Creates every entry up front, so fields can be written in place without null checks.
        for(int i=0;i<stuChannelInfo.length;i++) {
            stuChannelInfo[i]=new NET_LOGIC_CHANNEL_INFO();
        }
    }

}
