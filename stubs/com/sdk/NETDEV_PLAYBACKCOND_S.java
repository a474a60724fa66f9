/*
 * Stand-in for the Uniview NetDEVSDK struct NETDEV_PLAYBACKCOND_S (playback by time request, epoch seconds), with only the fields the device library uses.
 * Written from the callers; not the maker's code.
 */
package com.sdk;

public class NETDEV_PLAYBACKCOND_S {
    public int dwChannelID;
    public long tBeginTime;
    public long tEndTime;
    public int dwLinkMode;
    public int dwPlaySpeed;
    public int dwFileType;
    public int hPlayWnd;
}
