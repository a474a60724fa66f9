/*
 * Input for paging point tables from a SCADA search: a zero-based start position and a count.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 获取检索到的所有SCADA点表
public class NET_IN_SCADA_DO_FIND implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nStartNo;         	// 检索起始位置 (从0开始)
    public int nCount;				// 需要检索的个数
}
