/*
 * Input carrying the web login user name and password, each in a 128-byte buffer, for a reset.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 重置网页登录密码
public class NET_IN_REST_WEB_PWD implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szWebUser = new byte[128];   // 网页登录用户名
    public byte[] szWebPwd = new byte[128];       // 网页登录密码
}
