/*
 * Input naming, in a 64-byte buffer, the network interface whose traffic statistics are fetched.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 用于获取网卡流量
public class NET_IN_NETAPP_NET_DATA_STAT implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szEthName = new byte[64]; 	// 网卡名称
}
