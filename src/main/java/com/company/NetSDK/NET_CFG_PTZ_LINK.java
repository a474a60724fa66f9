/*
 * One PTZ linkage: a type code listed on emType and its numeric value.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CFG_PTZ_LINK implements Serializable{
	private static final long serialVersionUID = 1L;
	public int emType; // 0:"None", 1:"Preset", 2:"Tour", 3:"Pattern"
	public int nValue;
}
