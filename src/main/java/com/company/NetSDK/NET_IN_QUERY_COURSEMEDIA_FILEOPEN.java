/*
 * Input for opening a course-media file query: a start and end time, created up front, and a
 * 128-byte keyword.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 开始文件查询输入参数
public class NET_IN_QUERY_COURSEMEDIA_FILEOPEN implements Serializable {
    private static final long serialVersionUID = 1L;
    public NET_TIME stuStartTime = new NET_TIME();                            // 起始时间
    public NET_TIME stuEndTime = new NET_TIME();                             // 结束时间
    public byte[] szKeyWord = new byte[128];                      // 关键字匹配
}
