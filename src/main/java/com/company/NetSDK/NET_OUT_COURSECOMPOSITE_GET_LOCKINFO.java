/*
 * Holds a single boolean lock flag in a serializable class; it is false by default.
 */
package com.company.NetSDK;

import java.io.Serializable;

/***
 * 获取课件合成锁信息
 */

public class NET_OUT_COURSECOMPOSITE_GET_LOCKINFO  implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public boolean		bState;   /// 布局锁定信息，为true表示锁定，可结合nPage、nPageGroup来操作

}
