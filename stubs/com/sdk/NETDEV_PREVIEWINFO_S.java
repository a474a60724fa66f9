/*
 * Stand-in for the Uniview NetDEVSDK struct NETDEV_PREVIEWINFO_S (live view request), with only the fields the device library uses.
 * Written from the callers; not the maker's code.
 */
package com.sdk;

public class NETDEV_PREVIEWINFO_S {
    public int dwChannelID;
    public int dwLinkMode;
    public int dwStreamIndex;
}
