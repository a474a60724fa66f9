/*
 * Lens command values: focus, zoom and an action code, all plain ints defaulting to 0.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CMD_INFO implements Serializable{
    private static final long serialVersionUID = 1L;
    
   public int nFocus; 				// 聚焦
   public int nZoom; 				// 变倍
   public int emLensAction; 	//NET_LENS_ACTION，根据SDK_LensFocus状态操作
   
}
