/*
 * Input setting the recording state of one channel on a recording host.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 设置教室录制状态
public class NET_IN_SET_COURSE_RECORD_STATE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannel;        // 录播主机通道号
    public int nAction; 		// 录制状态，0：停止，1：开始,参考CtrlType类型
}
