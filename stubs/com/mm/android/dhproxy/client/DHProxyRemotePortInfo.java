/*
 * Stand-in for the Dahua P2P proxy SDK class DHProxyRemotePortInfo (com.mm.android.dhproxy.client): the parameter type
 * of the remote port information (DHProxyClient.queryRemoteInfo). The project only names it in DHProxyClient's
 * signatures and uses no member of it.
 */
package com.mm.android.dhproxy.client;

public class DHProxyRemotePortInfo {
}
