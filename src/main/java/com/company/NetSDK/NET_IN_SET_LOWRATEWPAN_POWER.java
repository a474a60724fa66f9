/*
 * Input setting the reported battery level of a low-power wireless device, which is identified by
 * a 32-byte serial number.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 设置低功耗无线设备电量的输入参数
public class NET_IN_SET_LOWRATEWPAN_POWER implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szSmartLockNum= new byte[32];					// IOT设备序列号
    public int nPower;									// [int类型] 电量，范围 0~100，超过范围，说明该值无意义
}
