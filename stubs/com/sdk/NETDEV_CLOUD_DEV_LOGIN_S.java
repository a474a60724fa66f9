/*
 * Stand-in for the Uniview NetDEVSDK struct NETDEV_CLOUD_DEV_LOGIN_S (login to a cloud device, NETDEV_LoginCloudDev), with only the fields the device library uses.
 * Written from the callers; not the maker's code.
 */
package com.sdk;

public class NETDEV_CLOUD_DEV_LOGIN_S {
    public String szDeviceName;
}
