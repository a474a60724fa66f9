/*
 * Input setting a classroom's recording mode: the classroom number and a mode value held as an
 * int.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 设置教室录播状态
public class NET_IN_SET_COURSE_RECORD_MODE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nClassRoomID;				// 教室对应的编号
    public int emRecordMode;                // 录播模式 参考EM_NET_RECORD_MODE_TYPE
}
