/*
 * Records three int limits, on box count and on inputs and outputs per box, in a serializable
 * class; all default to 0.
 */
package com.company.NetSDK;

import java.io.Serializable;

/***
 * 报警输入输出盒子总厂查询收集信息
 */
public class NET_OUT_ALARMBOXMANAGER_CAPS implements Serializable {
    private static final long serialVersionUID = 1L;

    public int nMaxBoxNumber;   // 支持最大的盒子个数
    public int nMaxInputPerBox; // 单个盒子支持最大的报警输入个数
    public int nMaxOutputPerBox;// 每个盒子支持报警输出个数
}
