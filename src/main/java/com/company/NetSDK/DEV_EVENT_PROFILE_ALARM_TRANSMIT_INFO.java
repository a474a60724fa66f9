package com.company.NetSDK;

import java.io.Serializable;

/**
 * Only the time object is nested, and it is preallocated; nChannelID is -1 for a network alarm, so
 * it cannot serve as an index without a check.
 */
public class DEV_EVENT_PROFILE_ALARM_TRANSMIT_INFO implements Serializable{
	private static final long serialVersionUID = 1L;

	/*
	 * 通道号, 外部报警br/>
	0-n：外部报警对应的通道号,
	-1-网络报警-1：网络报警(亮灯重录邮件),br/>
	其他：保留
	 */
    public int nChannelID;

    /*
	 * 事件名称
	 */
    public byte[] szName=new byte[128];

    /*
	 * 事件动作,1：开始 2：停止
	 */
    public int nAction;

    /*
	 * 事件编号
	 */
    public int nEventID;

    /*
	 * 描述事件的时间戳,单位是毫秒即毫秒数
	 */
    public double PTS;

    /*
	 * 事件发生时间
	 */
    public NET_TIME_EX stuTime=new NET_TIME_EX();

    /*
	 * 数据来源的用户ID
	 */
    public byte[] szUserID=new byte[32];

    /*
	 * 外部报警类型
	 */
    public int emAlarmType;

    /*
	 * 数据来源类型
	 */
    public int emDevSrcType;

    /*
	 * 感应方式
	 */
    public int emSenseMethod;
}
