/*
 * Holds one integer code for the video standard, 0 by default.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CFG_VIDEOSTANDARD_INFO implements Serializable{
    private static final long serialVersionUID = 1L;

	public int emVideoStandard;			// 视频制式
}
