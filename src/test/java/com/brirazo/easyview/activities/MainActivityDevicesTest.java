package com.brirazo.easyview.activities;

import static com.brirazo.easyview.AppTestHelper.save;
import static com.brirazo.easyview.AppTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.brirazo.easyview.AppTestHelper;
import com.brirazo.easyview.R;
import com.brirazo.easyview.database.DeviceDataSource;
import com.brirazo.easyview.devices.DeviceManager;
import com.fendavex.devicelib.devices.Device;
import com.fendavex.devicelib.devices.EZVIZDevice;
import com.fendavex.devicelib.devices.SafireDevice;
import com.fendavex.devicelib.devices.UniviewDevice;
import com.fendavex.devicelib.devices.XSecurityDevice;
import com.fendavex.devicelib.status.PlayingStatus;
import com.fendavex.devicelib.utils.EZVIZBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import simulated.SimulatedDevices;

@RunWith(RobolectricTestRunner.class)
public class MainActivityDevicesTest {
    private Device mSafire, mXSec, mUniview;

    @Before
    public void setUp() throws Exception {
        AppTestHelper.reset();//With the favourites setting on, the favourites device heads the list
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_key_pro_favourites), true).commit();
        // The ports and passwords are what the external-app test and the wrong-password test below
        // match or change.
        mSafire = save(new SafireDevice("Shop", "127.0.0.1", "", 8000, -1, "admin", "safire123", 0));
        mXSec = save(new XSecurityDevice("Office", "127.0.0.1", "", 37777, -1, "admin", "xsec123", 0));
        mUniview = save(new UniviewDevice("Store", "127.0.0.1", "", 8080, -1, "admin", "unv123", 0));
    }

    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Without measure and layout the ListView has no child views and getChildAt returns null; 3000
     * px is tall enough to attach every row.
     */
    private static View row(MainActivity activity, Device device) {
        ListView list = activity.findViewById(R.id.lvManagementDevices);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // The adapter shows DeviceManager's list in the same order, so the index there is the row
        // position, favourites included.
        int position = DeviceManager.getInstance().getDevices().indexOf(device);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A click on the row connects the device; the Live tab then has one view a channel. */
    private static void connects(MainActivity activity, Device device, int channels) {
        row(activity, device).performClick();
        waitFor(() -> DeviceManager.getInstance().getCurrentDevice() == device);
        assertEquals(channels, device.getNumberOfChannels());
        assertEquals(channels, device.getChannelList().size());
        assertEquals(channels, device.getDeviceLiveViews().size());
    }

    @Test
    public void listsAndConnectsEachBrand() {
        MainActivity activity = start(new Intent());
        ListView list = activity.findViewById(R.id.lvManagementDevices);
        // Three saved devices plus the favourites entry; that entry is first only because setUp
        // turned its setting on.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(Device.Brand.FAVORITE, ((Device) list.getAdapter().getItem(0)).getBrand());
        // Each click must make that device current; the count is checked on the device itself,
        // then on its channels and Live tab views.
        connects(activity, mSafire, 5);
        connects(activity, mXSec, 5);
        connects(activity, mUniview, 2);
        EZVIZBridge.openLoginPage();//The EZVIZ account's camera joins the list
        waitFor(() -> ezviz() != null);
        // The new camera's row is only clickable once the devices list is shown again and laid
        // out.
        activity.showList();
        row(activity, ezviz()).performClick();//Its video is encrypted: it asks for the code, then plays with it
        AppTestHelper.typeKey(SimulatedDevices.get("device.ezviz.code"));
        waitFor(() -> DeviceManager.getInstance().getCurrentDevice() == ezviz()
                && ezviz().checkPlaying() == PlayingStatus.PLAYING_LIVE);
    }

    /**
     * Null until the account's camera has been added; waitFor polls this.
     */
    private static Device ezviz() {
        for (Device device : DeviceManager.getInstance().getDevices())
            if (device.getBrand() == Device.Brand.EZVIZ) return device;
        return null;
    }

    @Test
    public void drawerEntryConnects() {
        MainActivity activity = start(new Intent());
        ExpandableListView drawer = activity.findViewById(R.id.elv_items);
        drawer.expandGroup(0);
        drawer.measure(0, 0);
        drawer.layout(0, 0, 1000, 3000);
        // With group 0 expanded its header takes flat position 0, so the device at index k sits at
        // k + 1.
        int position = 1 + DeviceManager.getInstance().getDevices().indexOf(mUniview);
        drawer.performItemClick(drawer.getChildAt(position), position, mUniview.getId());
        waitFor(() -> DeviceManager.getInstance().getCurrentDevice() == mUniview);
    }

    /**
     * These qualifiers give the side list devices_list; it starts at the top, so the child index
     * needs no first-visible offset.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletLandscapeListConnects() {
        MainActivity activity = start(new Intent());
        ListView list = activity.findViewById(R.id.devices_list);
        list.measure(0, 0);
        list.layout(0, 0, 400, 3000);
        list.getChildAt(DeviceManager.getInstance().getDevices().indexOf(mXSec)).performClick();
        waitFor(() -> DeviceManager.getInstance().getCurrentDevice() == mXSec);
    }

    @Test
    public void reconnectsLastDeviceOnResume() {
        // Written before start so the activity reads them on its first resume.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_key_connect_last_device", true)
                .putLong("pref_key_connect_last_device_id", mXSec.getId()).commit();
        start(new Intent());
        waitFor(() -> DeviceManager.getInstance().getCurrentDevice() == mXSec);
    }

    @Test
    public void externalAppExtrasConnectOrOpenTheForm() {
        // Every extra matches mUniview, so it connects without a form.
        Intent intent = new Intent().putExtra("externalAppAddress", "127.0.0.1").putExtra("externalAppPort", 8080)
                .putExtra("externalAppUsername", "admin").putExtra("externalAppPassword", "unv123");
        MainActivity activity = start(intent);
        waitFor(() -> DeviceManager.getInstance().getCurrentDevice() == mUniview);

        // Same extras but a port no saved device uses: the details form opens prefilled instead.
        activity = start(new Intent(intent).putExtra("externalAppPort", 9000));
        Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
        DeviceDetailsActivity details = Robolectric.buildActivity(DeviceDetailsActivity.class, form).setup().get();
        assertEquals("127.0.0.1", ((EditText) details.findViewById(R.id.etLocalAddress)).getText().toString());
        assertEquals("9000", ((EditText) details.findViewById(R.id.etLocalPort)).getText().toString());
    }

    @Test
    public void failedLoginShowsErrorToast() {
        mSafire.setPassword("wrong");
        MainActivity activity = start(new Intent());
        row(activity, mSafire).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.error_connecting), ShadowToast.getTextOfLatestToast());
        // A failed login must leave no device current.
        assertNull(DeviceManager.getInstance().getCurrentDevice());
    }

    @Test
    public void deleteAndEditRowActions() {
        MainActivity activity = start(new Intent());
        row(activity, mSafire).findViewById(R.id.ibEditDevice).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(mSafire.getId(), edit.getLongExtra(DeviceDetailsActivity.EXTRA_DEVICE_ID, -1));
        row(activity, mUniview).findViewById(R.id.ibDeleteDevice).performClick();
        ListView list = activity.findViewById(R.id.lvManagementDevices);
        // Deleting updates the adapter at once: four rows become three.
        assertEquals(3, list.getAdapter().getCount());
        // A new layout pass is needed before the child count drops.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        assertEquals(3, list.getChildCount());//The row is gone from the screen
        // Re-reading from the database shows the device is gone there too, not just from the list.
        DeviceManager.getInstance().fetchDevices();
        assertEquals(-1, DeviceManager.getInstance().getDevices().indexOf(mUniview));
    }

    @Test
    public void pageChosenAfterAPauseIsKeptOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first pause and resume come before the choice; the tab picked after it must survive
        // the second.
        controller.pause().resume();//As after the settings screen
        controller.get().getTabLayout().getTabAt(0).select();
        controller.pause().resume();
        assertEquals(0, ((ViewPager) controller.get().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void cloudDeleteLeavesTheCallersConnectionOpen() {
        EZVIZBridge.openLoginPage();
        DeviceDataSource data = new DeviceDataSource(RuntimeEnvironment.getApplication());
        data.open();
        Device camera = data.createDevice(new EZVIZDevice("Home C6", SimulatedDevices.get("device.ezviz.serial"), "", 1));
        data.deleteDevice(camera);//Deleted from the account on the cloud's thread, then from the database
        waitFor(() -> data.getDevice(camera.getId()) == null);
        assertEquals(4, data.getAllDevices().size());
        data.close();
    }
}
