// Stand-in for the Dahua NetSDK callback CB_fDownLoadPosCallBack (com.company.NetSDK), with the signature its implementations in
// XSecurityDevice use.
package com.company.NetSDK;

public interface CB_fDownLoadPosCallBack {
    void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize);
}
