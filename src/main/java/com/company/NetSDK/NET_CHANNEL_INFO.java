/*
 * Holds a real channel number and a total file count.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CHANNEL_INFO implements Serializable{
    private static final long serialVersionUID = 1L;

   public int nRealChannel; //实际通道号
   public int nFileLen;    //文件总数
}
