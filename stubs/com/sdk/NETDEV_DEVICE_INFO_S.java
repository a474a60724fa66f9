/*
 * Stand-in for the Uniview NetDEVSDK struct NETDEV_DEVICE_INFO_S (device information filled at login), with only the fields the device library uses.
 * Written from the callers; not the maker's code.
 */
package com.sdk;

public class NETDEV_DEVICE_INFO_S {
}
