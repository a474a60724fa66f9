package com.brirazo.easyview.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.brirazo.easyview.PreferenceManager;
import com.brirazo.easyview.activities.MainActivity;
import com.brirazo.easyview.devices.DeviceManager;
import com.fendavex.devicelib.devices.Device;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The main screen of a fresh app run under Robolectric, with the helpers the live view tests share: add a device
 * as the database keeps it, pick it in the Devices tab and wait for its channels to play.
 */
final class LiveRun {
    final MainActivity activity;
    final LiveViewFragment live;

    LiveRun() {
        // The app's singletons outlive a Robolectric test; a run starts as the app does, without them
        clear(DeviceManager.class, "sInstance", null);
        clear(PreferenceManager.class, "sInstance", null);
        clear(LiveViewFragment.class, "isFragmentShowing", false);
        MainActivity.CURRENT_VIEW = -1;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        LiveViewFragment found = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof LiveViewFragment)
                found = (LiveViewFragment) f;
        live = found;
    }

    private static void clear(Class<?> type, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves the device as the add screen does and picks it in the Devices tab; returns it once channel 0 plays. */
    Device play(Device device) {
        device = DeviceManager.getInstance(activity).createDevice(device);
        activity.getDevicesFragment().clickItem(device.getId());
        final Device d = device;
        waitFor(() -> DeviceManager.getInstance().getCurrentDevice() == d && playing(d, 0));
        return d;
    }

    /** Whether the tile of the channel shows its picture: loading and cover gone. */
    boolean playing(Device device, int channel) {
        if (device.getDeviceLiveViews().size() <= channel)
            return false;
        View tile = device.getDeviceLiveViews().get(channel);
        return tile.findViewById(com.brirazo.easyview.R.id.pbLoading).getVisibility() == View.GONE
                && tile.findViewById(com.brirazo.easyview.R.id.hideChannel).getVisibility() == View.GONE
                && tile.findViewById(com.brirazo.easyview.R.id.ibRefresh).getVisibility() == View.GONE;
    }

    View find(int id) {
        return activity.findViewById(id);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
