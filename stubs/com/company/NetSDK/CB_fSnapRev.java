// Stand-in for the Dahua NetSDK callback CB_fSnapRev (com.company.NetSDK), with the signature its implementations in
// XSecurityDevice use.
package com.company.NetSDK;

public interface CB_fSnapRev {
    void invoke(long lLoginId, byte[] pBuf, int RevLen, int EncodeType, int CmdSerial);
}
