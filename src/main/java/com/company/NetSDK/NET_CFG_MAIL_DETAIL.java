/*
 * Limits for one mail's attachments plus the attachment type code; all three default to 0, which
 * for the type is NET_ATTACHMENT_TYPE_PIC.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CFG_MAIL_DETAIL implements Serializable {
    private static final long serialVersionUID = 1L;

	public int nMaxSize;                   //单封邮件的图片最大总大小,单位KB
	public int nMaxTimeLength;             //单封邮件的视频最大总时长,单位秒
	public int emAttachType;               //邮件附件类型 , 参考枚举变量(NET_CFG_ATTACHMENT_TYPE)
}
