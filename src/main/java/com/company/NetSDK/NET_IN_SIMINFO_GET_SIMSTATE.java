/*
 * Input selecting, by SIM type, which card's state to read.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 获取SIM卡状态信息输入信息
public class NET_IN_SIMINFO_GET_SIMSTATE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emMode;  //SIM卡类型，参考NET_SIM_TYPE
}
