/*
 * Pairs a fixed 128-byte name buffer with a boolean flag in a serializable class that has no
 * behavior.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 大屏开关使能信息
 *
 */
public class NET_MONITORWALL_ENABLE_INFO implements Serializable{
	
    private static final long serialVersionUID = 1L;
    
    public byte[] szName = new byte[128]; //  大屏名称                   |
    public boolean bEanble;				//  是否开启            |
	
}
