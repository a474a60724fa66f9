package com.company.NetSDK;

import java.io.Serializable;

/***
 * <p>
 * 低功耗局域网通道属性信息
 */
public class NET_OUT_ATTACH_LOWRATEWPAN implements Serializable {
    /**
     * Fieldless; the keys in the following block exist only as text.
     */
    private static final long serialVersionUID = 1L;

    /*
    "SessionID" : 通道号
	"EncodeType" ：编码类型  
	"ChannelName" ： 通道名 
    */
}
