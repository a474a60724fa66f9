/*
 * Empty serializable class with no fields; it declares only its serialVersionUID.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_ADD_MISSION implements Serializable{
	private static final long serialVersionUID = 1L;
	
	// 预留字段
}
