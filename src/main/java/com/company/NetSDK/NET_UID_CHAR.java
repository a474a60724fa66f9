/*
 * Wraps one UID as a fixed 32-byte buffer.
 */
package com.company.NetSDK;

import java.io.Serializable;

// UID字节数组
public class NET_UID_CHAR implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szUID = new byte[32]; // Uid
}
