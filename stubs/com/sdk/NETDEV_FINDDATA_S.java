/*
 * Stand-in for the Uniview NetDEVSDK struct NETDEV_FINDDATA_S (one record found, epoch seconds), with only the fields the device library uses.
 * Written from the callers; not the maker's code.
 */
package com.sdk;

public class NETDEV_FINDDATA_S {
    public long tBeginTime;
    public long tEndTime;
    public String szFileName;
    public int byFileType;
}
