package com.company.NetSDK;

import java.io.Serializable;

//开始查询温度数据的输入参数
public class NET_IN_RADIOMETRY_STARTFIND implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nMeterType;	// 测温类型，参考 EM_RADIOMETRY_MODE 或 NET_METERING_INFO 的nMeteringType字段，
    //目前枚举中仅支持EM_RADIOMETRY_MODE中前4个，即分别为点测、线测、框测、环测
    //NET_METERING_INFO中nMeteringType字段为camera时，nMeterType=1(即线测)
    public int nChannel;	// 通道号， 这里指远程设备上连接的外设通道号, 若等于-1, 则表示本机
    // 温度传感器的作者信息中获取，否则取0或nChannel
    // 注意:这里是外设通道号，不是网络通道号
    public NET_TIME stStartTime;	// 起始时间
    public NET_TIME stEndTime;	// 结束时间
    public int emPeriod;	// 搜集周期,参考EM_RADIOMETRY_COLLECT_PERIOD。默认为NET_RADIOMETRY_COLLECT_PERIOD_RANDOM，无周期

    /**
     * Only the two times are allocated; the int fields start at 0, so emPeriod is 0 unless set.
     */
    public NET_IN_RADIOMETRY_STARTFIND() {
        stStartTime = new NET_TIME();
        stEndTime = new NET_TIME();
    }
}
