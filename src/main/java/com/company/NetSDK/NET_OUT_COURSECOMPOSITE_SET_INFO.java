/*
 * Declares no instance fields, so instances carry no data.
 */
package com.company.NetSDK;

import java.io.Serializable;

/***
 * 课件合成通道配置
 */

public class NET_OUT_COURSECOMPOSITE_SET_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    
   //无扩展字段;

}
