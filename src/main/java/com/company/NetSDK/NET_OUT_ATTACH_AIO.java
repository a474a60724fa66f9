package com.company.NetSDK;

import java.io.Serializable;

/***
 * AIO协议的部分字段扩展数据包
 */
public class NET_OUT_ATTACH_AIO  implements Serializable {
    /**
     * Declares no fields; the block below only lists JSON keys.
     */
    private static final long serialVersionUID = 1L;
    /*  使用eSocket在不同进程转发AIO命令时，此JSON包含的字段内容就不会丢失
        "Id"
        "Error"
        "Params" { "Screen" [] ,"Module" [] }

     */
}
