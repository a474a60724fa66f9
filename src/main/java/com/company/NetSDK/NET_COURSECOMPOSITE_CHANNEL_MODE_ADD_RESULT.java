/*
 * Result of adding or changing a composite mode: the mode number and a return code, both 0
 * initially.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 返回值含义
 *
 */
public final class NET_COURSECOMPOSITE_CHANNEL_MODE_ADD_RESULT implements Serializable {
    private static final long serialVersionUID = 1L;

	public int nMode = 0;  // 创建或修改的数字矩阵的编号, 从0开始
    public int nReturnCode = 0; // 修改和添加的返回码
}
