/*
 * Serializable class with no instance fields beyond its static serialVersionUID.
 */
package com.company.NetSDK;

import java.io.Serializable;

/***
 * 课件合成锁操作
 */
public class NET_OUT_COURSECOMPOSITE_LOCK_CONTROL  implements Serializable {
    private static final long serialVersionUID = 1L;
    
    //无扩展字段;
    
}
