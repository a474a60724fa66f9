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
    private final int mIsEncrypt;

    public EZDeviceInfo(String deviceSerial, String deviceName, List<EZCameraInfo> cameras, int isEncrypt) {
        mDeviceSerial = deviceSerial;
        mDeviceName = deviceName;
        mCameraInfoList = cameras;
        mIsEncrypt = isEncrypt;
    }

    /** 1 if the device's video is encrypted with its verification code, 0 otherwise. */
    public int getIsEncrypt() {
        return mIsEncrypt;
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
