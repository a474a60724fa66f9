/*
 * Input for resetting a device password by MAC. It carries the user name, the new password, a
 * verification field, an optional contact and the reset method. byInitStaus is marked as an output
 * field.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 重置密码
public class NET_IN_RESET_PWD implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szMac = new byte[40]; 				// 设备mac
    public byte[] szUserName = new byte[128];		// 登录用户名
    public byte[] szPwd = new byte[128];			// 登录密码
    public byte[] szSecurity = new byte[16];		// 账户验证字段
    public boolean bSetContact; 							// 是否设置联系方式
    public byte[] szContact = new byte[16]; 	    	// 联系方式
    public byte byPwdResetWay;							// [in]密码重置方式（0= 安全验证重置（不需要联网），1= 标准协议重置（标准协议重置需要联网）），该字段为0时，必须要填写szUserName
    public byte byInitStaus;							// [out]设备初始化状态
}
