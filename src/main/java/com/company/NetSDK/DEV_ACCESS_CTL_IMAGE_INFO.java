/*
 * Plain serializable holder describing one image: its byte length and offset, a type code, and its
 * width and height.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class DEV_ACCESS_CTL_IMAGE_INFO implements Serializable {
	private static final long serialVersionUID = 1L;
	/*
	 * 缓存空间大小 0=buf,1=文件路径
	 */
    public int nLength;
    /*
	 * 二进制数据偏移
	 */
    public int nOffSet;
    /*
	 * 类型，缺省为0,EM_IMAGE_VALUE
	 */
    public int emType;
    /*
	 * 图片宽度
	 */
    public int nWidth;
    /*
	 * 图片高度
	 */
    public int nHeight;
}
