/*
 * Stand-in for the EZVIZ SDK's com.videogo.openapi.EzvizAPI, with only the member EasyView calls (refreshNetwork, on
 * a connectivity change). Not the maker's code.
 */
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.exception.ErrorCode;

public class EzvizAPI {
    private static final EzvizAPI INSTANCE = new EzvizAPI();
    private int mNetworkRefreshes;

    private EzvizAPI() {
    }

    public static EzvizAPI getInstance() {
        return INSTANCE;
    }

    /** Tells the SDK that the network changed: the stand-in has no connection to renew, it only counts the call. */
    public synchronized void refreshNetwork() throws BaseException {
        if (!EZGlobalSDK.getInstance().isInitialised()) {
            throw new BaseException("SDK not initialised", ErrorCode.ERROR_SDK_NOT_INIT);
        }
        mNetworkRefreshes++;
    }
}
