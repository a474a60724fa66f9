/*
 * Serializable class that declares no instance fields.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_CLOUD_UPGRADER_DOWN implements Serializable{
    private static final long serialVersionUID = 1L;
    
    // 预留字段

}
