/*
 * Input setting user auth details: password, password hint, phone number and email, each held in a
 * fixed-size byte buffer.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 设置用户Auth信息
public class NET_IN_SET_USER_AUTH_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szPassword = new byte[128];			// 登录密码
    public byte[] szPasswordHint= new byte[128];		// 密码提示,供重置密码时提供相关提示
    					
    public byte[]  szPhoneNo= new byte[32];											// 手机号 
    public byte[]  szEmail = new byte[128];												// 邮箱地址
}
