// Stand-in for the Dahua NetSDK struct NET_DEVICEINFO (com.company.NetSDK): the device information LoginEx fills.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_DEVICEINFO implements Serializable {
    private static final long serialVersionUID = 1L;
    /** Number of channels (a byte: 256 channels read as negative). */
    public byte byChanNum;
}
