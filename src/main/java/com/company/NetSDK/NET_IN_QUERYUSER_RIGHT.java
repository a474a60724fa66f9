/*
 * Empty serializable input for the user-rights query; it holds no fields.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 查询用户权限
public class NET_IN_QUERYUSER_RIGHT implements Serializable {
    private static final long serialVersionUID = 1L;
}
