/*
 * Holds a count and 64 decode-format entries that the constructor preallocates.
 */
package com.company.NetSDK;

import java.io.Serializable;

/***
 * 音频解码属性信息
 */
public class NET_OUT_AUDIO_DECODE_CAPS  implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * Gives the size of the used prefix of the 64 entries; for example, 3 means indexes 0 to 2.
     */
    public int      nFormatsRet;        // stuDecodeFormats数组的有效元素个数
    public NET_AUDIO_DECODE_FORMAT stuDecodeFormats[] = new NET_AUDIO_DECODE_FORMAT[64];

    public NET_OUT_AUDIO_DECODE_CAPS() {
        for (int i = 0; i < stuDecodeFormats.length; i++) {
            stuDecodeFormats[i] = new NET_AUDIO_DECODE_FORMAT();
        }
    }
}
