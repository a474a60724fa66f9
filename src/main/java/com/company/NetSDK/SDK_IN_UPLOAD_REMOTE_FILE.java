/*
 * Input for uploading a remote file: destination folder, source and destination file names, and a
 * packet length, all unset by default.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 调用CLIENT_ConttrolDevice的命令类型为DH_CTRL_UPLOAD_REMOTE_FILE时、需要填写其输入参数为此结构体
 */
public class SDK_IN_UPLOAD_REMOTE_FILE implements Serializable{
	private static final long serialVersionUID = 1L;
	public String pszFolderDst;
	 public String pszFileSrc;
	 public String pszFileDst;
	 public int     nPacketLen; 
}
