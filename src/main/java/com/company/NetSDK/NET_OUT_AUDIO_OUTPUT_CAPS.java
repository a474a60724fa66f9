/*
 * Holds one audio-output type object, created by its field initializer, so it is never null on a
 * new instance.
 */
package com.company.NetSDK;

import java.io.Serializable;

/***
 * 音频输出属性信息
 */
public class NET_OUT_AUDIO_OUTPUT_CAPS  implements Serializable {
    private static final long serialVersionUID = 1L;

    public NET_AUDIO_OUTPUT_TYPE_INFO stuType = new NET_AUDIO_OUTPUT_TYPE_INFO();  // 音频输出类型
}
