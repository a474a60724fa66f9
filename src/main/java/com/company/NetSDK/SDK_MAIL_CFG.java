/*
 * Mail server settings held as fixed-size byte buffers plus a port; the constructor allocates
 * every buffer at the size its field comment states, such as 16 bytes for sMailIPAddr.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * mail配置
 */
public class SDK_MAIL_CFG implements Serializable{
	private static final long serialVersionUID = 1L;
	public byte[] sMailIPAddr;		//邮件服务器IP,16字节
	public int	 wMailPort;			//邮件服务器端口
	public byte[] sSenderAddr;		//发件人Email,128字节
	public byte[] sUserName;		//邮件登录用户名,16字节
	public byte[] sUserPsw;		    //邮件登录密码,16字节
	public byte[] sDestAddr;		//收件人Email,128字节
	public byte[] sCcAddr;			//抄送,128字节
	public byte[] sBccAddr;		    //暗抄送,128字节
	public byte[] sSubject;		    //邮件主题,64字节
	
	/**
	 * The arrays start zero-filled, so unused trailing bytes stay zero; wMailPort is a plain int,
	 * is not set here and defaults to 0.
	 */
	public SDK_MAIL_CFG(){
		sMailIPAddr = new byte[16];
		sSenderAddr = new byte[128];
		sUserName = new byte[16];
		sUserPsw =  new byte[16];
		sDestAddr = new byte[128];
		sCcAddr = new byte[128];
		sBccAddr = new byte[128];
		sSubject = new byte[64];
	}
}
