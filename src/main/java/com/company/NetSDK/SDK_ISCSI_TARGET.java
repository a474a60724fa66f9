package com.company.NetSDK;

import java.io.Serializable;

/**
 * SDK_ISCSI_TARGET_STATUS_CHANGED 获取 ISCSISTORE_E 对象时使用。
 */
public class SDK_ISCSI_TARGET implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Text written into these buffers must fit their fixed lengths of 128, 64 and 128 bytes.
	 */
	public byte[] szName = new byte[128];	//ISCSI控制器名称
	public byte[] szAddress = new byte[64];	//ISCSI控制器IP地址
	public int    nPort;					//端口
	public byte[] szUser = new byte[128];	//用户名
	public int    nStatus;					//映射器状态：0 已挂载，1 未挂载
}
