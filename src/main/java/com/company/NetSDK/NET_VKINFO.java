package com.company.NetSDK;

import java.io.Serializable;

// 白券信息
public class NET_VKINFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szVKID = new byte[128]; // 白券ID
    public byte[] szVK = new byte[128]; // 白券信息
    /**
     * szVKID holds 128 bytes, so no more than 128 can be meaningful.
     */
    public int nRetVKIDLen; // szVKID 长度
    public int nRetVKLen; // szVK 长度
    public int emAlgorithmType; // 算法类型。 NET_ENUM_VK_ALGO_UNKOWN：未知，非法
    							// NET_ENUM_VK_ALGO_RSA：使用RSA对电子钥匙进行加解密
    							// NET_ENUM_VK_ALGO：使用设备统一的类SM2对电子钥匙进行加解密
}
