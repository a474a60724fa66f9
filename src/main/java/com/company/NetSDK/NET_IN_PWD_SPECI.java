/*
 * Input carrying a device MAC, in a 40-byte buffer, for a password reset.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 重置密码
public class NET_IN_PWD_SPECI implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szMac = new byte[40];	 // 设备mac
}
