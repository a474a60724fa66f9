/*
 * Carries a single flag reporting whether closing a sub-window succeeded.
 */
package com.company.NetSDK;

import java.io.Serializable;

/*
 * 关闭子窗口结果
 */
public class NET_SPLIT_CLOSE_WINDOW_RESULT implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bResult;                // 是否成功
}
