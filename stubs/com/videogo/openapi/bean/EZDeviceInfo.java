/*
 * Stand-in for the EZVIZ SDK's device bean (com.videogo.openapi.bean.EZDeviceInfo): one device of the signed-in
 * account, as the device list answers it. Not the maker's code.
 */
package com.videogo.openapi.bean;

import java.util.List;

public class EZDeviceInfo {
    private final String mDeviceSerial;
    private final String mDeviceName;
    private final List<EZCameraInfo> mCameraInfoList;

    public EZDeviceInfo(String deviceSerial, String deviceName, List<EZCameraInfo> cameras) {
        mDeviceSerial = deviceSerial;
        mDeviceName = deviceName;
        mCameraInfoList = cameras;
    }

    public String getDeviceSerial() {
        return mDeviceSerial;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public int getCameraNum() {
        return mCameraInfoList.size();
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return mCameraInfoList;
    }
}
