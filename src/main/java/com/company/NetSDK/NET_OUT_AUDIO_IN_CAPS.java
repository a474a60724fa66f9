/*
 * Records two int input counts, line-in and microphone, in a serializable class; both are 0 by
 * default.
 */
package com.company.NetSDK;

import java.io.Serializable;

/***
 * 音频输入属性
 */
public class NET_OUT_AUDIO_IN_CAPS  implements Serializable{
    private static final long serialVersionUID = 1L;

    public int      nLineInNum;         // 音频线输入路数
    public int      nMicNum;            // 麦克输入路数
}
