/*
 * Input for marking or unmarking recordings on one channel within a time range. The constructor
 * creates both time objects, so callers only fill in their fields.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 锁定时间范围内的文件
public class NET_IN_SET_MARK_FILE_BY_TIME implements Serializable {
    private static final long serialVersionUID = 1L;
    public NET_TIME_EX stuStartTime;                                    		// 开始时间
    public NET_TIME_EX stuEndTime;                                      		// 结束时间
    public int nChannel;                                           				// 通道号
    public boolean bFlag;                                                  		// 是否标记录像 TRUE为标记，false为取消标记
    public NET_IN_SET_MARK_FILE_BY_TIME()
    {
        // Without these two assignments, both times would stay null until a caller assigned them.
        stuStartTime			=	new NET_TIME_EX();
        stuEndTime				=	new NET_TIME_EX();
    }

}
