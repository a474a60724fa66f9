/*
 * Names a composite channel layout and lists its windows. The constructor creates a 128-byte name
 * and 64 window objects; nWindowNum, not the array length, gives the window count.
 */
package com.company.NetSDK;

import java.io.Serializable;

public final class NET_COMPOSITECHANNELMODE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;

	public byte[] szName; // 名称
    public int nWindowNum = 0;               // 窗口个数
    public NET_COMPOSITECHANNELMODE_WINDOWS[] stWindows;
    // 窗口个数 stWindows 对应窗口信息，单路模式为 0
    // 四路模式为 0-3，
    // 九路模式为 0-8，
    // 十六路模式为 0-15 等以此类推

    public NET_COMPOSITECHANNELMODE_INFO() {
        szName = new byte[128];
        stWindows = new NET_COMPOSITECHANNELMODE_WINDOWS[64];
        // The bound 64 has to match the stWindows length set just above.
        for (int i = 0; i < 64; i++) {
            stWindows[i] = new NET_COMPOSITECHANNELMODE_WINDOWS();
        }
    }
}
