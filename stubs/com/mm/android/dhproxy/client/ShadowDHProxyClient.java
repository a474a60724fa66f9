/*
 * Stand-in for the Dahua P2P proxy's native library ToUProxy (libToUProxy.so), which DHProxyClient loads and calls.
 * Robolectric is the host here, so the stand-in is a Robolectric shadow of DHProxyClient's native methods, registered for
 * every run in src/test/resources/robolectric.properties. It relays a device's serial number to the simulated device of
 * stubs/devices.properties with that serial (device.<id>.serial of a dahua device): the local port it hands back is the
 * simulated device's own loopback port, where the INetSDK stand-in answers it. Only the P2P server on this machine
 * (a loopback address given to Init) is reachable; no connection is opened to any host.
 */
package com.mm.android.dhproxy.client;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import simulated.SimulatedDevices;

@Implements(DHProxyClient.class)
public class ShadowDHProxyClient {

    /** Status of a proxy connected to its P2P server, as DahuaP2P waits for it. */
    private static final int STATUS_READY = 3;
    /** Status of a proxy still trying to reach its P2P server. */
    private static final int STATUS_CONNECTING = 1;
    private static final int PORT_UP = 1;
    private static final int PORT_FAILED = 2;

    private static long sNextHandle = 1;
    /** Open proxies: handle to the P2P server address given to Init. */
    private static final Map<Long, String> sServers = new HashMap<>();
    /** Open relays per proxy: handle to (local port to the number of relays on it). */
    private static final Map<Long, Map<Integer, Integer>> sRelays = new HashMap<>();

    /** The library is not loaded: this shadow stands in for it. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * Port and SN are ignored in this shadow and nothing is contacted; readiness depends only on
     * whether addr names this machine, unlike the native library, which connects to the P2P server
     * at addr and port.
     */
    @Implementation
    protected long Init(String addr, int port, String SN) {
        synchronized (ShadowDHProxyClient.class) {
            long handle = sNextHandle++;
            sServers.put(handle, addr);
            sRelays.put(handle, new HashMap<Integer, Integer>());
            return handle;
        }
    }

    @Implementation
    protected int Status(long handle) {
        synchronized (ShadowDHProxyClient.class) {
            String server = sServers.get(handle);
            if (server == null) {
                return -1;
            }
            return isThisMachine(server) ? STATUS_READY : STATUS_CONNECTING;
        }
    }

    /** 1 when the device with that serial number is online on the P2P server, else 0. */
    @Implementation
    protected int Query(String command, long handle) {
        if (Status(handle) != STATUS_READY) {
            return -1;
        }
        return device(command) != null ? 1 : 0;
    }

    /**
     * Opens a relay to port {@code port} of the device with serial number {@code ip}; returns the local port, or -1 when
     * the device or that port of it is unknown. The relay is up at once, so {@code timeout} is never reached.
     */
    @Implementation
    protected int AddPort(String ip, long handle, int port, int timeout) {
        if (Status(handle) != STATUS_READY) {
            return -1;
        }
        SimulatedDevices.Device device = device(ip);
        if (device == null || device.port() != port) {
            return -1;
        }
        int local = device.port();
        synchronized (ShadowDHProxyClient.class) {
            Map<Integer, Integer> relays = sRelays.get(handle);
            Integer count = relays.get(local);
            relays.put(local, count == null ? 1 : count + 1);
        }
        return local;
    }

    @Implementation
    protected int PortStatus(int port, long handle) {
        synchronized (ShadowDHProxyClient.class) {
            Map<Integer, Integer> relays = sRelays.get(handle);
            if (relays == null) {
                return -1;
            }
            return relays.containsKey(port) ? PORT_UP : PORT_FAILED;
        }
    }

    @Implementation
    protected int DelPort(int port, long handle) {
        synchronized (ShadowDHProxyClient.class) {
            Map<Integer, Integer> relays = sRelays.get(handle);
            Integer count = relays == null ? null : relays.get(port);
            if (count == null) {
                return -1;
            }
            if (count > 1) {
                relays.put(port, count - 1);
            } else {
                relays.remove(port);
            }
            return 0;
        }
    }

    @Implementation
    protected int Exit(long handle) {
        synchronized (ShadowDHProxyClient.class) {
            sRelays.remove(handle);
            return sServers.remove(handle) == null ? -1 : 0;
        }
    }

    /** Local ports with an open relay, over all open proxies (what the P2P side of this machine holds open). */
    public static synchronized TreeSet<Integer> openPorts() {
        TreeSet<Integer> out = new TreeSet<>();
        for (Map<Integer, Integer> relays : sRelays.values()) {
            out.addAll(relays.keySet());
        }
        return out;
    }

    private static SimulatedDevices.Device device(String serial) {
        return SimulatedDevices.findBy("dahua", "serial", serial);
    }

    private static boolean isThisMachine(String host) {
        return host != null && (host.equalsIgnoreCase("localhost") || host.startsWith("127.") || host.equals("::1"));
    }
}
