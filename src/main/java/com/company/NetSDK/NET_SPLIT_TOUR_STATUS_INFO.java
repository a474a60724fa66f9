/*
 * Reports one sub-window's tour state: the window number, a status code from NET_TOUR_STATUS, and
 * the source the tour has currently opened.
 */
package com.company.NetSDK;

import java.io.Serializable;

/*
 * 子窗口轮巡状态信息
 */
public class NET_SPLIT_TOUR_STATUS_INFO implements Serializable{
    private static final long serialVersionUID = 1L;
    public int               nWindow;            // 窗口号
    public int               emStatus;           // 当前状态, 参考NET_TOUR_STATUS
    public SDK_SPLIT_WND_SOURCE  stuSource;          // 当前轮询所打开的源
    /**
     * Delegates with 0, so stuSource is non-null after construction.
     */
    public NET_SPLIT_TOUR_STATUS_INFO() {
        this(0);
    }

    /**
     * Passes i straight to the SDK_SPLIT_WND_SOURCE constructor.
     */
    public NET_SPLIT_TOUR_STATUS_INFO(int i){
        stuSource = new SDK_SPLIT_WND_SOURCE(i);
    }
}
