/*
 * Video encoding capability set covering several areas: audio compression types, resolution lists
 * with per-resolution frame-rate limits, bit-rate and P-frame bounds, H.264 profile ranks, and
 * per-sub-channel resolution tables. Fixed-size arrays hold the entries, and separate count fields
 * such as nResolutionTypeNum and nAudioCompressionTypeNum sit beside them. Instance initializers
 * fill every resolution slot with a fresh SDK_RESOLUTION_INFO, so no element of either resolution
 * array is null after construction.
 */
package com.company.NetSDK;

import java.io.Serializable;

/*
 * 视频编码参数能力集
 */
public class NET_STREAM_CFG_CAPS implements Serializable {
    private static final long serialVersionUID = 1L;

    // 音频压缩方式
    // AUDIO_FORMAT
    public int[]                    nAudioCompressionTypes = new int[64];

    // 分辨率
    public SDK_RESOLUTION_INFO[]    stuResolutionTypes     = new SDK_RESOLUTION_INFO[64];
    {
        // Runs during construction; each of the 64 slots gets its own distinct object rather than
        // a shared one.
        for (int i = 0; i < stuResolutionTypes.length; i++) {
            stuResolutionTypes[i] = new SDK_RESOLUTION_INFO();
        }
    }
    // 压缩方式个数
    public int                      nAudioCompressionTypeNum;
    // 分辨率的个数
    public int                      nResolutionTypeNum;

    public int                      nMinBitRateOptions;                    // 最小码流选项个数
    public int                      nMaxBitRateOptions;                    // 最大码流选项个数
    public int                      nCifPFrameMinSize;                     // CIF P帧的最小值
    public int                      nCifPFrameMaxSize;                     // CIF P帧的最大值
    public int                      nFPSMax;                               // 最大帧率
    public int[]                    nResolutionFPSMax      = new int[64];          // 不同分辨率下的最大帧率

    // 码流方式扩展,详见 EM_CODE_STREAM
    public int                      dwEncodeModeMask;

    // H264句法分级个数
    public int                      nH264ProfileRankNum;

    // H264句法分级
    public byte[]                   bH264ProfileRank       = new byte[4];

    // 是否支持单独的分辨率
    public boolean                  abIndivResolution;

    // 其它的分辨率个数
    public int[]                    nIndivResolutionNums   = new int[16];

    // 其它的分辨率
    public SDK_RESOLUTION_INFO[][]  stuIndivResolutionTypes;
    
    {
        // 初始化支持多个子通道分别设置分辨率数组
        stuIndivResolutionTypes = new SDK_RESOLUTION_INFO[16][64];
        // Fills 16 x 64 = 1024 objects, so together with the 64 above each instance allocates 1088
        // SDK_RESOLUTION_INFO objects.
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 64; j++) {
                stuIndivResolutionTypes[i][j] = new SDK_RESOLUTION_INFO();
            }
        }
    }
}
