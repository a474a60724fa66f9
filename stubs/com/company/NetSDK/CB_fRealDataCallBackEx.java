// Stand-in for the Dahua NetSDK callback CB_fRealDataCallBackEx (com.company.NetSDK), with the signature its implementations in
// XSecurityDevice use.
package com.company.NetSDK;

public interface CB_fRealDataCallBackEx {
    void invoke(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize, int param);
}
