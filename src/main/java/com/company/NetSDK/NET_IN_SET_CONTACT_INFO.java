/*
 * Input carrying a contact phone number and mail address as Strings, both null until set.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 设置 物业事务的关联人联系方式
public class NET_IN_SET_CONTACT_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public String szPhoneNumber;
    public String szMail;
}
