/*
 * Wraps one group-info object, which the constructor creates, so the field is never null on a new
 * instance.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_MODIFY_FACERECONGNITION_GROUP_INFO implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public NET_FACERECONGNITION_GROUP_INFO stuGroupInfo;      // 布控组参数
	
	public NET_MODIFY_FACERECONGNITION_GROUP_INFO() {
		this.stuGroupInfo = new NET_FACERECONGNITION_GROUP_INFO();
	}
}
