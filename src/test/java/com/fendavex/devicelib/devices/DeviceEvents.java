package com.fendavex.devicelib.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.fendavex.devicelib.callbacks.DeviceCallback;
import com.fendavex.devicelib.channels.Channel;
import com.fendavex.devicelib.records.Record;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import simulated.SimulatedActivity;

/** What a device reports to its callback, and the other events a test adds, queued in order as {name, values...}. */
final class DeviceEvents implements DeviceCallback {
    /**
     * The device calls back from its own threads, so a blocking queue lets the test thread wait
     * for each event in arrival order.
     */
    private final BlockingQueue<Object[]> mQueue = new LinkedBlockingQueue<>();

    public void onPlayChannel(@NonNull Channel c, boolean hd, boolean ok, int code) { add("play", ok, code); }
    public void onStopChannel(@NonNull Channel c, boolean ok) { add("stop", ok); }
    public void onStopAll(boolean ok) { add("stopAll", ok); }
    public void onPlayRecord(@NonNull Channel c, @NonNull Record r, boolean ok, int code) { add("playRec", ok, code); }
    public void onStopRecord(@NonNull Channel c, boolean ok) { add("stopRec", ok); }
    public void onPauseRecord(@NonNull Channel c, boolean ok) { add("pause", ok); }
    public void onResumeRecord(@NonNull Channel c, boolean ok) { add("resume", ok); }
    public void onRecordsRetrieved(@NonNull Channel c, @NonNull List<Record> r, boolean ok) {
        // A copy, so the test checks the list as it was at the callback even if the device reuses
        // its own list.
        add("records", ok, new ArrayList<>(r));
    }
    public void onCaptureReceived(@NonNull Channel c, @NonNull Bitmap b) { add("capture", b); }

    void add(Object... event) {
        mQueue.add(event);
    }

    /** The next event, which must be {@code name}, within 5 s; the main looper runs meanwhile (handlers). */
    Object[] next(String name) throws InterruptedException {
        // 250 rounds of a 20 ms poll make the 5 s. Idling the main looper each round runs what the
        // device posted to the main thread.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] e = mQueue.poll(20, TimeUnit.MILLISECONDS);
            if (e != null) {
                // An event of another name fails at once rather than being skipped, so callers
                // must await events in the order they come.
                assertEquals(name, e[0]);
                return e;
            }
        }
        throw new AssertionError("no " + name + " callback");
    }

    /** The next event within that time, or null. */
    Object[] poll(long timeout, TimeUnit unit) throws InterruptedException {
        return mQueue.poll(timeout, unit);
    }

    /** What a stand-in shows under {@code key} in SimulatedActivity, once it is {@code value} or after 2 s. */
    static String await(String key, String value) throws InterruptedException {
        // 100 sleeps of 20 ms make the 2 s. The value is read once more at the end, so a mismatch
        // shows what was there instead.
        for (int i = 0; i < 100 && !value.equals(SimulatedActivity.get(key)); i++) {
            Thread.sleep(20);
        }
        return SimulatedActivity.get(key);
    }
}
