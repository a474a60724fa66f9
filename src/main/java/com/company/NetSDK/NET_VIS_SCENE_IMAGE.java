/*
 * Visible-light image descriptor with the same layout as the thermal one: width, height, data
 * offset and length.
 */
package com.company.NetSDK;

import java.io.Serializable;

/*
 * 可见光图像信息
 */
public class NET_VIS_SCENE_IMAGE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nWidth;      // 图像的宽度
    public int nHeight;     // 图像的高度
    public int nOffset;     // 图像的偏移,指针类型
    public int nLength;     // 图像的长度
}
