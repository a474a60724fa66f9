/*
 * Constants for a three-state boolean: 0 false, 1 true, 2 unknown, which lets an int field express
 * an undetermined value.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 三态BOOL变量的取值
 */
public class NET_THREE_STATUS_BOOL implements Serializable {
    private static final long serialVersionUID = 1L;
    public final static int BOOL_STATUS_FALSE  = 0;             // FALSE
    public final static int BOOL_STATUS_TRUE   = 1;             // TRUE
    public final static int BOOL_STATUS_UNKNOWN= 2;             // 未知
}
