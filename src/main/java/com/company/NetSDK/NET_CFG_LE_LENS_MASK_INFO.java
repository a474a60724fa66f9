/*
 * Lens mask settings: an enable switch, a count field, a fixed array of three doubles, and four
 * reserved bytes.
 */
package com.company.NetSDK;

/**
 *     镜头遮挡配置结构体
 *
 */
public class NET_CFG_LE_LENS_MASK_INFO {

    private static final long serialVersionUID = 1L;
	public boolean bEnable;                // 是否使能
	public byte byReserved[] = new byte[4];
	public int nValidLastPositionNum;
	public double dbLastPosition[] = new double[3];

}
