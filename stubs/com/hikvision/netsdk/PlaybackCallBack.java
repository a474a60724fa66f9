/*
 * Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk), which no registry serves: only what SafireDevice and
 * SafireRecord use. See stubs/devices.properties for the simulated devices it answers for.
 */
package com.hikvision.netsdk;

/** Receives the data of a playback stream: data type 1 is the stream header, 2 the stream data. */
public interface PlaybackCallBack {
    void fPlayDataCallBack(int handle, int dataType, byte[] buf, int size);
}
