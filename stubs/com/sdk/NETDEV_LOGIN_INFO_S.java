/*
 * Stand-in for the Uniview NetDEVSDK struct NETDEV_LOGIN_INFO_S (login to a cloud device, NETDEV_LoginV2), with only the fields the device library uses.
 * Written from the callers; not the maker's code.
 */
package com.sdk;

public class NETDEV_LOGIN_INFO_S {
    public int dwConnectMode;
    public int LoginType;
    public int dwT2UTimeout;
    public String mPassword;
    public String szDeviceName;
}
