/*
 * Input naming, by a 32-byte serial number, the smart switch whose channel states are read.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 获取智能开关所带通道的状态
public class NET_IN_SMART_SWITCH_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szSerialNumber= new byte[32];					// IOT设备序列号
}
