// Stand-in for the Dahua NetSDK callback CB_fDisConnect (com.company.NetSDK), with the signature its implementations in
// XSecurityDevice use.
package com.company.NetSDK;

public interface CB_fDisConnect {
    void invoke(long lLoginID, String pchDVRIP, int nDVRPort);
}
