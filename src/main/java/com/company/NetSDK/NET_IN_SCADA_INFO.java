/*
 * Input selecting the point-table type, held as an int, for a SCADA data read.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 获取SCADA数据InputInfo
public class NET_IN_SCADA_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emPointType;         // 点表类型，参考 NET_POINT_TYPE
}
