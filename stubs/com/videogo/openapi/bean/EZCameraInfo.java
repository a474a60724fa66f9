/*
 * Stand-in for the EZVIZ SDK's camera bean (com.videogo.openapi.bean.EZCameraInfo): one camera of a device of the
 * account. Not the maker's code.
 */
package com.videogo.openapi.bean;

public class EZCameraInfo {
    private final int mCameraNo;
    private final String mCameraName;

    public EZCameraInfo(int cameraNo, String cameraName) {
        mCameraNo = cameraNo;
        mCameraName = cameraName;
    }

    public int getCameraNo() {
        return mCameraNo;
    }

    public String getCameraName() {
        return mCameraName;
    }
}
