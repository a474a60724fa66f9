/*
 * Fixed byte buffers for a cloud upgrade package: 256 bytes of download path, 64 of ID and 64 of
 * checksum.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CLOUD_UPGRADER_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
     
	public byte[] szPackageURL = new byte[256];; // 云端升级包下载路径
    public byte[] szPackageID = new byte[64];; // 云端升级包ID
    public byte[] szCheckSum = new byte[64]; // 云端升级包校验和
}
