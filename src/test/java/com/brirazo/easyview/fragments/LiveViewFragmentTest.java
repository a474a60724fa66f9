package com.brirazo.easyview.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.brirazo.easyview.AppTestHelper;
import com.brirazo.easyview.R;
import com.brirazo.easyview.activities.DeviceDetailsActivity;
import com.brirazo.easyview.activities.MainActivity;
import com.brirazo.easyview.devices.DeviceManager;
import com.fendavex.devicelib.devices.Device;
import com.fendavex.devicelib.devices.EZVIZDevice;
import com.fendavex.devicelib.devices.FavoriteDevice;
import com.fendavex.devicelib.devices.SafireDevice;
import com.fendavex.devicelib.devices.UniviewDevice;
import com.fendavex.devicelib.devices.XSecurityDevice;
import com.fendavex.devicelib.status.PlayingStatus;
import com.fendavex.devicelib.utils.EZVIZBridge;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import simulated.DahuaP2PLookupService;

/**
 * The jobs of the Live tab, run from MainActivity against the simulated devices of stubs/devices.properties.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-port")
public class LiveViewFragmentTest {

    /**
     * Built anew on each call, so each test plays its own instance.
     */
    private static Device safire() {
        return new SafireDevice("Safire", "127.0.0.1", "", 8000, 0, "admin", "safire123", 0);
    }

    /**
     * commit() writes at once, so the setting is in place before the next LiveRun starts
     * MainActivity.
     */
    private static void pref(String key) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(key, true).commit();
    }

    /**
     * Each page button of that indicator must be a TextView; the labels keep the order pageButtons
     * returns.
     */
    private static List<String> labels(LiveRun run, int indicator) {
        List<String> labels = new ArrayList<>();
        for (View b : run.pageButtons(indicator))
            labels.add(((TextView) b).getText().toString());
        return labels;
    }

    private static String text(LiveRun run, int id) {
        return ((TextView) run.find(id)).getText().toString();
    }

    /**
     * A message logged earlier in the same test also counts, so a check can pass on an older line.
     */
    private static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.contains(part))
                return true;
        return false;
    }

    @Test
    public void eachBrandPlaysAndStops() {
        EZVIZBridge.openLoginPage(); // the EZVIZ account of the file
        LiveRun run = new LiveRun();
        // All are played in turn on one LiveRun; each must stop before the next is picked.
        Device[] devices = {safire(),
                new XSecurityDevice("X-Security", "127.0.0.1", "", 37777, 0, "admin", "xsec123", 0),
                new UniviewDevice("Uniview", "127.0.0.1", "", 8080, 0, "admin", "unv123", 0),
                new EZVIZDevice("Home", "D12345678", "ABCDEF", 0)};
        playEachAndStop(run, devices);
    }

    /** Picks each device in the devices list, sees its first channel play live, and leaves the Live tab. */
    private static void playEachAndStop(LiveRun run, Device... devices) {
        for (Device d : devices) {
            final Device device = run.play(d);
            // The device name is the assert message, so a failure tells which device it was.
            assertEquals(device.getName(), PlayingStatus.PLAYING_LIVE, device.checkPlaying());
            assertEquals(device.getName(), text(run, R.id.tvDeviceName));
            run.activity.showList(); // leaving the Live tab stops the channel
            // Waits for the stop, so the next device does not start while this one still plays
            // live.
            LiveRun.waitFor(() -> device.checkPlaying() != PlayingStatus.PLAYING_LIVE);
        }
    }

    /** Under the start's native graphics too, an X-Security recorder plays by address and by serial number. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void xSecurityPlaysUnderNativeGraphics() throws Exception {
        // The lookup service is started before the run, since the second recorder is given by
        // serial number, not by address.
        DahuaP2PLookupService.start(0);
        playEachAndStop(new LiveRun(), new XSecurityDevice("X-Security", "127.0.0.1", "", 37777, 0, "admin", "xsec123", 0),
                new XSecurityDevice("Lobby", "4C05E8BPAZ12345", "admin", "xsec123"));
    }

    @Test
    public void pageButtonsAndSwipesChangeTheChannel() {
        LiveRun run = new LiveRun();
        Device device = run.play(safire());
        // The zero channel comes first, labelled Z0, then channels 1 to 4: five buttons.
        assertEquals(java.util.Arrays.asList("Z0", "1", "2", "3", "4"), labels(run, R.id.horizontal_pager));
        LiveRun.swipeLeft(run.find(R.id.vpScreen));
        // The swipe moves the pager from index 0 to 1; waiting on the status too keeps the name
        // check from running before the play is live.
        LiveRun.waitFor(() -> run.playing(device, 1)
                && device.getChannelList().get(1).getPlayingStatus() == PlayingStatus.PLAYING_LIVE);
        assertEquals(device.getChannelList().get(1).getChannelName(), text(run, R.id.tvChannelName));
        // Only one channel plays at a time: the one left goes back to NONE.
        assertEquals(PlayingStatus.NONE, device.getChannelList().get(0).getPlayingStatus());
        // The button labelled "3" is list index 3, since index 0 is the zero channel.
        run.page(R.id.horizontal_pager, "3");
        LiveRun.waitFor(() -> run.playing(device, 3));
        assertEquals(device.getChannelList().get(3).getChannelName(), text(run, R.id.tvChannelName));
        assertEquals(PlayingStatus.NONE, device.getChannelList().get(1).getPlayingStatus());
    }

    /** Channel 1 of the Safire recorder, picked with its page button, once it plays. */
    private static Device safireChannel1(LiveRun run) {
        Device device = run.play(safire());
        run.page(R.id.horizontal_pager, "1");
        LiveRun.waitFor(() -> run.playing(device, 1)
                && device.getChannelList().get(1).getPlayingStatus() == PlayingStatus.PLAYING_LIVE);
        return device;
    }

    private static View video(Device device, int channel) {
        return device.getDeviceLiveViews().get(channel).findViewById(R.id.video_container);
    }

    @Test
    public void doubleTapSwitchesTheGridWhenTheSettingAllowsIt() throws InterruptedException {
        // Without this setting a double tap does not switch the grid.
        pref("pref_key_pro_grid");
        LiveRun run = new LiveRun();
        Device device = safireChannel1(run);
        LiveRun.doubleTap(video(device, 1));
        // In the grid, channels 1 to 4 play together and the indicator shows a single page,
        // labelled 1.
        LiveRun.waitFor(() -> run.playing(device, 1) && run.playing(device, 2) && run.playing(device, 3)
                && run.playing(device, 4));
        assertEquals(java.util.Arrays.asList("1"), labels(run, R.id.horizontal_pager));
        assertTrue(com.brirazo.easyview.PreferenceManager.getInstance().gridEnabled());
        Thread.sleep(300); // not a third tap of the first double tap
        LiveRun.doubleTap(video(device, 1));
        assertFalse(com.brirazo.easyview.PreferenceManager.getInstance().gridEnabled());
        // Back to one channel per page: Z0 and 1 to 4 again.
        assertEquals(5, labels(run, R.id.horizontal_pager).size());
    }

    @Test
    public void pinchZoomsTheVideoAndLocksTheSwipeUntilDoubleTap() {
        LiveRun run = new LiveRun();
        Device device = run.play(safire());
        com.brirazo.easyview.views.ZoomableRelativeLayout frame =
                (com.brirazo.easyview.views.ZoomableRelativeLayout) video(device, 0);
        LiveRun.pinchOut(frame);
        // The margin over 1 makes sure the pinch really zoomed.
        assertTrue(frame.getDigitalZoomScaleFactor() > 1.05f);
        // While zoomed the swipe pans the video, so the pager stays on index 0.
        LiveRun.swipeLeft(run.find(R.id.vpScreen));
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) run.find(R.id.vpScreen)).getCurrentItem());
        // The double tap sets the zoom back to exactly 1 and frees the swipe.
        LiveRun.doubleTap(frame);
        assertEquals(1f, frame.getDigitalZoomScaleFactor(), 0.001f);
        LiveRun.swipeLeft(run.find(R.id.vpScreen));
        LiveRun.waitFor(() -> run.playing(device, 1));
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) run.find(R.id.vpScreen)).getCurrentItem());
    }

    @Test
    public void ptzOverlayMovesAndZoomsTheCameraWithoutDiagonalsForEzviz() {
        LiveRun run = new LiveRun();
        Device device = safireChannel1(run);
        assertTrue(run.find(R.id.ibPTZ).isEnabled());
        run.find(R.id.ibPTZ).performClick();
        assertEquals(View.VISIBLE, run.find(R.id.rlPTZ).getVisibility());
        // Diagonal arrows show for this recorder; the last check of this test expects them gone.
        assertEquals(View.VISIBLE, run.find(R.id.PTFullTopLeft).getVisibility());
        View tile = device.getDeviceLiveViews().get(1);
        // A horizontal drag from the centre of the tile to 90% of its width.
        LiveRun.touch(tile, new float[] {MotionEvent.ACTION_DOWN, tile.getWidth() / 2f, tile.getHeight() / 2f},
                new float[] {MotionEvent.ACTION_MOVE, tile.getWidth() * 0.9f, tile.getHeight() / 2f},
                new float[] {MotionEvent.ACTION_UP, tile.getWidth() * 0.9f, tile.getHeight() / 2f});
        LiveRun.waitFor(() -> logged("HCNetSDK", ": PTZ 2"));//The device sends PTZ commands from its own thread
        LiveRun.pinchOut(tile);
        // The pinch on the tile also reaches the camera; either of the two logged commands passes.
        LiveRun.waitFor(() -> logged("HCNetSDK", ": PTZ 11") || logged("HCNetSDK", ": PTZ 12"));

        // The account is opened before the second device plays, as in eachBrandPlaysAndStops.
        EZVIZBridge.openLoginPage();
        // Leaving the Live tab stops the first recorder before the other is picked.
        run.activity.showList();
        run.play(new EZVIZDevice("Home", "D12345678", "ABCDEF", 0));
        run.find(R.id.ibPTZ).performClick();
        assertEquals(View.VISIBLE, run.find(R.id.rlPTZ).getVisibility());
        assertEquals(View.GONE, run.find(R.id.PTFullTopLeft).getVisibility());
    }

    @Test
    public void cancelledPtzGestureStopsTheCamera() {
        LiveRun run = new LiveRun();
        Device device = safireChannel1(run);
        run.find(R.id.ibPTZ).performClick();
        View tile = device.getDeviceLiveViews().get(1);
        float x = tile.getWidth() / 2f, y = tile.getHeight() / 2f;
        LiveRun.touch(tile, new float[] {MotionEvent.ACTION_DOWN, x, y},
                new float[] {MotionEvent.ACTION_MOVE, x * 1.8f, y},
                new float[] {MotionEvent.ACTION_CANCEL, x * 1.8f, y}); // e.g. a parent takes the gesture over
        // The cancel must still send a stop, or the camera would keep moving.
        LiveRun.waitFor(() -> logged("HCNetSDK", ": PTZ 24 stop"));
        // Second pointer down: pointer index 1 in the index bits, 5 | (1 << 8) = 261.
        int pointer2Down = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // Two fingers moving apart from 0.8x/1.2x to 0.2x/1.8x of the centre, then cancelled: the
        // zoom must stop too.
        LiveRun.touch(tile, new float[] {MotionEvent.ACTION_DOWN, x * 0.8f, y},
                new float[] {pointer2Down, x * 0.8f, y, x * 1.2f, y},
                new float[] {MotionEvent.ACTION_MOVE, x * 0.6f, y, x * 1.4f, y},
                new float[] {MotionEvent.ACTION_MOVE, x * 0.4f, y, x * 1.6f, y},
                new float[] {MotionEvent.ACTION_MOVE, x * 0.2f, y, x * 1.8f, y},
                new float[] {MotionEvent.ACTION_CANCEL, x * 0.2f, y, x * 1.8f, y});
        LiveRun.waitFor(() -> logged("HCNetSDK", ": PTZ 11 stop"));
    }

    @Test
    public void audioButtonTurnsTheSoundOffAndOn() throws InterruptedException {
        LiveRun run = new LiveRun();
        safireChannel1(run);
        Thread.sleep(600); // the stream header reaches the player 200 ms after the play
        assertTrue(run.shows(R.id.ibChannelAudio, R.drawable.white_audio_on)); // it plays with sound
        run.find(R.id.ibChannelAudio).performClick();
        assertTrue(run.shows(R.id.ibChannelAudio, R.drawable.white_audio_off));
        run.find(R.id.ibChannelAudio).performClick();
        assertTrue(run.shows(R.id.ibChannelAudio, R.drawable.white_audio_on));
        // The log shows the second click turned the sound on in the player, not only the icon.
        assertTrue(logged("PlayM4", "Sound on port"));
        run.find(R.id.ibChannelAudio).performClick();
        assertTrue(logged("PlayM4", "Sound off"));
    }

    @Test
    public void hdButtonReplaysTheChannelInHdAndBack() {
        LiveRun run = new LiveRun();
        Device device = safireChannel1(run);
        // Switching HD replays the channel, so it is waited to play again before switching back.
        run.find(R.id.ibHD).performClick();
        assertTrue(run.shows(R.id.ibHD, R.drawable.white_hd));
        LiveRun.waitFor(() -> run.playing(device, 1));
        run.find(R.id.ibHD).performClick();
        assertTrue(run.shows(R.id.ibHD, R.drawable.white_nohd));
        LiveRun.waitFor(() -> run.playing(device, 1));
        assertEquals(PlayingStatus.PLAYING_LIVE, device.getChannelList().get(1).getPlayingStatus());
    }

    @Test
    public void snapshotIsSavedOnceAllowedAndOpensThroughTheFileProvider() throws Exception {
        LiveRun run = new LiveRun();
        run.play(safire());
        Thread.sleep(600); // the first frame reaches the player after the stream header
        new File(MainActivity.SCREENSHOT_BASE_PATH).mkdirs(); // a phone has its Pictures folder
        // This click only asks for the permission; nothing is saved until the grant below.
        run.find(R.id.ibSnap).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                shadowOf(run.activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Granted in the shadow and through the callback, as the system does both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        run.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        LiveRun.idle();
        File[] saved = new File(MainActivity.SCREENSHOT_PATH).listFiles();
        // Exactly one file: the one this snapshot made.
        assertEquals(1, saved.length);
        try (FileInputStream in = new FileInputStream(saved[0])) {
            // A JPEG file begins with the bytes FF D8.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        run.find(R.id.btnOpenSnap).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.hyperbox.easyview.provider", open.getData().getAuthority());
        assertTrue(open.getData().getPath().endsWith(saved[0].getName()));
    }

    @Test
    public void favouriteStarAddsAndRemovesTheChannel() {
        // The star shows only with this setting on.
        pref(RuntimeEnvironment.getApplication().getString(R.string.pref_key_pro_favourites));
        LiveRun run = new LiveRun();
        Device device = safireChannel1(run);
        FavoriteDevice favourites = DeviceManager.getInstance().getFavouriteDevice();
        assertEquals(View.VISIBLE, run.find(R.id.favButton).getVisibility());
        run.find(R.id.favButton).performClick();
        assertTrue(favourites.hasChannel(device, device.getChannelList().get(1)));
        assertTrue(run.shows(R.id.favButton, R.drawable.fav_star_on));
        run.find(R.id.favButton).performClick();
        assertFalse(favourites.hasChannel(device, device.getChannelList().get(1)));
        assertTrue(run.shows(R.id.favButton, R.drawable.fav_star_off));
    }

    @Test
    public void refreshButtonOfAFailedTilePlaysItAgain() {
        EZVIZBridge.openLoginPage();
        LiveRun run = new LiveRun();
        // pick, not play: this play fails, since the key is wrong.
        Device device = run.pick(new EZVIZDevice("Home", "D12345678", "WRONG", 0));
        AppTestHelper.typeKey("WRONG"); // the code asked before it plays, mistyped
        // null while the device has no live views, so waitForView keeps waiting.
        View refresh = LiveRun.waitForView(() -> device.getDeviceLiveViews().isEmpty() ? null
                : device.getDeviceLiveViews().get(0).findViewById(R.id.ibRefresh));
        ShadowAlertDialog.getLatestAlertDialog().dismiss(); // the key dialog of the failed play
        device.setKey("ABCDEF"); // the right verification code, as that dialog sets it
        // The refresh plays the same tile again, now with the right code set.
        refresh.performClick();
        LiveRun.waitFor(() -> run.playing(device, 0) && device.checkPlaying() == PlayingStatus.PLAYING_LIVE);
    }

    @Test
    public void wifiLossTurnsHdOffWhenSetToWifiOnlyUntilWifiReturns() {
        LiveRun run = new LiveRun();
        Device device = safireChannel1(run);
        ConnectivityManager cm = (ConnectivityManager) run.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered callback is told, as the system tells each listener.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks())
            callback.onLost(cm.getActiveNetwork());
        LiveRun.idle();
        assertTrue(run.find(R.id.ibHD).isEnabled());//HD stays on the mobile network unless set to Wi-Fi only
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(run.activity).edit()
                .putBoolean("hdOnlyOverWifi", true).commit();
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks())
            callback.onLost(cm.getActiveNetwork());
        LiveRun.idle();
        assertFalse(run.find(R.id.ibHD).isEnabled());
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks())
            callback.onAvailable(cm.getActiveNetwork());
        LiveRun.idle();
        assertTrue(run.find(R.id.ibHD).isEnabled());
        run.find(R.id.ibHD).performClick();
        LiveRun.waitFor(() -> run.playing(device, 1));
        assertTrue(run.shows(R.id.ibHD, R.drawable.white_hd));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks())
            callback.onLost(cm.getActiveNetwork()); // HD goes back to standard
        LiveRun.idle();
        assertTrue(run.shows(R.id.ibHD, R.drawable.white_nohd));
        LiveRun.waitFor(() -> run.playing(device, 1));
    }

    @Test
    public void messagesLeadToAddingOrPickingADevice() {
        LiveRun run = new LiveRun();
        TabLayout tabs = run.activity.findViewById(R.id.tabs);
        // With no device saved, the message's start button opens DeviceDetailsActivity.
        tabs.getTabAt(0).select();
        LiveRun.idle();
        assertEquals(View.VISIBLE, run.find(R.id.bMessage).getVisibility());
        assertTrue(run.activity.findViewById(R.id.bMessage).findViewById(R.id.btnStart).performClick());
        assertEquals(DeviceDetailsActivity.class.getName(),
                shadowOf(run.activity).getNextStartedActivity().getComponent().getClassName());

        // With a device saved, the same button picks it on tab 1; the tabs are switched away and
        // back so the message is shown again.
        DeviceManager.getInstance().createDevice(safire());
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        LiveRun.idle();
        run.find(R.id.bMessage).findViewById(R.id.btnStart).performClick();
        LiveRun.idle();
        assertEquals(1, run.activity.mViewPager.getCurrentItem());
    }

    @Test
    public void rotationGoesFullScreenWithItsOwnButtons() throws InterruptedException {
        LiveRun run = new LiveRun();
        Device device = run.play(safire());
        // Rotation and qualifiers are set before the change, so the recreated activity reads
        // landscape.
        shadowOf(run.activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        RuntimeEnvironment.setQualifiers("+land");
        run.controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        run.controller.visible(); // the recreated window is shown, as the system does after onResume
        run.found();
        LiveRun.waitFor(() -> run.playing(device, 0)
                && device.getChannelList().get(0).getPlayingStatus() == PlayingStatus.PLAYING_LIVE);
        assertEquals(View.VISIBLE, run.activity.findViewById(R.id.rlFullScreen).getVisibility());
        // Full screen has its own indicator, with the same five labels.
        assertEquals(java.util.Arrays.asList("Z0", "1", "2", "3", "4"), labels(run, R.id.llChannelIndicatorFull));
        LiveRun.swipeLeft(run.find(R.id.vpFullScreen));
        LiveRun.waitFor(() -> run.playing(device, 1)
                && device.getChannelList().get(1).getPlayingStatus() == PlayingStatus.PLAYING_LIVE);
        run.find(R.id.ibHQFull).performClick();
        assertTrue(run.shows(R.id.ibHQFull, R.drawable.icon_hd_white));
        LiveRun.waitFor(() -> run.playing(device, 1));
        Thread.sleep(600); // the stream header reaches the player 200 ms after the play
        assertTrue(run.shows(R.id.ibChannelAudioFull, R.drawable.white_audio_on));
        run.find(R.id.ibChannelAudioFull).performClick();
        assertTrue(run.shows(R.id.ibChannelAudioFull, R.drawable.white_audio_off));
        run.find(R.id.ibChannelAudioFull).performClick();
        assertTrue(run.shows(R.id.ibChannelAudioFull, R.drawable.white_audio_on));
        assertTrue(logged("PlayM4", "Sound on port"));
        run.find(R.id.ibPTZFull).performClick();
        assertEquals(View.VISIBLE, run.find(R.id.rlPTZFull).getVisibility());
        LiveRun.swipeLeft(run.find(R.id.vpFullScreen)); // moves the camera, not the page
        LiveRun.waitFor(() -> logged("HCNetSDK", ": PTZ"));
        // With PTZ on, the pager stays on index 1.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) run.find(R.id.vpFullScreen)).getCurrentItem());
        run.find(R.id.ibPTZFull).performClick();
        run.page(R.id.llChannelIndicatorFull, "3");
        LiveRun.waitFor(() -> run.playing(device, 3));
        assertEquals(PlayingStatus.NONE, device.getChannelList().get(1).getPlayingStatus());
    }
}
