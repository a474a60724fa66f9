/*
 * Holds settings for a time overlay region: blend flags, two colors, a rectangle and a weekday
 * flag. The constructor creates the color and rectangle objects, and toString joins every field
 * into one line.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OSD_TIME_TITLE implements Serializable{
    private static final long serialVersionUID = 1L;
    
    public boolean  bEncodeBlend;                          /*该字段为true时表示将该区域叠加在码流上 */
    public int      emOsdBlendType;                        /*EM_OSD_BLEND_TYPE OSD叠加方式 0-App叠加 1-画面叠加*/
    public NET_COLOR_RGBA stuFrontColor;                   /*字幕前景颜色 */
    public NET_COLOR_RGBA stuBackColor;                    /*字幕背景颜色 */
    public NET_RECT       stuRect;                         /*字幕叠加区域 */
    public boolean        bShowWeek;                       /*是否显示星期 */
    
    public NET_OSD_TIME_TITLE() {
    	stuFrontColor = new NET_COLOR_RGBA();
    	stuBackColor = new NET_COLOR_RGBA();
    	stuRect = new NET_RECT();
    }
    
    @Override
    public String toString() {
		// The colors and the rectangle appear through their own toString; if those classes do not
		// override it, only a type name and hash show.
		return "NET_OSD_TIME_TITLE{" +
				"emOsdBlendType=" + emOsdBlendType +
				", bEncodeBlend=" + bEncodeBlend +
				", stuFrontColor=" + stuFrontColor +
				", stuBackColor=" + stuBackColor +
				", stuRect=" + stuRect +
				", bShowWeek=" + bShowWeek +
				'}';
	}
}
