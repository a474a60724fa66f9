// Stand-in for the Dahua NetSDK struct SNAP_PARAMS (com.company.NetSDK): the parameters of SnapPicture.
package com.company.NetSDK;

import java.io.Serializable;

public class SNAP_PARAMS implements Serializable {
    private static final long serialVersionUID = 1L;
    public int Channel;
    public int Quality;
    public int ImageSize;
    public int mode;
    public int CmdSerial;
}
