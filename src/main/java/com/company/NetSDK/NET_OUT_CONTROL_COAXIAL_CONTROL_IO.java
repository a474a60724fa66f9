package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_CONTROL_COAXIAL_CONTROL_IO  implements Serializable{
	/**
	 * No fields; the constructor body holds only a comment listing WorkerMode values.
	 */
	private static final long serialVersionUID = 1L;
	// 扩展补充字段
	public NET_OUT_CONTROL_COAXIAL_CONTROL_IO() {
/*		
	"WorkerMode": 工作模式
	Matrix	msg	矩阵
	AutoDet	msg	自适应(视差器)
	UTC(PELCOD)	msg	UTC(PELCO-D)
	ATC(PELCOD)	msg	ATC(PELCO-D)
	UTC(PELCOP)	msg	UTC(PELCO-P)
	ATC(PELCOP)	msg	ATC(PELCO-P)
	UTC(ACP)	msg	UTC协议
	TCL(ACP)	msg	ACP协议
*/
	}

}
