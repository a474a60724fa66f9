// Stand-in for the Dahua NetSDK struct SDKDEV_CHANNEL_CFG (com.company.NetSDK): a channel's configuration as
// GetDevConfig fills it (name and the encoding options of the main and the assistant stream).
package com.company.NetSDK;

import java.io.Serializable;

public class SDKDEV_CHANNEL_CFG implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szChannelName = new byte[32];
    public SDK_VIDEOENC_OPT[] stMainVideoEncOpt = {new SDK_VIDEOENC_OPT(), new SDK_VIDEOENC_OPT(), new SDK_VIDEOENC_OPT()};
    public SDK_VIDEOENC_OPT[] stAssiVideoEncOpt = {new SDK_VIDEOENC_OPT(), new SDK_VIDEOENC_OPT(), new SDK_VIDEOENC_OPT()};
}
