package com.company.NetSDK;

import java.io.Serializable;

/***
 * 通道属性信息
 */
public class NET_OUT_ATTACH_VIDEOSTAT_SUM  implements Serializable {
    /**
     * Declares no fields; the ParkUsedStateOutList layout below is kept as text only.
     */
    private static final long serialVersionUID = 1L;
    /*
    "ParkUsedStateOutList":
							{
								"ParkNum": 车位个数
								
								"ParkConf": 车位区域
													   {
														   "nUsed": 0预留,
														   "szParkNo": "车位编号"
													   }
							}
							...

    */
}
