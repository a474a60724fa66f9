/*
 * Stabilization settings: emCfgType picks digital, optical or gyroscope stabilization, and
 * emStableType holds the chosen type code.
 */
package com.company.NetSDK;

import java.io.Serializable;

/*
 * 防抖信息
 */
public class NET_VIDEOIN_STABLE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int               emCfgType;          // 配置类型 0-数字防抖 1-光学防抖 2-陀螺仪防抖
    public int               emStableType;       // 防抖类型，参见EM_VIDEO_STABLE_TYPE
}
