/*
 * Holds settings for an image overlay region: blend flags, two colors, a rectangle, a width and
 * height, and a name. The constructor creates the two colors and the rectangle, so they are never
 * null on a fresh instance.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OSD_PICTURE_TITLE implements Serializable{
    private static final long serialVersionUID = 1L;
    
    public boolean  bEncodeBlend;                   /* 该字段为true时表示将该区域叠加在码流上 */
    public int      emOsdBlendType;                 /*EM_OSD_BLEND_TYPE OSD叠加方式 0-App叠加 1-画面叠加*/
    public NET_COLOR_RGBA      stuFrontColor;       //图片叠加前景颜色
    public NET_COLOR_RGBA      stuBackColor;        //图片叠加背景颜色
    public NET_RECT            stuRect;             //图片叠加区域
    public int      		   nWidth;              //图片实际宽, 若配置的图片宽大于此坐标范围, 超出的宽度将被裁剪掉 
    public int                 nHeight;             //图片实际高, 若配置的图片高大于此坐标范围, 超出的高度将被裁剪掉 
    /**
     * This 64-byte array is allocated by the field initializer, before the constructor body runs.
     */
    public byte     		   szName[] = new byte[64];/* 文件名称 */
    
    public NET_OSD_PICTURE_TITLE() {
    	stuFrontColor = new NET_COLOR_RGBA();
    	stuBackColor = new NET_COLOR_RGBA();
    	stuRect = new NET_RECT();
    }
}
