/*
 * Input naming, in a 64-byte buffer, the device type whose point table is fetched.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 获取下位机点表输入参数
public class NET_IN_SCADA_POINT_LIST_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szDevType = new byte[64];   //设备类型
}
