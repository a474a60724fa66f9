/*
 * Wraps a native proxy library loaded from ToUProxy around one native handle kept in mHandle. init
 * or initWithName must run first: each stores the handle returned by native code and reports
 * failure when it is 0 or -1. Every other public method checks that same condition and, without a
 * valid handle, returns -1 and makes no native call (getDeviceInfo returns the string "failed").
 * Otherwise it logs the handle, forwards its arguments plus the handle to the matching native
 * method and returns that result unchanged.
 */
package com.mm.android.dhproxy.client;

import android.util.Log;

public class DHProxyClient {
    static {
        // Runs once when the class is first initialized; if the library cannot be loaded, the
        // class cannot be used.
        System.loadLibrary("ToUProxy");
    }

    /**
     * Starts at -1 so every wrapper refuses to call native code before a successful init.
     */
    private long mHandle = -1;

    private native long Init(String addr, int port, String SN);

    private native long InitWithName(String addr, int port, String SN, String Name);

    private native int AddPort(String ip, long handle, int port, int timeout);

    /**
     * Same as AddPort, plus a localerrno value passed through to native code unchanged.
     */
    private native int AddPortSync(String ip, long handle, int port, int timeout, int localerrno);

    private native int DelPort(int port, long handle);

    private native int PortStatus(int port, long handle);

    private native int Status(long handle);

    private native int Query(String command, long handle);

    private native int QueryRate(int port, DHProxyRateParam info, long handle);

    private native int QueryRemoteInfo(int port, DHProxyRemotePortInfo info, long handle);

    private native int P2PSetOption(int arg1, int arg2, long handle);

    private native int P2PGetOption(int arg1, long handle);

    private native int SetLogLevel(int arg1, long handle);

    private native String GetDeviceInfo(String arg1, long handle);
    private native int RegP2PTraversalInfoHandler(DHProxyEventNotifier notifier, long handle);
    private native int Exit(long handle);

    /**
     * Overwrites any earlier handle even when the new one is invalid, so a failed init blocks
     * later calls until another init succeeds.
     */
    public boolean init(String addr, int port, String SN) {
        mHandle = Init(addr, port, SN);

        if (0 == mHandle || -1 == mHandle) {
            return false;
        }
        Log.d("proxy_log", "init:" + mHandle);
        return true;
    }

    public boolean initWithName(String addr, int port, String SN, String Name) {
        mHandle = InitWithName(addr, port, SN, Name);

        if (0 == mHandle || -1 == mHandle) {
            return false;
        }
        Log.d("proxy_log", "initWithName:" + mHandle);
        return true;
    }

    public int addPort(String ip, int port, int timeout) {
        if (0 == mHandle || -1 == mHandle) {
            return -1;
        }
        Log.d("proxy_log", "addPort:" + mHandle);
        return AddPort(ip, mHandle, port, timeout);
    }

    public int addPortSync(String ip, int port, int timeout, int localerrno) {
        if (0 == mHandle || -1 == mHandle) {
            return -1;
        }
        Log.d("proxy_log", "addPortSync:" + mHandle);
        return AddPortSync(ip, mHandle, port, timeout, localerrno);
    }

    public int delPort(int port) {
        if (0 == mHandle || -1 == mHandle) {
            return -1;
        }
        Log.d("proxy_log", "delPort:" + mHandle);
        return DelPort(port, mHandle);
    }

    /**
     * The argument goes into the native method's port parameter.
     */
    public int portStatus(int localerrno) {
        if (0 == mHandle || -1 == mHandle) {
            return -1;
        }
        Log.d("proxy_log", "portStatus:" + mHandle);
        return PortStatus(localerrno, mHandle);
    }

    public int status() {
        if (0 == mHandle || -1 == mHandle) {
            return -1;
        }
        Log.d("proxy_log", "status:" + mHandle);
        return Status(mHandle);
    }

    public int query(String command) {
        if (0 == mHandle || -1 == mHandle) {
            return -1;
        }
        Log.d("proxy_log", "query:" + mHandle);
        return Query(command, mHandle);
    }

    /**
     * As in portStatus, the first argument fills the native port parameter, and info is handed to
     * native code together with the handle.
     */
    public int queryRate(int localerrno, DHProxyRateParam info) {
        if (0 == mHandle || -1 == mHandle) {
            return -1;
        }
        Log.d("proxy_log", "queryRate:" + mHandle);
        return QueryRate(localerrno, info, mHandle);
    }

    public int queryRemoteInfo(int port, DHProxyRemotePortInfo info) {
        if (0 == mHandle || -1 == mHandle) {
            return -1;
        }
        Log.d("proxy_log", "queryRemoteInfo:" + mHandle);
        return QueryRemoteInfo(port, info, mHandle);
    }

    public int p2pSetOption(int arg1, int arg2) {
        if (0 == mHandle || -1 == mHandle) {
            return -1;
        }
        Log.d("proxy_log", "p2pSetOption:" + mHandle);
        return P2PSetOption(arg1, arg2, mHandle);
    }

    public int p2pGetOption(int arg1) {
        if (0 == mHandle || -1 == mHandle) {
            return -1;
        }
        Log.d("proxy_log", "p2pGetOption:" + mHandle);
        return P2PGetOption(arg1, mHandle);
    }

    public int setLogLevel(int arg1) {
        if (0 == mHandle || -1 == mHandle) {
            return -1;
        }
        Log.d("proxy_log", "setLogLevel:" + mHandle);
        return SetLogLevel(arg1, mHandle);
    }

    /**
     * The "failed" string is this wrapper's own result for a missing handle, not a value from
     * native code.
     */
    public String getDeviceInfo(String arg1) {
        if (0 == mHandle || -1 == mHandle) {
            return "failed";
        }
        Log.d("proxy_log", "getDeviceInfo:" + mHandle);
        return GetDeviceInfo(arg1, mHandle);
    }

    /**
     * The notifier object is handed to native code along with the current handle.
     */
    public int regP2PTraversalInfoHandler(DHProxyEventNotifier handler) {
        if (0 == mHandle || -1 == mHandle) {
            return -1;
        }
        Log.d("proxy_log", "regP2PTraversalInfoHandler:" + mHandle);
        return RegP2PTraversalInfoHandler(handler, mHandle);
    }

    public int exit() {
        if (0 == mHandle || -1 == mHandle) {
            return -1;
        }
        Log.d("proxy_log", "exit:" + mHandle);
        return Exit(mHandle);
    }
}
