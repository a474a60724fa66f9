/*
 * Integer result codes for a CodeID, held as constants 0 to 2 rather than a Java enum, so nothing
 * stops other values from being stored.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * CodeID错误类型
 *
 */
public class NET_CODEID_ERROR_TYPE implements Serializable {
    private static final long serialVersionUID = 1L;

   public static final int NET_CODEID_ERROR_TYPE_RIGHT        = 0;  // 正确
   public static final int NET_CODEID_ERROR_TYPE_ALREADYEXIST      = 1;  // 已存在
   public static final int NET_CODEID_ERROR_TYPE_OTHER        = 2;  // 其他
   
}
