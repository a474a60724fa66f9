/*
 * Input for starting live viewing with a chosen stream data type: channel, stream index, data
 * callback, optional save path, and the data type.
 */
package com.company.NetSDK;

import java.io.Serializable;

//开始按码流数据类型实时监视数据
public class NET_IN_REALPLAY_BY_DATA_TYPE implements Serializable {
    private static final long serialVersionUID = 1L;
    	public int nChannelID;		// 通道号
    	public int rType;			// 实时预览类型,预览0主码流,预览1子码流1,预览2子码流2,预览3子码流3
    	public CB_fRealDataCallBackEx cbRealData;	// 实时监视数据回调函数(同能力级)
    	public String szSavedFileName;	// 实时监视保存文件路径名,非空时有效
    	public int emDataType;	// 设置要返回的码流数据类型,EM_REALPLAY_DATA_TYPE_TYPE_UNKNOWN时表示不设置.
}
