package com.company.NetSDK;

import java.io.Serializable;

/*
 * 逆光补偿模式
 */
public class NET_VIDEOIN_BACKLIGHT_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int               emCfgType;          // 配置类型 0-亮度 1-背光抑制
    public int               emBlackMode;        // 背光模式，见 NET_BACK_LIGHT_MODE
    public int               nWideDynamicRange;  // 宽动态范围
    public int               nGlareInhibition;   // 强光抑制
    public int               emBlackLightMode;   // 背光模式，见 NET_BACK_LIGHT_MODE_EX
    public NET_RECT          stuBacklightRegion; // 注释：emBlackMode为3时有效，当SDK_MD_BACK_LIGHT_REGION时，自定义区域背光补偿的使能状态。 SDK_MD_BACK_LIGHT_REGION为1   表示开启自定义背光补偿，实际效果为stuBacklightRegion区域下开启背光补偿,背光模式下emBlackLightMode和nWideDynamicRange 适用于整个视频区域，区域位置见stuBacklightRegion(左上角为基准,按比例缩放,支持多块区域) SDK_MD_BACK_LIGHT_REGION为0   表示关闭自定义背光补偿，emBlackLightMode  & nWideDynamicRange 仍然为有效字段, 类似普通的整图逆光补偿(emBlackMode == 0)
    // 该字段在emBlackMode为3时有效进行选择当前使用的具体的背光补偿模式 schedule
    public NET_VIDEOIN_BACKLIGHT_INFO(){
        // Built here so stuBacklightRegion is never null, even while emBlackMode leaves it unused.
        this.stuBacklightRegion = new NET_RECT();
    }
}
