/*
 * Input wrapping one condition object, created up front, that selects which temperature table data
 * to read.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 取温度表数据的输入参数
public class NET_IN_RADIOMETRY_GETTEMPER implements Serializable {
    private static final long serialVersionUID = 1L;
    public NET_RADIOMETRY_CONDITION stCondition = new NET_RADIOMETRY_CONDITION();	// 取温度条件
}
