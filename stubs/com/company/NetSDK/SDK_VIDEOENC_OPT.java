// Stand-in for the Dahua NetSDK struct SDK_VIDEOENC_OPT (com.company.NetSDK): a stream's encoding option; only the
// picture size code is used.
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_VIDEOENC_OPT implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte byImageSize;
}
