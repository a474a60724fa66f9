package com.brirazo.easyview.fragments;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.widget.ListView;

import com.brirazo.easyview.AppTestHelper;
import com.brirazo.easyview.R;
import com.brirazo.easyview.activities.MainActivity;
import com.brirazo.easyview.devices.DeviceManager;
import com.fendavex.devicelib.devices.Device;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Drives the Recordings tab of MainActivity as a user does: saves a device, clicks it in the Devices tab, opens the
 * Recordings tab and picks a date. The date picker keeps the clock's time of day (less an hour), so {@link #pinClock}
 * sets a zone in which the clock reads a chosen time, whatever the machine's date and zone.
 */
final class PlaybackRun {
    /**
     * The machine's zone, read once when the class loads, before any pinClock changes it.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    final ActivityController<MainActivity> controller;
    MainActivity activity;

    private PlaybackRun(ActivityController<MainActivity> controller) {
        this.controller = controller;
        activity = controller.get();
    }

    /** Sets the default zone so that the clock reads {@code hour}:{@code minute} there now. */
    static void pinClock(int hour, int minute) {
        long day = 24 * 3600_000L;
        // The zone offset that turns the UTC time of day into the wanted one, brought into 0 to
        // one day; Java's % keeps the sign, hence the added day.
        long offset = ((hour * 3600_000L + minute * 60_000L - System.currentTimeMillis() % day) % day + day) % day;
        // Folded to within half a day either side. E.g. 09:15 wanted at 12:00 UTC: 33,300,000 -
        // 43,200,000 = -9,900,000, which becomes 76,500,000, then -9,900,000 again: UTC-02:45.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Playback"));
    }

    static void restoreClock() {
        TimeZone.setDefault(ZONE);
    }

    /** Saves the device, starts MainActivity and connects the device from its row in the Devices tab. */
    static PlaybackRun connect(Device device) throws Exception {
        // The reset comes before the save, so the saved device is kept.
        AppTestHelper.reset();
        long id = AppTestHelper.save(device).getId();
        PlaybackRun run = new PlaybackRun(Robolectric.buildActivity(MainActivity.class).setup());
        // Tab 1 is the Devices tab; it is laid out so the list has its rows as children.
        run.activity.getTabLayout().getTabAt(1).select();
        run.layout();
        ListView list = run.activity.findViewById(R.id.lvManagementDevices);
        // The child index is taken as the adapter position, which holds while the list is at its
        // top.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getItemIdAtPosition(i) == id) list.getChildAt(i).performClick();
        }
        if (device.getBrand() == Device.Brand.EZVIZ) AppTestHelper.typeKey(device.getPassword()); // asks its code first
        // Connecting runs asynchronously; it is done once this device is the current one.
        AppTestHelper.waitFor(() -> DeviceManager.getInstance().getCurrentDevice() != null
                && DeviceManager.getInstance().getCurrentDevice().getId() == id);
        return run;
    }

    /** Opens the Recordings tab and picks 2026-12-01 in the date picker it asks for. */
    PlaybackViewFragment pickDate() {
        // Tab 2 is the Recordings tab.
        activity.getTabLayout().getTabAt(2).select();
        idle();
        View button = activity.findViewById(R.id.btn_select_date);
        assertNotNull("asks for a date", button);
        button.performClick();
        // The month is zero-based, as in Calendar: 11 is December.
        choose(2026, 11, 1);
        return fragment();
    }

    PlaybackViewFragment fragment() {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlaybackViewFragment) return (PlaybackViewFragment) f;
        }
        // Throws rather than returning null, so a missing fragment fails the test here.
        throw new AssertionError("no PlaybackViewFragment");
    }

    /** Sets the date in the date picker dialog showing and presses its OK button. */
    void choose(int year, int month, int day) {
        // Idles first, so the dialog opened by the click is showing.
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lays out again, so the views the search brings in get sizes.
        layout();
    }

    /**
     * A full 1080 by 1920 pass, so views have sizes before they are clicked or measured.
     */
    void layout() {
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the phone to landscape, as the system does: the activity is made again. */
    MainActivity rotate() {
        RuntimeEnvironment.setQualifiers("+land");
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // The change makes a new activity, so the field is updated; views of the old one no longer
        // show.
        activity = controller.get();
        idle();
        return activity;
    }

    /** Leaves the screen, stopping what plays. */
    void close() {
        // The device is disconnected after the activity is gone, and the zone restored for later
        // tests.
        controller.pause().stop().destroy();
        Device device = DeviceManager.getInstance().getCurrentDevice();
        if (device != null) device.disconnect();
        restoreClock();
    }
}
