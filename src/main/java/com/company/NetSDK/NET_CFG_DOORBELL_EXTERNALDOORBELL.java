/*
 * External doorbell settings: an enable switch and an integer type code, false and 0 by default.
 */
package com.company.NetSDK;

import java.io.Serializable;

	/**
	 * 外部门铃配置
	 *
	 */
	public class NET_CFG_DOORBELL_EXTERNALDOORBELL implements Serializable {
        private static final long serialVersionUID = 1L;
		public boolean bEnable;
		public int emDoorBellType;
	}
