/*
 * Input naming, in a 64-byte buffer, the network interface whose link status is read.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 获取网卡状态输入参数
public class NET_IN_NETAPP_LINK_STATUS implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte szEthName[] = new byte[64];		//网卡名称
}
