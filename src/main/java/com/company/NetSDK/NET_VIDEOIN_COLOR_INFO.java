package com.company.NetSDK;

import java.io.Serializable;

/*
 * 图像色彩信息
 */
public class NET_VIDEOIN_COLOR_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Only codes 0 to 4 are listed for this field.
     */
    public int               emCfgType;          // 配置类型 0-亮度 1-饱和度 2-色度 3-锐度 4-增益
    public int               nBrightness;        // 亮度
    public int               nContrast;          // 对比度
    public int               nSaturation;        // 饱和度
    public int               nGamma;             // 伽马
}
