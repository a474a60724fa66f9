package com.brirazo.easyview.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirazo.easyview.AppTestHelper;
import com.brirazo.easyview.activities.MainActivity;
import com.brirazo.easyview.devices.DeviceManager;
import com.brirazo.easyview.views.PageButton;
import com.fendavex.devicelib.devices.Device;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The main screen of a fresh app run under Robolectric, with the helpers the live view tests share: add a device
 * as the database keeps it, pick it in the Devices tab and wait for its channels to play.
 */
final class LiveRun {
    /**
     * The controller lasts the whole run; activity and live are taken again by found() after a
     * rotation.
     */
    final ActivityController<MainActivity> controller;
    MainActivity activity;
    LiveViewFragment live;

    LiveRun() {
        // The app's singletons outlive a Robolectric test; a run starts as the app does, without them
        try {
            AppTestHelper.reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        found();
    }

    /** Takes the activity and its live fragment, after a start or a rotation. */
    void found() {
        activity = controller.get();
        idle();
        // live keeps the last LiveViewFragment found; with none it keeps its old value.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof LiveViewFragment)
                live = (LiveViewFragment) f;
    }

    /** Saves the device as the add screen does and picks it in the Devices tab; returns it once channel 0 plays. */
    Device play(Device device) {
        final Device d = pick(device);
        // For EZVIZ the device password is typed as the video code.
        if (d.getBrand() == Device.Brand.EZVIZ) AppTestHelper.typeKey(d.getPassword()); // an encrypted camera asks first
        waitFor(() -> DeviceManager.getInstance().getCurrentDevice() == d && playing(d, 0));
        return d;
    }

    /** Saves the device as the add screen does and clicks its row in the Devices tab. */
    Device pick(Device device) {
        // The saved copy, with its id, is the one compared later, not the argument.
        device = DeviceManager.getInstance(activity).createDevice(device);
        activity.getDevicesFragment().clickItem(device.getId());
        return device;
    }

    /** Clicks the page button with that label in the page indicator. */
    void page(int indicator, String label) {
        for (View b : pageButtons(indicator))
            if (((TextView) b).getText().toString().equals(label)) {
                b.performClick();
                idle();
                return;
            }
        throw new AssertionError("no page button " + label);
    }

    /** The page buttons of the page indicator, in order. */
    List<View> pageButtons(int indicator) {
        List<View> buttons = new ArrayList<>();
        collect(find(indicator), buttons);
        return buttons;
    }

    /**
     * Depth first, so buttons come out in layout order.
     */
    private static void collect(View view, List<View> buttons) {
        if (view instanceof PageButton)
            buttons.add(view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), buttons);
    }

    /** Whether the image view shows that drawable. */
    boolean shows(int id, int drawable) {
        // getDrawable returns a new object each time; drawables of one resource share a
        // ConstantState, so that is compared.
        return ((ImageView) find(id)).getDrawable().getConstantState()
                == activity.getDrawable(drawable).getConstantState();
    }

    /** Sends a gesture to the view: each step is {action, x0, y0[, x1, y1]} with one or two fingers. */
    static void touch(View view, float[]... steps) {
        long down = SystemClock.uptimeMillis();
        for (int s = 0; s < steps.length; s++) {
            float[] step = steps[s];
            int fingers = (step.length - 1) / 2;
            MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
            for (int i = 0; i < fingers; i++) {
                props[i] = new MotionEvent.PointerProperties();
                props[i].id = i;
                props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
                coords[i] = new MotionEvent.PointerCoords();
                coords[i].x = step[1 + 2 * i];
                coords[i].y = step[2 + 2 * i];
                coords[i].pressure = 1;
                coords[i].size = 1;
            }
            MotionEvent e = MotionEvent.obtain(down, down + 20L * s, (int) step[0], fingers, props, coords,
                    0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(e);
            // Each event is recycled once dispatched; none is kept.
            e.recycle();
        }
        idle();
    }

    /** Two fingers spread apart around the centre of the view. */
    static void pinchOut(View view) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // The second finger's down and up carry pointer index 1 in the action.
        int pointer2Down = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int pointer2Up = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // d is a fifth of half the width: on a 1000 px view x = 500, d = 100, and the fingers go
        // from 400/600 to 100/900.
        float d = x * 0.2f;
        touch(view, new float[] {MotionEvent.ACTION_DOWN, x - d, y},
                new float[] {pointer2Down, x - d, y, x + d, y},
                new float[] {MotionEvent.ACTION_MOVE, x - 2 * d, y, x + 2 * d, y},
                new float[] {MotionEvent.ACTION_MOVE, x - 3 * d, y, x + 3 * d, y},
                new float[] {MotionEvent.ACTION_MOVE, x - 4 * d, y, x + 4 * d, y},
                new float[] {pointer2Up, x - 4 * d, y, x + 4 * d, y},
                new float[] {MotionEvent.ACTION_UP, x - 4 * d, y});
    }

    /** Two quick taps at the centre of the view. */
    static void doubleTap(View view) {
        // Four events at 0, 20, 40 and 60 ms, all at one point.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        touch(view, new float[] {MotionEvent.ACTION_DOWN, x, y}, new float[] {MotionEvent.ACTION_UP, x, y},
                new float[] {MotionEvent.ACTION_DOWN, x, y}, new float[] {MotionEvent.ACTION_UP, x, y});
    }

    /** One finger dragged across the view from 80 % to 10 % of its width. */
    static void swipeLeft(View view) {
        // On a 1000 px view the finger goes from 800 to 100.
        float w = view.getWidth(), y = view.getHeight() / 2f;
        touch(view, new float[] {MotionEvent.ACTION_DOWN, w * 0.8f, y},
                new float[] {MotionEvent.ACTION_MOVE, w * 0.7f, y},
                new float[] {MotionEvent.ACTION_MOVE, w * 0.5f, y},
                new float[] {MotionEvent.ACTION_MOVE, w * 0.3f, y},
                new float[] {MotionEvent.ACTION_MOVE, w * 0.1f, y},
                new float[] {MotionEvent.ACTION_UP, w * 0.1f, y});
    }

    /** Whether the tile of the channel shows its picture: loading and cover gone. */
    boolean playing(Device device, int channel) {
        // The tile list can be shorter than the channel while connecting; that counts as not
        // playing.
        if (device.getDeviceLiveViews().size() <= channel)
            return false;
        View tile = device.getDeviceLiveViews().get(channel);
        // Playing means loading spinner, cover and refresh button all gone.
        return tile.findViewById(com.brirazo.easyview.R.id.pbLoading).getVisibility() == View.GONE
                && tile.findViewById(com.brirazo.easyview.R.id.hideChannel).getVisibility() == View.GONE
                && tile.findViewById(com.brirazo.easyview.R.id.ibRefresh).getVisibility() == View.GONE;
    }

    /** The view of the Live tab with that id, or else of the activity (the full-screen overlay). */
    View find(int id) {
        // The fragment's view can be null; the activity then supplies the full-screen overlay.
        View view = live.getView() == null ? null : live.getView().findViewById(id);
        return view != null ? view : activity.findViewById(id);
    }

    /** Runs the main looper until the condition holds (AppTestHelper.waitFor). */
    static void waitFor(BooleanSupplier condition) {
        AppTestHelper.waitFor(condition);
    }

    static View waitForView(java.util.function.Supplier<View> view) {
        // Keeps waiting while the view is null or not yet visible.
        waitFor(() -> view.get() != null && view.get().getVisibility() == View.VISIBLE);
        return view.get();
    }

    static void idle() {
        // Runs the tasks already due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
