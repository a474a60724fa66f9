/*
 * Input for an asynchronous device login: address, port, credentials, two login-mode selectors,
 * and the callback invoked for the login task.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 异步登录
public class NET_IN_POST_LOGIN_TASK implements Serializable {
    private static final long serialVersionUID = 1L;
    public String szIp;                          	// 设备IP
    public int nPort;                         		// 端口号
    public String szName;					   		// 登录用户名
    public String szPwd;					    	// 登录密码
    public boolean bHighLevelSecurity;			   	// 强制安全登录,该功能为预留,这个字段未公开.
    /**
     * Holds a NET_LOGIN_CONFIG_TYPE value as a plain int and stays 0 when not set.
     */
    public int emConfigType;						//登录的配置方式，默认走UDP协议，参考NET_LOGIN_CONFIG_TYPE
    public int emSpecCap;							//特殊登录能力，默认走TCP协议，参考EM_LOGIN_SPAC_CAP_TYPE
    public CB_fPostLoginTask cbLogin;				// 设备登录任务回调
}
