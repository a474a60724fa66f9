/*
 * Stand-in for the EZVIZ SDK's user-info bean (com.videogo.openapi.bean.EZUserInfo), with only the members EasyView
 * calls. Not the maker's code.
 */
package com.videogo.openapi.bean;

public class EZUserInfo {
    private final String mUsername;

    public EZUserInfo(String username) {
        mUsername = username;
    }

    public String getUsername() {
        return mUsername;
    }
}
