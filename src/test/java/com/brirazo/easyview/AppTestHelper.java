package com.brirazo.easyview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.brirazo.easyview.activities.MainActivity;
import com.brirazo.easyview.devices.DeviceManager;
import com.brirazo.easyview.fragments.LiveViewFragment;
import com.fendavex.devicelib.devices.Device;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the app tests share: a clean app state, saved devices, and waiting for the devices' threads. */
public final class AppTestHelper {

    private AppTestHelper() {
    }

    /** Forgets the app's singletons and static state, which Robolectric keeps from one test to the next. */
    public static void reset() throws Exception {
        // Both singletons keep the application and database of an earlier test. Clearing sInstance
        // makes the next getInstance build them again for this test.
        for (Class<?> c : new Class<?>[]{DeviceManager.class, PreferenceManager.class}) {
            Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // A true left over from an earlier test would have the fragment act as if it were already
        // on screen.
        Field showing = LiveViewFragment.class.getDeclaredField("isFragmentShowing");
        showing.setAccessible(true);
        showing.set(null, false);
        MainActivity.CURRENT_VIEW = -1;
        // Rebuilt from this test's external storage, because the static value still points at an
        // earlier test's directory.
        MainActivity.SCREENSHOT_BASE_PATH = Environment.getExternalStorageDirectory() + "/Pictures/";
        Field fileRoots = FileProvider.class.getDeclaredField("sCache");//Kept from the first test's storage
        fileRoots.setAccessible(true);
        ((Map<?, ?>) fileRoots.get(null)).clear();
    }

    /** Saves the device as the add form does, and returns it with its id. */
    public static Device save(Device device) {
        return DeviceManager.getInstance(RuntimeEnvironment.getApplication()).createDevice(device);
    }

    /** Types the code into the dialog that asks for an encrypted device's code, once it shows, and confirms it. */
    public static void typeKey(String key) {
        // The dialog shows only once the connection attempt asks for the code, so the helper waits
        // for it instead of reading it at once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The code field is taken to be the first child of the dialog's view.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(key);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Runs the UI thread until the condition holds, for 15 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is wall-clock time, because the devices' threads run on their own and not on
        // the looper's clock.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round moves the main looper's clock on by 50 ms so that delayed posts come due.
            // The sleep then gives the worker threads time to post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
