/*
 * Serializable class with no fields and an explicit, empty public no-argument constructor.
 */
package com.company.NetSDK;

import java.io.Serializable;

/***
 * 调整变倍+闪光灯
 */
public class NET_OUT_ADJUSTRELATIVELENSFOCUS implements Serializable{
    private static final long serialVersionUID = 1L;
    
    public NET_OUT_ADJUSTRELATIVELENSFOCUS(){

    }

}
