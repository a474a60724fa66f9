/*
 * Fill-light parameters: a mode code from EM_ILLUMINATION_LAMP_TYPE, near and far light levels,
 * and near-infrared correction and sensitivity, each ranging 0 to 100.
 */
package com.company.NetSDK;

import java.io.Serializable;

/*
 * 照明参数信息
 */
public class NET_VIDEOIN_LIGHTING_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int               emLightMode;        // 补光模式，参见EM_ILLUMINATION_LAMP_TYPE
    public int               nNearLight;         // 近光灯
    public int               nFarLight;          // 远光灯
    public int               nCorrection;        // （近红外）矫正值0-100
    public int               nSensitive;         // 灵敏度0-100
}
