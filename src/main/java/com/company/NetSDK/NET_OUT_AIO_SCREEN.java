/*
 * Holds a single fixed 256-byte name buffer in a serializable class.
 */
package com.company.NetSDK;

import java.io.Serializable;

/***
 * AIO接入的大屏条件集合
 */
public class NET_OUT_AIO_SCREEN  implements Serializable {

    private static final long serialVersionUID = 1L;

    public byte[] szName = new byte[256];

}
