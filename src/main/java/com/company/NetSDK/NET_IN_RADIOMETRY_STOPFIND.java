/*
 * Input carrying the find handle of the temperature-data query to end.
 */
package com.company.NetSDK;

import java.io.Serializable;

//结束查询温度数据的输入参数
public class NET_IN_RADIOMETRY_STOPFIND implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nFinderHanle;	// 查询句柄，由CLIENT_RadiometryStartFind返回
}
