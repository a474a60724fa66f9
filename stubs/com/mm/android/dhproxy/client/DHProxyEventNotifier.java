/*
 * Stand-in for the Dahua P2P proxy SDK class DHProxyEventNotifier (com.mm.android.dhproxy.client): the parameter type
 * of the P2P traversal event handler (DHProxyClient.regP2PTraversalInfoHandler). The project only names it in
 * DHProxyClient's signatures and uses no member of it.
 */
package com.mm.android.dhproxy.client;

public class DHProxyEventNotifier {
}
