package com.company.NetSDK;

import java.io.Serializable;

/***
 * <p>
 * 设备发现属性
 */
public class NET_OUT_ATTACH_DEVICE_DISCOVERY implements Serializable {

    /**
     * Nothing below is a field; the object holds no discovery data.
     */
    private static final long serialVersionUID = 1L;

    /*

    /// szUrl： webUrl
    /// Ipv4】： 设备的IPv4地址
    /// Ipv6】： 设备的IPv6地址
    /// SubNetMask】：掩码
    /// DefaultGateway】： 默认网关
    /// MAC】： 设备Mac地址

    */
}
