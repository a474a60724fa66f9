/*
 * Input carrying a key and its cipher type, held as an int, for QR-code decoding.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 设置二维码解码信息
public class NET_IN_SET_QRCODE_DECODE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emCipher; 				// 秘钥的加密方式
    public byte[] szKey = new byte[33];		// 秘钥内容,不会为空,默认从服务端拿到的都是密文
}
