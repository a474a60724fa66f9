/*
 * Stand-in for the Dahua P2P proxy SDK class DHProxyRateParam (com.mm.android.dhproxy.client): the parameter type of
 * the rate query (DHProxyClient.queryRate). The project only names it in DHProxyClient's signatures and uses no member
 * of it.
 */
package com.mm.android.dhproxy.client;

public class DHProxyRateParam {
}
