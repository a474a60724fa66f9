/*
 * Input for a bypass operation on zones: the operation type, a zone count, up to 72 zone IDs, and
 * the alarm host password.
 */
package com.company.NetSDK;

import java.io.Serializable;

// Bypass布防/撤防输入参数
public class NET_IN_SET_BYPASSMODE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emType;				// 操作类型参考TypeType
    public int nZoneNum;			// 有效zone数量
    public int[] arrZones = new int[72];				// 有效ZoneID数组
    public byte[] szPwd = new byte[256];				// 报警主机用户密码
}
