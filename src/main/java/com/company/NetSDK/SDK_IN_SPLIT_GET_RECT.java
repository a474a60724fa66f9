package com.company.NetSDK;

import java.io.Serializable;

/**
 * int CALL_METHOD CLIENT_GetSplitRect(long long lSplitHandle, SDK_IN_SPLIT_GET_RECT* pstInParam,SDK_OUT_SPLIT_RECT* pstOutParam,int nWaitTime);
 */
public class SDK_IN_SPLIT_GET_RECT implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Both fields default to 0 when left unset.
	 */
	public int nWindowID;
	public int	nChannel;	
}
