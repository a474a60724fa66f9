/*
 * A single switch that turns linkage masking on or off; it is false by default.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 屏蔽联动
 *
 */
public class NET_CFG_DISABLE_LINKAGE implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bEnable;     //屏蔽使能
}
