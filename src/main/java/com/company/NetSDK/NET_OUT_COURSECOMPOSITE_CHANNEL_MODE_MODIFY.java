/*
 * Final class holding a count set to 0 and 64 int return codes, all zero on creation.
 */
package com.company.NetSDK;

import java.io.Serializable;

/***
 * 修改通道
 */
public final class NET_OUT_COURSECOMPOSITE_CHANNEL_MODE_MODIFY  implements Serializable {
    private static final long serialVersionUID = 1L;
    
	public int 				nReturnNum;			/// 实际返回的数量
	public int[] 			nReturnCode;		/// 返回码

	public NET_OUT_COURSECOMPOSITE_CHANNEL_MODE_MODIFY()
	{
		this.nReturnNum = 0;
		this.nReturnCode = new int[64];
	}
}
