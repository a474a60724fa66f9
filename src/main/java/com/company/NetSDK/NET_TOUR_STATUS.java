/*
 * Tour status constants used by NET_SPLIT_TOUR_STATUS_INFO.emStatus: 0 unknown, 1 still touring, 2
 * stopped.
 */
package com.company.NetSDK;

import java.io.Serializable;

/*
 * 轮巡状态
 */
public class NET_TOUR_STATUS implements Serializable {
    public static final long serialVersionUID = 1L;
    public final static int NET_TOUR_UNKNOWN          = 0;              // 未知
    public final static int NET_TOUR_START            = 1;              // 仍在轮询
    public final static int NET_TOUR_STOP             = 2;              // 轮询停止
}
