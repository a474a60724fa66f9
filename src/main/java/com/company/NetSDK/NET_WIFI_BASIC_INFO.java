/*
 * Wi-Fi statistics for one UTC time period: devices seen in the current period and the
 * deduplicated device total over the span.
 */
package com.company.NetSDK;

import java.io.Serializable;

/*
 * WIFI基本信息
 */
public class NET_WIFI_BASIC_INFO implements Serializable {
    private static final long serialVersionUID = -3854390583258818419L;
    public int    nPeriodUTC;       // 时间段(开始时间UTC-结束时间UTC), 用来计算统计时间区间
    public int    nCurDeviceCount;  // 当前时间段设备数
    public int    nDeviceSum;       // 一段时间内去重设备总数
}
