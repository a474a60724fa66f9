/*
 * Int constants for sunshade state: 0 invalid, 1 fitted, 2 not fitted; the class holds no instance
 * data.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 遮阳罩信息
public class NET_SUNSHADE_STATE implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int SS_NUKNOW_SUN_SHADE = 0; // 无效
    public static final int SS_WITH_SUN_SHADE   = 1; // 有遮阳罩
    public static final int SS_WITHOUT_SUN_SHADE= 2; // 无遮阳罩
}
