/*
 * Input for fetching a batch of temperature records from an open query: the find handle, a
 * zero-based start index and a count.
 */
package com.company.NetSDK;

import java.io.Serializable;

//获取温度数据(继第一次)的输入参数
public class NET_IN_RADIOMETRY_DOFIND implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nFinderHanle;		// 查询句柄(由CLIENT_RadiometryStartFind返回)
    public int nBeginNumber;		// 起始序号 (从0开始计)
    public int nCount;				// 查询个数
}
