/*
 * Holds a light enable switch plus an 8 by 6 grid of time sections; the constructor fills every
 * cell with a new SDK_TSECT, so none is null.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 白光灯结构体
 *
 */
public class NET_CFG_COAXIAL_LIGHT_INFO implements Serializable {
    private static final long serialVersionUID = 1L;

	public boolean bEnable;
    public SDK_TSECT[][] stuTimeSection;  //时间区段
    
    public NET_CFG_COAXIAL_LIGHT_INFO() {
    	stuTimeSection = new SDK_TSECT[8][6];
    	for(int x = 0; x < 8; x++) {
    		for(int y = 0; y < 6; y++) {
    			stuTimeSection[x][y] = new SDK_TSECT();
    		}
    	}
    }
}
