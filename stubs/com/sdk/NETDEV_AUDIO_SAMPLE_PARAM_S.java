/*
 * Stand-in for the Uniview NetDEVSDK struct NETDEV_AUDIO_SAMPLE_PARAM_S (PCM format of talk data), with only the fields the device library uses.
 * Written from the callers; not the maker's code.
 */
package com.sdk;

public class NETDEV_AUDIO_SAMPLE_PARAM_S {
    public int dwChannels;
    public int dwSampleRate;
    public int enSampleFormat;
}
