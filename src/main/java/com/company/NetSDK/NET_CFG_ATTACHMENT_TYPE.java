/*
 * Integer codes for mail attachment types; NET_ATTACHMENT_TYPE_NUM is 2, one past the last code,
 * so valid codes run 0 to 1.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CFG_ATTACHMENT_TYPE implements Serializable{
	private static final long serialVersionUID = 1L;
	public static final int NET_ATTACHMENT_TYPE_PIC   = 0;  // 附件是图片
	public static final int NET_ATTACHMENT_TYPE_VIDEO = 1;  // 附件是录像
	public static final int NET_ATTACHMENT_TYPE_NUM   = 2;  // 附件类型个数

}
