/*
 * Input setting a user name on a low-power wireless device. The serial number, user ID and name
 * sit in fixed-size byte buffers, and the user type is an int.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 设置低功耗无线设备用户名
public class NET_IN_SET_SMART_LOCK_USERNAME implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szSerialNumber = new byte[32];				// IOT设备序列号
    public int emType;									// 用户类型，暂时只支持NET_SMART_LOCK_USERNAME_TYPE_TEMPORARY类型（临时密码类型）
    public byte[] szUserID= new byte[16];						// 用户唯一标识符
    public byte[] szName= new byte[32];						// [string]用户名
}
