/*
 * Serializable class with no instance fields; it holds no data.
 */
package com.company.NetSDK;

import java.io.Serializable;

/***
 * 更新课件合成通道
 */

public class NET_OUT_COURSECOMPOSITE_UPDATE_INFO  implements Serializable {
    private static final long serialVersionUID = 1L;
    
    // 扩展字段待添加
}
