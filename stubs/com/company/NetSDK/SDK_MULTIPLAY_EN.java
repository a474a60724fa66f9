// Stand-in for the Dahua NetSDK struct SDK_MULTIPLAY_EN (com.company.NetSDK): whether the zero channel (multi-play)
// is enabled, as QuerySystemInfo fills it.
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_MULTIPLAY_EN implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nEnable;
}
