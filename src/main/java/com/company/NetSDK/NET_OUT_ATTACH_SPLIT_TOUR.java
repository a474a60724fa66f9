package com.company.NetSDK;

import java.io.Serializable;

/***
 * 通道属性信息
 */
public class NET_OUT_ATTACH_SPLIT_TOUR  implements Serializable {
    /**
     * No fields declared; the JSON may list several SplitTour entries, each with its own window.
     */
    private static final long serialVersionUID = 1L;
    /*
    "ID" : 
    "Window" ： AIO窗口号 
    "Devices" : 
	{
	   "SplitTour" : 
	   [   
		      {
	           "Window" : 3,            AIO窗口号 
	           "SessionID" : 3          通道号
	           "EncodeType" ：编码类型 
	           "ChannelName" ： 通道名 
	         }   
	       ...
       ]        
	}
    */
}
