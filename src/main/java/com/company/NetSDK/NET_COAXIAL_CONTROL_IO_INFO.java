/*
 * Switch output settings given as three integer codes; how emMode is read depends on the value of
 * emType, as the notes on each field set out.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 开关量输出配置信息结构体
 */
public class NET_COAXIAL_CONTROL_IO_INFO implements Serializable{
    private static final long serialVersionUID = 1L;
    
	//配置结构体
	public int emType;      //开关量类型，参考NET_EM_QUERY_COAXIAL_OPERATOR_TYPE含义,0-白光,1-红外,2-干簧管
	public int emMode;      //当emType为白光时，该字段的含义参考:NET_EM_COAXIAL_WHITELIGHT_MODE,当emtype为红外或者干簧管时，参考: NET_EM_COAXIAL_INFRARED_MODE及NET_EM_COAXIAL_DNCFILTER_MODE
	public int emSwicth;    //开关，0-打开，1-关闭

}
