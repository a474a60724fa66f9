/*
 * Input carrying the find ID of the course-media file query to close.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 关闭文件查询输入参数
public class NET_IN_QUERY_COURSEMEDIA_FILECLOSE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nFindID;		// 查找ID
}
