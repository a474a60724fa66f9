/*
 * Stand-in for the Uniview NetDEVSDK struct NETDEV_TIME_S (device clock; dwMonth counts from 1), with only the fields the device library uses.
 * Written from the callers; not the maker's code.
 */
package com.sdk;

public class NETDEV_TIME_S {
    public int dwYear;
    public int dwMonth;
    public int dwDay;
    public int dwHour;
    public int dwMinute;
    public int dwSecond;
}
