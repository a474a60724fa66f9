/*
 * WEP settings: a key ID and a set of four 64-byte key buffers.
 */
package com.company.NetSDK;

import java.io.Serializable;

// WEP参数
public class NET_WEP_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int      nKeyID;     // Key ID
    public byte[][] szKeys = new byte[4][64]; // WEP密码集
}
