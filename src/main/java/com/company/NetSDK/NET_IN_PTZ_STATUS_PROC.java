/*
 * Input for PTZ status polling: the channel number and the callback that receives status updates.
 */
package com.company.NetSDK;

import java.io.Serializable;

// PTZ状态轮询输入参数
public class NET_IN_PTZ_STATUS_PROC implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannel;              // 通道号
    public CB_fPTZStatusProcCallBack cbPTZStatusProc;	// 回调函数
}
