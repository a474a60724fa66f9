/*
 * Stand-in for the Uniview NetDEVSDK struct NETDEV_FILECOND_S (record search window, epoch seconds), with only the fields the device library uses.
 * Written from the callers; not the maker's code.
 */
package com.sdk;

public class NETDEV_FILECOND_S {
    public long tBeginTime;
    public long tEndTime;
    public int dwChannelID;
}
