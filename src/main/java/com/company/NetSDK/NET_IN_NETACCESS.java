/*
 * Input for binding a device after a phone scans a code: initialization state, MAC bytes and a
 * 16-byte verification field.
 */
package com.company.NetSDK;

import java.io.Serializable;

/// 手机扫码绑序列号
public class NET_IN_NETACCESS implements Serializable {
    private static final long serialVersionUID = 1L;

    // 输入参数 *
    public byte byInitStaus;			// 设备初始化状态
    public byte[] szMac = new byte[40];				// 设备MAC
    public byte[] szSecurity = new byte[16];			// 账户验证字段，设备初始化状态是0时不需要，随机密码设备返回的byPwdResetWay里一定要有0x80，此字段才有效
}
