/*
 * Serializable record of an audio intensity event: channel, start or stop action, absolute and
 * millisecond times, and intensity details. Each object field is created at declaration, so none
 * start null.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class DEV_EVENT_AUDIO_INTENSITY_INFO implements Serializable {
	private static final long serialVersionUID = 1L;
	/*
	 * 通道号
	 */
    public int nChannelID;
    /*
	 * 动作: 1 开始 2 停止
	 */
    public int nAction;
    /*
	 * 事件的绝对时间戳	, 以PTS表示为准
	 */
    public NET_TIME_EX UTC=new NET_TIME_EX();

    /*
	 * 描述事件的时间戳,单位是毫秒即毫秒数
	 */
    public double PTS;

    /*
	 * 音频强度信息
	 */
    public AUDIO_INTENSITY_MESSAGE_INFO stuAudioIntensityInfo=new AUDIO_INTENSITY_MESSAGE_INFO();
}
