/*
 * Input listing remote files to delete: the constructor makes pszPath an array of nFileCount null
 * entries, which the caller then fills with paths.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 调用CLIENT_ConttrolDevice的命令类型为DH_CTRL_REMOVE_REMOTE_FILES时、需要填写其输入参数为此结构体
 */
public class SDK_IN_REMOVE_REMOTE_FILES implements Serializable{
	private static final long serialVersionUID = 1L;
	public int nFileCount;
	public String[] pszPath;
 	
	/**
	 * A negative count makes the array allocation throw NegativeArraySizeException, and zero gives
	 * an empty list.
	 */
	public SDK_IN_REMOVE_REMOTE_FILES(int nFileCount){
		this.nFileCount = nFileCount;
		this.pszPath = new String[this.nFileCount];
	}
}
