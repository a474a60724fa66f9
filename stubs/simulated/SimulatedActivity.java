/*
 * Stand-in support shared by the SDK stand-ins in stubs/: what the simulated devices and renderers are doing right now
 * (a PTZ motor's move, a renderer's sound...), by key, so that a run can see the effect of a command that returns
 * nothing. Not part of any maker's SDK.
 */
package simulated;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SimulatedActivity {

    private static final Map<String, String> sState = new ConcurrentHashMap<>();

    private SimulatedActivity() {
    }

    public static void set(String key, String value) {
        sState.put(key, value);
    }

    /** The value last set for the key, or null. */
    public static String get(String key) {
        return sState.get(key);
    }
}
