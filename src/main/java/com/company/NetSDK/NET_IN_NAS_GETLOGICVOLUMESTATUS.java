/*
 * Empty serializable input for the logical-volume status query; it carries no fields.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 获取逻辑卷状态信息
public class NET_IN_NAS_GETLOGICVOLUMESTATUS implements Serializable {
    private static final long serialVersionUID = 1L;
}
