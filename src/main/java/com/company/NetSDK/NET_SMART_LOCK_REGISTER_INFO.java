/*
 * Serializable record of one smart-lock registration: a fixed 16-byte user ID buffer, an integer
 * type and a 32-byte remark name buffer.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_SMART_LOCK_REGISTER_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szUserID = new byte[16]; // 注册用户ID
    public int emType; // 注册类型
    public byte[] szName = new byte[32]; // 备注名
}
