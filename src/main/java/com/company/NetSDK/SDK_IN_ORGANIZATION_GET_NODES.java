/*
 * Query input for organization nodes: a path string, null by default, and an integer level that
 * starts at zero.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 通过CLIENT_QueryDevState查询节点信息时使用
 */
public class SDK_IN_ORGANIZATION_GET_NODES implements Serializable{
	private static final long serialVersionUID = 1L;
	public String pszPath; 	//查询节点路径，不填查询根节点
	public int	  nLevel;		
}
