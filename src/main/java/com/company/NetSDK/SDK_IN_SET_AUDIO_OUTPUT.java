/*
 * Input for a monitor wall audio output command: window number, channel and audio mode, all plain
 * ints that default to zero.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 调用的CLIENT_ControlDevice的命令类型为DH_CTRL_MONITORWALL_SET_AUDIO_OUTPUT时填写其输入参数为该结构体
 */
public class SDK_IN_SET_AUDIO_OUTPUT implements Serializable{
	private static final long serialVersionUID = 1L;
	public int nWindow;	// 音频输出的电视墙窗口号	
	public int nChannel;// nChannel = -1获取当前哪个大屏正在输出本窗口的音频
	public int emMode;	// 音频模式, 参考SDK_AUDIO_TYPE类型	
}
