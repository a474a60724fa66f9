/*
 * Stand-in for the EZVIZ SDK's com.videogo.errorlayer.ErrorInfo: the error an EZPlayer sends its handler (msg.obj)
 * when a play fails. Not the maker's code.
 */
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
    public String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }
}
