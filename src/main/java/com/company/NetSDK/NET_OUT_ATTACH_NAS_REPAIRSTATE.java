package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_ATTACH_NAS_REPAIRSTATE implements Serializable {
	/**
	 * The sample JSON is text only; this class declares no matching fields.
	 */
	private static final long serialVersionUID = 1L;
	// 用于绑定json,szPath为Iscsi路径、NasNum为nas次数、szHost为IP地址、szUser表示用户名、szPassword为密码
	/*
	 * { "NetShare" : 
		{
			"szPath" : "",
			"NasNum" : 0,
			"szHost" : "192.168.1.2",
			"szUser" : "root",
			"szPassword" : ""
		}
	}
	*/
}
