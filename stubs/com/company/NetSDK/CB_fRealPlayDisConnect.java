// Stand-in for the Dahua NetSDK callback CB_fRealPlayDisConnect (com.company.NetSDK), with the signature its implementations in
// XSecurityDevice use.
package com.company.NetSDK;

public interface CB_fRealPlayDisConnect {
    void invoke(long lRealHandle, int dwDataType);
}
