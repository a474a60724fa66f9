package com.brirazo.easyview.activities;

import static com.brirazo.easyview.AppTestHelper.save;
import static com.brirazo.easyview.AppTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brirazo.easyview.AppTestHelper;
import com.brirazo.easyview.R;
import com.brirazo.easyview.devices.DeviceManager;
import com.fendavex.devicelib.devices.Device;
import com.fendavex.devicelib.devices.SafireDevice;
import com.fendavex.devicelib.devices.UniviewDevice;
import com.fendavex.devicelib.devices.XSecurityDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityDevicesTest {
    private Device mSafire, mXSec, mUniview;

    @Before
    public void setUp() throws Exception {
        AppTestHelper.reset();
        mSafire = save(new SafireDevice("Shop", "127.0.0.1", "", 8000, -1, "admin", "safire123", 0));
        mXSec = save(new XSecurityDevice("Office", "127.0.0.1", "", 37777, -1, "admin", "xsec123", 0));
        mUniview = save(new UniviewDevice("Store", "127.0.0.1", "", 8080, -1, "admin", "unv123", 0));
    }

    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static View row(MainActivity activity, Device device) {
        ListView list = activity.findViewById(R.id.lvManagementDevices);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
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
        assertEquals(3, list.getAdapter().getCount());
        connects(activity, mSafire, 5);
        connects(activity, mXSec, 5);
        connects(activity, mUniview, 2);
    }

    @Test
    public void failedLoginShowsErrorToast() {
        mSafire.setPassword("wrong");
        MainActivity activity = start(new Intent());
        row(activity, mSafire).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.error_connecting), ShadowToast.getTextOfLatestToast());
        assertNull(DeviceManager.getInstance().getCurrentDevice());
    }

    @Test
    public void deleteAndEditRowActions() {
        MainActivity activity = start(new Intent());
        row(activity, mSafire).findViewById(R.id.ibEditDevice).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(mSafire.getId(), edit.getLongExtra(DeviceDetailsActivity.EXTRA_DEVICE_ID, -1));
        row(activity, mUniview).findViewById(R.id.ibDeleteDevice).performClick();
        assertEquals(2, ((ListView) activity.findViewById(R.id.lvManagementDevices)).getAdapter().getCount());
        DeviceManager.getInstance().fetchDevices();
        assertEquals(-1, DeviceManager.getInstance().getDevices().indexOf(mUniview));
    }
}
