/*
 * Holds fixed-size byte buffers for old and new versions, advice, a download address, a package
 * id, a checksum and a build time, plus two int codes for package type and state. Every buffer is
 * allocated at its full size, from 32 to 2048 bytes, when the object is created.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_CHECK_CLOUD_UPGRADER implements Serializable{
    private static final long serialVersionUID = 1L;
    
    /// 设备当前版本
	public byte[] szOldVersion = new byte[64];
	/// 云升级服务器上的最新版本
	public byte[] szNewVersion = new byte[64];
	/// 升级建议
	public byte[] szAttention = new byte[2048];
	/// 升级包下载地址
	public byte[] szPackageURL = new byte[256];	
	/// 云升级包id
	public byte[] szPackageID = new byte[64];	
	/// 升级包校验码
	public byte[] szCheckSum = new byte[64];	
	
	/// 升级包类型EM_CLOUD_UPGRADER_PACKAGE_TYPE
	public int emPackageType;
	/// 升级包编译时间
	public byte[] szBuildTime = new byte[32];
	/// 升级状态EM_CLOUD_UPGRADER_STATE
	public int emState;
	
}
