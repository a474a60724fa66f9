/*
 * Constants selecting the kind of extra info passed through with OSD black blocks: 0 is the
 * default type, 1 the F6 type.
 */
package com.company.NetSDK;

import java.io.Serializable;

/*
 * OSD黑块透传扩展信息类型
 */
public class NET_TRANSMIT_INFO_TYPE implements Serializable {
    private static final long serialVersionUID = 1L;

    public final static int NET_TRANSMIT_INFO_TYPE_DEFAULT       = 0;        // 默认类型
    public final static int NET_TRANSMIT_INFO_TYPE_F6            = 1;        // F6透传信息类型
}
