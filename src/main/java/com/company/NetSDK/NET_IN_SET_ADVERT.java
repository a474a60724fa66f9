package com.company.NetSDK;

import java.io.Serializable;

// 设置语音广告
public class NET_IN_SET_ADVERT implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emAction;			// 动作，参考 CtrlType定义
    public int emPosition;			// 广告存放路径 参考NET_SET_ADVERT_POSITION定义
    /**
     * Java leaves this at 0, not 50, unless it is set explicitly.
     */
    public int nSpeed;				// 播放速度 0~100, 默认值50
}
