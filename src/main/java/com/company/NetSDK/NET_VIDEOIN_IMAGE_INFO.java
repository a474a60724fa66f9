/*
 * Image orientation settings: emCfgType selects flip, mirror or 90-degree rotation, and the
 * matching field holds that setting's value.
 */
package com.company.NetSDK;

import java.io.Serializable;

/*
 * 图像翻转行信息
 */
public class NET_VIDEOIN_IMAGE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int               emCfgType;          // 配置类型 0-电子翻转 1-电子镜像 2-顺时针旋转90度
    public boolean           bFlip;              // 翻转是否被启用
    public boolean           bMirror;            // 镜像是否被启用
    public int               nRotate90;          // 参见VideoImageRotate90，0表示不旋转
}
