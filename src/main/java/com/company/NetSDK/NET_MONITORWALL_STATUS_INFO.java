/*
 * Holds a name buffer, a count, a table of name buffers and an interval, all as public fields.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 监视墙状态信息
 *
 */
public class NET_MONITORWALL_STATUS_INFO implements Serializable{
	
    private static final long serialVersionUID = 1L;
    public byte[] szName; // 大屏名称                   |
    public int nCollectionNum;			//集合总数            |
    public byte[][] szCollections; 			//集合名称数组       |
    public int nInterval; 				//自动轮询时间间隔      |
    
    public NET_MONITORWALL_STATUS_INFO() {
    	// Preallocates 64 rows of 64 bytes each, so the table is 4096 bytes whatever
    	// nCollectionNum holds.
    	this.szCollections = new byte[64][64];
    	this.szName = new byte[64];
    }
	
}
