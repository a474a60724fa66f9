/*
 * One sub-item of video statistics: counts for the current hour, for today and overall, plus the
 * value overlaid on the OSD.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 分项统计
 *
 */
public class NET_VIDEOSTAT_SUBTOTAL implements Serializable {
    private static final long serialVersionUID = 1L;
    public int              nHour;            // 每小时
    public int              nToday;           // 当天
    public int              nTotal;           // 总数
    public int              nOSD;             // OSD叠加的数据
}
