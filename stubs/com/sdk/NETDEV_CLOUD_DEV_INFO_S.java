/*
 * Stand-in for the Uniview NetDEVSDK struct NETDEV_CLOUD_DEV_INFO_S (one device of an EZCloud account), with only the fields the device library uses.
 * Written from the callers; not the maker's code.
 */
package com.sdk;

public class NETDEV_CLOUD_DEV_INFO_S {
    public String szDevName;
    public String szDevUserName;
}
