/*
 * Pairs two integer type codes that may conflict with each other.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CONFLICT_TYPE implements Serializable {
    private static final long serialVersionUID = 1L;

   public int emConflict1;           // 有可能引起冲突的第一种类型, 参考NET_EM_PASSBACK_TYPE
   public int emConflict2;   //有可能引起冲突的第二种类型, 参考NET_EM_PASSBACK_TYPE
}
