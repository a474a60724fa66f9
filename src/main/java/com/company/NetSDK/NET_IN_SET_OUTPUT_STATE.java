package com.company.NetSDK;

import java.io.Serializable;

// 设置储能单元输出输出状态,输入参数
public class NET_IN_SET_OUTPUT_STATE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emType;               //输入输出状态参数的类型，根据该类型确定设置的是哪种参数 参考 NET_EM_OUTPUT_STATE_TYPE
    /**
     * For any emType other than the fan, every value here, including the default 0, has no effect.
     */
    public int nChannel;             //通道号，如果参数类型为输出接口状态，emType 选择 NET_EM_OUTPUT_STATE_FAN 时，nChannel有效，nChannel表示风扇的路数
    //其他情况，nChannel无效
    public boolean action;           //TRUE 代表开，FALSE 代表关，emType为风扇时，使能状态表示高低档状态，目前仅支持 NET_OUT_FAN_STATUS_ACTION 中的低档和高档
}
