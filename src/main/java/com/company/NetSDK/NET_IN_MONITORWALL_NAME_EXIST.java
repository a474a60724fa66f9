/*
 * Serializable input holding one wall-plan name, to check whether a plan with that name already
 * exists.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 是否存在相同的名称的服务端上墙方案
public class NET_IN_MONITORWALL_NAME_EXIST implements Serializable {
    private static final long serialVersionUID = 1L;
    public String pszName;		// 上墙方案名称
}
