/*
 * Input for arming or disarming alarm areas: the arm type, an area count, up to 8 area IDs, and
 * the alarm host password.
 */
package com.company.NetSDK;

import java.io.Serializable;

// Alarm布防/撤防 输入参数
public class NET_IN_SET_ALARMMODE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emArmType; 		   // 布防类型参考 CtrlType
    public int nAreaNum; 			// 有效防区数量
    public int[] arrAreas = new int[8]; 				// 有效防区ID数组
    public byte[] szPwd = new byte[256]; 				// 报警主机用户密码
}
