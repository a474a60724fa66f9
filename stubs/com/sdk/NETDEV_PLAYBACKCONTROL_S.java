/*
 * Stand-in for the Uniview NetDEVSDK struct NETDEV_PLAYBACKCONTROL_S (playback control parameters), with only the fields the device library uses.
 * Written from the callers; not the maker's code.
 */
package com.sdk;

public class NETDEV_PLAYBACKCONTROL_S {
}
