/*
 * Holds fixed byte buffers for a version, advice, a download address and a package id, plus a
 * new-version flag; all buffers are allocated at creation.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_CLOUD_UPGRADER_CHECK implements Serializable{
    private static final long serialVersionUID = 1L;
    
    /// 设备最新版本
    public byte[] szVersion = new byte[64];
    /// 升级建议
    public byte[] szAttention = new byte[1024];
    /// 升级包下载地址
    public byte[] szPackageUrl = new byte[1024];
    /// 是否有新的版本
    public boolean bHasNewVersion;
    /// 升级包id
    public byte[] szPackageId = new byte[64];

}
