package com.company.NetSDK;

import java.io.Serializable;

/**
 * int CALL_METHOD CLIENT_OpenSplit(long long lSplitHandle, SDK_IN_SPLIT_OPEN_WINDOW *pstInParam,SDK_OUT_SPLIT_OPEN_WINDOW*pstOutParam,int nWaitTime);    
 */
public class SDK_IN_SPLIT_OPEN_WINDOW implements Serializable{
	private static final long serialVersionUID = 1L;

	public boolean bDirectable;		//是否支持窗口无限制覆盖
	public int     nChannel;		//视频通道编号，大屏遥控使用
	public SDK_RECT    stuRect;				//窗口在大屏的位置及大小
	
	/**
	 * Creates the rectangle so its position and size can be set directly; bDirectable starts
	 * false.
	 */
	public SDK_IN_SPLIT_OPEN_WINDOW(){
		this.stuRect = new SDK_RECT();
	}
}
