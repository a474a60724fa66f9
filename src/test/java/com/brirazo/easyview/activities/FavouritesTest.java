package com.brirazo.easyview.activities;

import static com.brirazo.easyview.AppTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirazo.easyview.AppTestHelper;
import com.brirazo.easyview.R;
import com.brirazo.easyview.adapters.FavoriteDeviceListAdapter;
import com.brirazo.easyview.database.DeviceDataSource;
import com.brirazo.easyview.devices.DeviceManager;
import com.fendavex.devicelib.callbacks.ChannelCallback;
import com.fendavex.devicelib.callbacks.ConnectionCallback;
import com.fendavex.devicelib.channels.Channel;
import com.fendavex.devicelib.channels.FavoriteChannel;
import com.fendavex.devicelib.devices.Device;
import com.fendavex.devicelib.devices.FavoriteDevice;
import com.fendavex.devicelib.devices.SafireDevice;
import com.fendavex.devicelib.devices.XSecurityDevice;
import com.fendavex.devicelib.events.PTEvent;
import com.fendavex.devicelib.status.PlayingStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import simulated.SimulatedActivity;

/** The Favourites device of the devices list, with channels starred in Live view, against the Safire and Dahua stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-port")
public class FavouritesTest {

    @Before
    public void setUp() throws Exception {
        AppTestHelper.reset();
    }

    /** Opens the devices tab and taps the row with that name, once the list shows it. */
    private static void tapDevice(MainActivity main, String name) throws Exception {
        // Tab 1 is the devices list.
        main.getTabLayout().getTabAt(1).select();
        final ListView list = main.findViewById(R.id.lvManagementDevices);
        // A one-element array, so the lambda can set it.
        final View[] row = new View[1];
        // The list adds its rows only after layout, so the lookup is polled.
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((TextView) list.getChildAt(i).findViewById(R.id.tvDeviceName)).getText().toString().equals(name))
                    row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        row[0].performClick();
    }

    /** The favourite channels kept in the database. */
    private static FavoriteDevice saved() {
        DeviceDataSource data = new DeviceDataSource(RuntimeEnvironment.getApplication());
        data.open();
        // The favourites device is taken to be the first saved row.
        FavoriteDevice favourites = (FavoriteDevice) data.getAllDevices().get(0);
        data.close();
        return favourites;
    }

    @Test
    public void starredChannelsHeadTheListPersistPlayFromTheirDeviceAndAreRemoved() throws Exception {
        // Set before the main screen is built, so the screen starts with Favourites on.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_key_pro_favourites), true).apply();
        ActivityController<MainActivity> controller = AppRun.main();
        final MainActivity main = controller.get();
        final DeviceManager devices = DeviceManager.getInstance(main);
        final Device safire = devices.createDevice(new SafireDevice("Safire", "127.0.0.1", "", 8000, 0, "admin", "safire123", 0));
        main.invalidateDrawer();//As after the device details screen
        final FavoriteDevice favourites = devices.getFavouriteDevice();
        // The favourites device heads the devices list.
        assertSame(favourites, devices.getDevices().get(0));

        tapDevice(main, "Safire");
        waitFor(() -> devices.getCurrentDevice() == safire);
        main.findViewById(R.id.favButton).performClick();
        // Polls the database, not the list in memory, so the star is known to persist.
        waitFor(() -> saved().getChannelList().size() == 1);
        assertEquals(1, favourites.getChannelList().size());
        // The favourite points back to its device's channel by original index.
        final Channel channel = safire.getChannelList().get(
                ((FavoriteChannel) favourites.getChannelList().get(0)).getOriginalChannelIndex());
        main.getTabLayout().getTabAt(1).select();
        // The channel must first stop, so that PLAYING_LIVE below proves it was played through the
        // favourites.
        waitFor(() -> channel.getPlayingStatus() != PlayingStatus.PLAYING_LIVE);

        tapDevice(main, main.getString(R.string.title_activity_edit_fav_device));
        waitFor(() -> devices.getCurrentDevice() == favourites);
        final FavoriteChannel starred = (FavoriteChannel) favourites.getChannelList().get(0);
        // The favourite wraps the device's own Channel object, not a copy.
        assertSame(channel, starred.getChannel());
        waitFor(() -> starred.getChannel().getPlayingStatus() == PlayingStatus.PLAYING_LIVE);

        tapDevice(main, "Safire");
        waitFor(() -> devices.getCurrentDevice() == safire);
        // A second star on the same channel removes it.
        main.findViewById(R.id.favButton).performClick();
        waitFor(() -> saved().getChannelList().isEmpty() && favourites.getChannelList().isEmpty());
    }

    @Test
    public void removeButtonRemovesItsOwnRowAfterADrag() throws Exception {
        MainActivity main = AppRun.main().get();
        Device safire = new SafireDevice("Safire", "127.0.0.1", "", 8000, 0, "admin", "safire123", 4);
        FavoriteChannel door = new FavoriteChannel(0, safire, 0, "Door"), yard = new FavoriteChannel(1, safire, 1, "Yard");
        List<FavoriteChannel> channels = new ArrayList<>(Arrays.asList(door, yard));
        FavoriteDeviceListAdapter adapter = new FavoriteDeviceListAdapter(channels, main);
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(adapter);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Kept from before the drag. After the move this row is at position 1, so the button must
        // act on its current position.
        View doorRow = list.getChildAt(0);
        adapter.onItemMove(0, 1);//Door dragged below Yard
        // Lays the list out again so the rows rebind after the move.
        list.layout(0, 0, 1000, 1000);
        doorRow.findViewById(R.id.ivFavButton).performClick();
        assertEquals(Collections.singletonList(yard), channels);
    }

    @Test
    public void starOnTheFavouritesDeviceRemovesTheChannelOnLeavingTheTab() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_key_pro_favourites), true).apply();
        final MainActivity main = AppRun.main().get();
        final DeviceManager devices = DeviceManager.getInstance(main);
        final Device safire = devices.createDevice(new SafireDevice("Safire", "127.0.0.1", "", 8000, 0, "admin", "safire123", 0));
        main.invalidateDrawer();
        final FavoriteDevice favourites = devices.getFavouriteDevice();
        tapDevice(main, "Safire");
        waitFor(() -> devices.getCurrentDevice() == safire);
        main.findViewById(R.id.favButton).performClick();
        waitFor(() -> saved().getChannelList().size() == 1);

        tapDevice(main, main.getString(R.string.title_activity_edit_fav_device));
        waitFor(() -> devices.getCurrentDevice() == favourites);
        // Unstarring on the favourites device itself removes the channel only when the tab is
        // left.
        main.findViewById(R.id.favButton).performClick();
        main.getTabLayout().getTabAt(1).select();
        waitFor(() -> saved().getChannelList().isEmpty() && favourites.getChannelList().isEmpty());
    }

    @Test
    public void aFavouriteOfADeviceThatFailedAnswersAndCountsOnceItsDeviceConnects() {
        // A wrong password, so the first connect fails.
        SafireDevice safire = new SafireDevice("Safire", "127.0.0.1", "", 8000, 0, "admin", "changed", 0);
        FavoriteDevice favourites = new FavoriteDevice(Collections.singletonList(new FavoriteChannel(0, safire, 1, "Garden")));
        final int[] channels = new int[1];
        ConnectionCallback result = count -> channels[0] = count;
        favourites.connect(result, RuntimeEnvironment.getApplication());
        // -1 is the failed connect.
        assertEquals(-1, channels[0]);
        assertEquals(0, favourites.getNumberOfZeroChannels()); // the device has no channels to ask
        // The favourite still gets its live view after the failure.
        assertEquals(1, favourites.getDeviceLiveViews().size());

        // With the right password, the same favourite connects and counts one channel.
        safire.setPassword("safire123");
        favourites.connect(result, RuntimeEnvironment.getApplication());
        assertEquals(1, channels[0]);
        favourites.disconnect();
    }

    @Test
    public void panningAFavouriteMovesTheCameraOfItsDevice() {
        Context context = RuntimeEnvironment.getApplication();
        XSecurityDevice xsec = new XSecurityDevice("NVR", "127.0.0.1", "", 37777, 0, "admin", "xsec123", 0);
        FavoriteChannel backyard = new FavoriteChannel(0, xsec, 4, "Backyard");
        FavoriteDevice favourites = new FavoriteDevice(Collections.singletonList(backyard));
        final boolean[] connected = {false};
        // A favourite moves the camera through its device, so the device is connected first.
        xsec.connect(count -> connected[0] = true, context);
        waitFor(() -> connected[0]);
        // Channel 0 must be created before it can pan.
        favourites.createChannel(0, new RelativeLayout(context), new SurfaceView(context), new RelativeLayout(context),
                new SurfaceView(context), new ChannelCallback() {
                    @Override
                    public void onChannelCreated(@NonNull Channel channel) {
                    }

                    @Override
                    public void onAllChannelsCreated() {
                    }
                });
        // Vertical -1 moves the camera up and 0 stops it. The key names channel 4 of the device,
        // the favourite's original channel.
        favourites.PT(new PTEvent(0, -1, backyard));
        waitFor(() -> "up".equals(SimulatedActivity.get("xsec.ptz.4")));
        favourites.PT(new PTEvent(0, 0, backyard));
        waitFor(() -> "stopped".equals(SimulatedActivity.get("xsec.ptz.4")));
        xsec.disconnect();
    }
}
