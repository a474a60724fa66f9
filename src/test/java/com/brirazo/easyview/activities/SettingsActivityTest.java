package com.brirazo.easyview.activities;

import static com.brirazo.easyview.activities.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirazo.easyview.R;
import com.brirazo.easyview.database.DeviceDataSource;
import com.fendavex.devicelib.devices.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import simulated.SimulatedDevices;

/** The settings screen, reached from the drawer of the main screen, against the stand-ins of stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-port")
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.forgetLastRun();
    }

    private static RecyclerView preferences(SettingsActivity settings) {
        return ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                .getListView();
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
    public void ezvizAccountSignsInListsItsDevicesOnceAndSignsOut() throws Exception {
        ActivityController<MainActivity> controller = AppRun.main();
        final MainActivity main = controller.get();
        SettingsActivity settings = AppRun.settings(controller);
        final View account = AppRun.row(preferences(settings), R.id.ezPrefIcon);

        account.performClick();//The EZVIZ login page (stand-in) signs the account in
        final String user = SimulatedDevices.get("ezviz.user");
        waitFor("the signed-in user", () -> ((TextView) account.findViewById(R.id.ezPrefSecondSummary)).getText()
                .toString().contains(user));
        waitFor("the account's device", () -> ezvizDevices(main)[0] == 1 && ezvizDevices(main)[1] == 1);

        AppRun.back(settings, controller);
        final SwipeRefreshLayout swipe = main.findViewById(R.id.swiperefresh);
        pullDown(swipe);
        assertTrue(swipe.isRefreshing());//The spinner shows; it calls the listener when its animation ends, which
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");//needs frames Robolectric does not draw
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor("the refresh", () -> !swipe.isRefreshing());
        assertEquals(1, ezvizDevices(main)[0]);//Fetched again, listed once

        settings = AppRun.settings(controller);
        final View signedIn = AppRun.row(preferences(settings), R.id.ezPrefIcon);
        signedIn.findViewById(R.id.ezPrefBtnCloseSession).performClick();
        waitFor("no EZVIZ device", () -> ezvizDevices(main)[0] == 0 && ezvizDevices(main)[1] == 0
                && signedIn.findViewById(R.id.ezPrefBtnCloseSession).getVisibility() == View.GONE);
    }
}
