/*
 * Input for fetching one page of course-media query results: the find ID, a start offset and a
 * count.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 查询指定数量的文件的输入参数
public class NET_IN_QUERY_COURSEMEDIA_FILE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nfindID;	// 查找ID
    public int nOffset;			// 开始位置
    public int nCount;			// 最大2048
}
