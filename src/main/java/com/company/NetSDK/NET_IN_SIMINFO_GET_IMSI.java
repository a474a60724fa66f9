/*
 * Input selecting, by SIM type, which card's IMSI to read.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 获取SIM卡IMSI（国际移动用户识别码）输入信息
public class NET_IN_SIMINFO_GET_IMSI implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emMode;  //SIM卡类型，参考NET_SIM_TYPE
}
