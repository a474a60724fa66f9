/*
 * Video-input conflict capability: a conflict flag, a count, and a 128-slot array of conflict
 * entries.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 视频冲突描述能力（命令 NET_TV_MODE_ENABLE_CONFLICT_CAPS）
 */
public class NET_VIDEOIN_CONFLICT_CAPS implements Serializable {
	public boolean bConflict;
	public int nConflictNum;
	public NET_CONFLICT_TYPE[] stuConflict = new NET_CONFLICT_TYPE[128];

	/**
	 * Allocates all 128 entries up front so that callers can write into any slot without null
	 * checks.
	 */
	public NET_VIDEOIN_CONFLICT_CAPS() {
		for (int i = 0; i < 128; i++) {
			stuConflict[i] = new NET_CONFLICT_TYPE();
		}
	}

	private static final long serialVersionUID = 1L;

}
