package com.company.NetSDK;

import java.io.Serializable;

// 操作车辆名单（名单上下载及链接取证、名单上的记录、名单信息导出、名单外的记录）
public class NET_IN_OPERATE_TRAFFIC_LIST_RECORD implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Chooses which structure pstOpreateInfo must hold; since that field is typed as Object, a
     * mismatch is not caught at compile time.
     */
    public int emOperateType;                    // 操作的类型，由枚举 EM_IN_EVENT_OPERATE_TRAFFIC_RECORD 定义
    public int emRecordType;                    // 记录类型，参考 NET_TRAFFIC_LIST_RECORD_AND_SCAN_DEV::EM_RECORD_TYPE
    /*emOperateType 为 NET_TRAFFICLIST_OPERATE_SERACH_FOR_FILE_EVIDENCE_URL 时，为
    NET_IN_TRAFFICLIST_SEARCH_RECORD_BY_FILE_URL 结构体内容
	  emOperateType 为 NET_TRAFFICLIST_OPERATE_SERACH_FOR_IMAGE_EVIDENCE 时，为
	  NET_IN_TRAFFICLIST_SEARCH_RECORD_BY_IMAGE 结构体内容 */
    /*
    操作类型                                         结构体
    NET_TRAFFICLIST_OPERATE_SERACH_FOR_FILE_EVIDENCE_URL       // 根据证据文件的下载链接，反查车辆过车记录 NET_IN_TRAFFICLIST_SEARCH_RECORD_BY_FILE_URL
    NET_TRAFFICLIST_OPERATE_SERACH_FOR_IMAGE_EVIDENCE        // 根据证据图片url反查车辆过车记录 NET_IN_TRAFFICLIST_SEARCH_RECORD_BY_IMAGE
     */
    public Object pstOpreateInfo;                        // 根据类型具体结构体内容

}
