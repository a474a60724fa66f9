/*
 * One colour as four int channels; the 0 to 255 range is noted but not enforced here.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_COLOR_RGBA implements Serializable {
    private static final long serialVersionUID = 1L;

   public int nRed;    // 数据有效范围0~255
   public int nGreen;  // 数据有效范围0~255
   public int nBlue;   // 数据有效范围0~255
   public int nAlpha;  // 数据有效范围0~255
}
