/*
 * Describes one overlay title: up to 64 bytes of text plus position, size and two colours, each
 * created inline so no field starts null.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CFG_EVENT_TITLE implements Serializable{
	
    private static final long serialVersionUID = 1L;
	public byte szText[] = new byte[64];	//< 事件联动图片叠加文字内容
    public SDK_POINT stuPoint = new SDK_POINT();						//< 坐标
    public SDK_SIZE stuSize = new SDK_SIZE();						//< 大小
    public NET_COLOR_RGBA stuFrontColor = new NET_COLOR_RGBA();					//< 前景色
    public NET_COLOR_RGBA stuBackColor = new NET_COLOR_RGBA();					//< 背景色
	
}
