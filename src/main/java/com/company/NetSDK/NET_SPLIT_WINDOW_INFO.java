/*
 * Describes one sub-window: its ID, its z-order for stacking, and a 128-byte control ID buffer.
 */
package com.company.NetSDK;

import java.io.Serializable;

/*
 * 子窗口信息
 */
public class NET_SPLIT_WINDOW_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int                nWindowID;                        // 窗口号
    public int                nZOrder;                          // 子窗口z轴坐标
    public byte               szControlID[] = new byte[128];    // 控件ID
}
