package com.brirazo.easyview.activities;

import static com.brirazo.easyview.AppTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirazo.easyview.AppTestHelper;
import com.brirazo.easyview.R;
import com.brirazo.easyview.database.DeviceDataSource;
import com.fendavex.devicelib.devices.Device;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brirazo.easyview.PreferenceManager;
import com.brirazo.easyview.devices.DeviceManager;
import com.fendavex.devicelib.channels.FavoriteChannel;
import com.fendavex.devicelib.devices.FavoriteDevice;
import com.fendavex.devicelib.devices.SafireDevice;
import com.fendavex.devicelib.devices.XSecurityDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import simulated.SimulatedDevices;

/** The settings screen, reached from the drawer of the main screen, against the stand-ins of stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-port")
public class SettingsActivityTest {

    /**
     * Every test starts from a fresh app state.
     */
    @Before
    public void setUp() throws Exception {
        AppTestHelper.reset();
    }

    /**
     * The settings list is the RecyclerView of the preference fragment held in content_frame.
     */
    private static RecyclerView preferences(SettingsActivity settings) {
        return ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                .getListView();
    }

    /** Taps the row of the settings list with that title. */
    private static void tap(SettingsActivity settings, int title) {
        RecyclerView list = preferences(settings);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(android.R.id.title);
            if (text != null && text.getText().toString().equals(settings.getString(title))) {
                list.getChildAt(i).performClick();
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("No setting " + settings.getString(title));
    }

    /** EZVIZ devices of the list shown by the devices tab, and of the database. */
    private static int[] ezvizDevices(MainActivity main) {
        ListView list = main.findViewById(R.id.lvManagementDevices);
        int shown = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Device) list.getAdapter().getItem(i)).getBrand() == Device.Brand.EZVIZ) shown++;
        }
        DeviceDataSource data = new DeviceDataSource(RuntimeEnvironment.getApplication());
        data.open();
        List<Device> saved = data.getAllDevices();
        data.close();
        int stored = 0;
        for (Device d : saved) {
            if (d.getBrand() == Device.Brand.EZVIZ) stored++;
        }
        return new int[] {shown, stored};
    }

    /** Pulls the list down with a finger, as for pull-to-refresh. */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 1500; y += 30)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, 1500, 0));
    }

    @Test
    public void switchesChangeWhatTheAppReads() {
        ActivityController<MainActivity> controller = AppRun.main();
        PreferenceManager read = PreferenceManager.getInstance(controller.get());
        // Set before the taps so that turning reconnect on can be seen resetting it.
        read.setReconnectId(7);
        SettingsActivity settings = AppRun.settings(controller);
        // Defaults: every switch off except keep aspect ratio.
        assertFalse(read.isReconnectEnabled() || read.canEnableGrid() || read.gridEnabled() || read.favEnabled()
                || read.hdOnlyOverWifi());
        assertTrue(read.keepAspectRatio());

        // Each tap flips one switch once.
        tap(settings, R.string.pref_connect_last_device);
        tap(settings, R.string.pref_pro_grid);
        tap(settings, R.string.pref_pro_favourites);
        tap(settings, R.string.pref_keep_aspect_ratio);
        tap(settings, R.string.pref_hd_only_over_wifi);
        assertTrue(read.isReconnectEnabled() && read.canEnableGrid() && read.gridEnabled() && read.favEnabled()
                && read.hdOnlyOverWifi());
        assertFalse(read.keepAspectRatio());
        assertEquals(-1, read.getReconnectId());//A new choice forgets the last device

        AppRun.back(settings, controller);
        // Back on the main screen the favourites setting puts that entry first.
        assertEquals(Device.Brand.FAVORITE, DeviceManager.getInstance().getDevices().get(0).getBrand());
    }

    @Test
    public void exportWritesDevicesAndFavouritesThatImportReadsBack() throws Exception {
        ActivityController<MainActivity> controller = AppRun.main();
        SettingsActivity settings = AppRun.settings(controller);
        // Favourites on before the devices are made, so getFavouriteDevice has an entry to update.
        tap(settings, R.string.pref_pro_favourites);
        AppRun.back(settings, controller);
        DeviceManager devices = DeviceManager.getInstance(controller.get());
        Device safire = devices.createDevice(new SafireDevice("Safire", "127.0.0.1", "", 8000, 0, "admin", "safire123", 4));
        Device xsec = devices.createDevice(new XSecurityDevice("X-Security", "127.0.0.1", "", 37777, 0, "admin", "xsec123", 4));
        FavoriteDevice favourites = devices.getFavouriteDevice();
        // A favourite pointing at channel 2 of the X-Security device; import must relink it.
        favourites.getChannelList().add(new FavoriteChannel(0, xsec, 2, "Office"));
        devices.updateDevice(favourites);
        // Granted before export and import, which touch external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        settings = AppRun.settings(controller);
        tap(settings, R.string.export_devices);
        // Confirms the export dialog; the file is written only after that.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        File file = new File(settings.getExternalFilesDir(null), "devices.xml");
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("<Name>Safire</Name>") && xml.contains("<Name>X-Security</Name>")
                && xml.contains("<ChannelName>Office</ChannelName>"));

        // Both devices are deleted, so import has to recreate them rather than match saved rows.
        devices.deleteDevice(safire);//An app without those devices
        devices.deleteDevice(xsec);
        devices.fetchDevices();
        tap(settings, R.string.import_devices);
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(settings.getString(R.string.success_import), ShadowToast.getTextOfLatestToast());
        List<Device> imported = DeviceManager.getInstance().getDevices();
        // Favourites, Safire and X-Security, in the order they were exported.
        assertEquals(3, imported.size());
        assertEquals("Safire", imported.get(1).getName());
        assertEquals(Device.Brand.XSECURITY, imported.get(2).getBrand());
        FavoriteChannel office = (FavoriteChannel) ((FavoriteDevice) imported.get(0)).getChannelList().get(0);
        // The favourite channel must point at the newly imported X-Security object and keep its
        // channel index 2.
        assertEquals(imported.get(2), office.getDevice());
        assertEquals(2, office.getOriginalChannelIndex());
    }

    @Test
    public void ezvizAccountSignsInListsItsDevicesOnceAndSignsOut() throws Exception {
        ActivityController<MainActivity> controller = AppRun.main();
        final MainActivity main = controller.get();
        SettingsActivity settings = AppRun.settings(controller);
        // The account row is found by its icon id, not by a title.
        final View account = AppRun.row(preferences(settings), R.id.ezPrefIcon);

        account.performClick();//The EZVIZ login page (stand-in) signs the account in
        final String user = SimulatedDevices.get("ezviz.user");
        waitFor(() -> ((TextView) account.findViewById(R.id.ezPrefSecondSummary)).getText()
                .toString().contains(user));
        // After sign-in the account's one camera is both listed and stored.
        waitFor(() -> ezvizDevices(main)[0] == 1 && ezvizDevices(main)[1] == 1);

        AppRun.back(settings, controller);
        final SwipeRefreshLayout swipe = main.findViewById(R.id.swiperefresh);
        pullDown(swipe);
        assertTrue(swipe.isRefreshing());//The spinner shows; it calls the listener when its animation ends, which
        // The field is read by name; if SwipeRefreshLayout renames it, getDeclaredField throws
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");//needs frames Robolectric does not draw
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // A second fetch must not add the same camera twice.
        assertEquals(1, ezvizDevices(main)[0]);//Fetched again, listed once

        settings = AppRun.settings(controller);
        final View signedIn = AppRun.row(preferences(settings), R.id.ezPrefIcon);
        signedIn.findViewById(R.id.ezPrefBtnCloseSession).performClick();
        // Signing out removes the camera from list and database and hides the close-session
        // button.
        waitFor(() -> ezvizDevices(main)[0] == 0 && ezvizDevices(main)[1] == 0
                && signedIn.findViewById(R.id.ezPrefBtnCloseSession).getVisibility() == View.GONE);
    }
}
