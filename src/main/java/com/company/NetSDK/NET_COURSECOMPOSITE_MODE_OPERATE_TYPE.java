/*
 * Integer operation codes for composite modes: add is 0, delete 1, modify 2 and get 3. They are
 * plain constants, so a field holding one accepts any int.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_COURSECOMPOSITE_MODE_OPERATE_TYPE implements Serializable {
    private static final long serialVersionUID = 1L;

	public static final int            NET_COURSECOMPOSITE_MODE_ADD          = 0 ; // 添加数字矩阵
    public static final int            NET_COURSECOMPOSITE_MODE_DELETE       = 1 ; // 删除数字矩阵
    public static final int            NET_COURSECOMPOSITE_MODE_MODIFY       = 2 ; // 修改数字矩阵
    public static final int            NET_COURSECOMPOSITE_MODE_GET          = 3 ; // 获取数字矩阵
}
