/*
 * Wraps one vehicle record, created eagerly so pRecordInfo is non-null after construction.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * UPDATE RECORD
 */
public class NET_UPDATE_RECORD_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public NET_TRAFFIC_LIST_RECORD pRecordInfo = new NET_TRAFFIC_LIST_RECORD(); /* 车辆数据 */
}
