/*
 * Stand-in for the EZVIZ SDK's com.videogo.openapi.bean.EZDeviceRecordFile: one recording found on a device by the
 * record search, and the file a playback plays. Not the maker's code.
 */
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZDeviceRecordFile {
    private Calendar mStartTime;
    private Calendar mStopTime;
    private int mType;

    public EZDeviceRecordFile() {
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Calendar startTime) {
        mStartTime = startTime;
    }

    public Calendar getStopTime() {
        return mStopTime;
    }

    public void setStopTime(Calendar stopTime) {
        mStopTime = stopTime;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
