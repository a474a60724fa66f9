/*
 * Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk), which no registry serves: only what SafireDevice and
 * SafireRecord use. See stubs/devices.properties for the simulated devices it answers for.
 */
package com.hikvision.netsdk;

/** An int out-parameter. */
public class INT_PTR {
    public int iValue;
}
