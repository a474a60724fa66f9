/*
 * Input for the focus-tracking task on one channel: a zero-based channel number and a duration in
 * minutes.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 设置智能重点关注任务
public class NET_IN_SNAP_MNG_SHOT implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannel;                    // 通道号，从0开始
    public int nTime;                        // 持续时间，单位：分钟  0：关闭智能重点关注  非0：开启智能重点关注
}
