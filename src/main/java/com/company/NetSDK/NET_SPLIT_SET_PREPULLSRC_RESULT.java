/*
 * Result of configuring a pre-pull stream channel: a success flag plus the SDK's internal error
 * code.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 配置预拉流通道回调结果
 */
public class NET_SPLIT_SET_PREPULLSRC_RESULT implements Serializable {
	public int dwErrorCode;//SDK内部错误码
	private static final long serialVersionUID = 1L;
	public boolean bResult; // 配置预拉流通道结果
}
