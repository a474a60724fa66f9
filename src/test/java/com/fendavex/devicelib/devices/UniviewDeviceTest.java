package com.fendavex.devicelib.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.fendavex.devicelib.callbacks.ChannelCallback;
import com.fendavex.devicelib.channels.Channel;
import com.fendavex.devicelib.events.PTEvent;
import com.fendavex.devicelib.managers.AudioRecordManager;
import com.fendavex.devicelib.records.Record;
import com.fendavex.devicelib.records.RecordDate;
import com.fendavex.devicelib.surfaces.UNVSurface;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * UniviewDevice over the NetDEVSDK stand-in and the simulated device "uniview" of stubs/devices.properties
 * (127.0.0.1:8080 admin/unv123, 2 channels of 1920x1080, cloud account unvuser/unvcloud1 holding "ShopNVR",
 * one record on 2026-12-01 12:00-13:00 local time).
 */
@RunWith(RobolectricTestRunner.class)
public class UniviewDeviceTest {

    /**
     * Each test gets its own folder, deleted afterwards, so screenshots written by one test never
     * show up in another.
     */
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    /**
     * JUnit builds a new test instance per test, so each test starts with an empty event recorder.
     */
    private final DeviceEvents mEvents = new DeviceEvents();

    @After
    public void tearDown() {
        // The shadow's microphone source is static; clearing it keeps silentMicrophone from
        // reaching later tests.
        ShadowAudioRecord.clearSource();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** simpleLogin's answer as {success, error code}. */
    private static Object[] simpleLogin(String address, int port, String user, String pwd) throws InterruptedException {
        // The answer may arrive on another thread. poll waits at most 5 s and returns null on
        // timeout, so the caller's indexing throws instead of the test hanging.
        BlockingQueue<Object[]> result = new LinkedBlockingQueue<>();
        new UniviewDevice().simpleLogin(address, port, user, pwd, (d, ok, brand, code) -> result.add(new Object[]{ok, code}));
        return result.poll(5, TimeUnit.SECONDS);
    }

    private static Object[] cloudSimpleLogin(String name, String user, String pwd) throws InterruptedException {
        BlockingQueue<Object[]> result = new LinkedBlockingQueue<>();
        new UniviewDevice().cloudSimpleLogin(name, user, pwd, (d, ok, brand, code) -> result.add(new Object[]{ok, code}));
        return result.poll(5, TimeUnit.SECONDS);
    }

    /** Connects a device (name, local address, external address, ports, user, password); returns the channel count. */
    private static int connect(UniviewDevice device) throws InterruptedException {
        BlockingQueue<Integer> result = new LinkedBlockingQueue<>();
        device.connect(result::add, context());
        // If no count arrives within 5 s, unboxing the null result throws, failing the test rather
        // than blocking.
        return result.poll(5, TimeUnit.SECONDS);
    }

    /** The simulated device, connected, with the callback set. */
    private UniviewDevice connected() throws InterruptedException {
        // Only the local address and port are given. 2 is the simulated device's channel count.
        UniviewDevice device = new UniviewDevice("Shop", "127.0.0.1", "", 8080, 0, "admin", "unv123", 0);
        assertEquals(2, connect(device));
        device.setDeviceCallback(mEvents);
        return device;
    }

    /** Creates channel {@code index} on UNVSurfaces, as the channel tiles hold them, and adds it to the device. */
    private static Channel createChannel(UniviewDevice device, int index) {
        Context c = context();
        final List<Channel> created = new ArrayList<>();
        Channel channel = device.createChannel(index, new RelativeLayout(c), new UNVSurface(c),
                new RelativeLayout(c), new UNVSurface(c), new ChannelCallback() {
                    public void onChannelCreated(@NonNull Channel ch) { created.add(ch); }
                    public void onAllChannelsCreated() { }
                });
        // The callback must have fired during createChannel, with the same channel that was
        // returned. get(0) throws if it did not fire.
        assertEquals(channel, created.get(0));
        device.addChannelToList(channel);
        return channel;
    }

    private Channel playing(UniviewDevice device, boolean audio) throws InterruptedException {
        Channel channel = createChannel(device, 0);
        device.play(channel, true, audio);
        assertEquals(true, mEvents.next("play")[1]);
        return channel;
    }

    /** The microphone gives 40 ms of silence per read. */
    private static void silentMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeping 40 ms per read paces the reads like a real microphone, so the talk
                    // sends one packet per read.
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    // An interrupted read reports 0 bytes, letting the recording thread end when
                    // it is stopped.
                    return 0;
                }
                // Reports the whole buffer as read without writing to it.
                return size;
            }
        });
    }

    /** Log lines of the stand-in that start with {@code prefix}. */
    private static long sdkLogs(String prefix) {
        // Counts every matching line logged so far in the test, so callers compare running totals,
        // not deltas.
        return ShadowLog.getLogsForTag("NetDEVSDK").stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    @Test
    public void simpleLoginByAddressMapsErrorCodes() throws Exception {
        assertEquals(true, simpleLogin("127.0.0.1", 8080, "admin", "unv123")[0]);
        Object[] wrongPassword = simpleLogin("localhost", 8080, "admin", "nope");
        assertEquals(false, wrongPassword[0]);
        // Against the simulated device, a wrong password gives code 2, an unknown user 1 and a
        // port with no device 3.
        assertEquals(2, wrongPassword[1]);
        assertEquals(1, simpleLogin("127.0.0.1", 8080, "guest", "unv123")[1]);
        assertEquals(3, simpleLogin("127.0.0.1", 8081, "admin", "unv123")[1]);
    }

    @Test
    public void connectFallsBackToExternalAddressAndCountsChannels() throws Exception {
        // Nothing answers on local port 8081, so connecting succeeds only through the external
        // address on 8080. The second device has no working port on either address and reports -1.
        UniviewDevice device = new UniviewDevice("Shop", "127.0.0.1", "localhost", 8081, 8080, "admin", "unv123", 0);
        assertEquals(2, connect(device));
        assertTrue(device.isDeviceLoggedIn());
        assertEquals(-1, connect(new UniviewDevice("Shop", "127.0.0.1", "127.0.0.1", 8081, 8082, "admin", "unv123", 0)));
    }

    @Test
    public void cloudLogins() throws Exception {
        assertEquals(true, cloudSimpleLogin("ShopNVR", "unvuser", "unvcloud1")[0]);
        // A wrong cloud password gives 23. An unknown device name gives 3, the same code as an
        // unreachable port.
        assertEquals(23, cloudSimpleLogin("ShopNVR", "unvuser", "wrong")[1]);
        assertEquals(3, cloudSimpleLogin("OtherNVR", "unvuser", "unvcloud1")[1]);
        // An address that is neither an IP nor a DDNS name: login() signs in to the cloud with the account.
        UniviewDevice device = new UniviewDevice("ShopNVR", "", "", 0, 0, "unvuser", "unvcloud1", 0);
        assertEquals(2, connect(device));
        assertEquals(-1, connect(new UniviewDevice("ShopNVR", "", "", 0, 0, "unvuser", "wrong", 0)));
    }

    @Test
    public void livePlayWithTalkAndStop() throws Exception {
        silentMicrophone();
        UniviewDevice device = connected();
        Channel channel = playing(device, true);
        // A live handler of 0 and a voice handler of -1 would mean no stream and no talk session.
        assertNotEquals(0, channel.getLiveHandler());
        assertNotEquals(-1, channel.getVoiceHandler());
        // 640 bytes per 40 ms read: 8000 Hz × 0.04 s = 320 samples, at 2 bytes each for one
        // channel.
        awaitLogs("InputVoiceData " + channel.getVoiceHandler() + " 640 bytes, 1 ch, 8000 Hz", 1);

        device.stop(channel);
        assertEquals(true, mEvents.next("stop")[1]);
        assertEquals(0, channel.getLiveHandler());

        // A channel the device does not have fails to play.
        device.play(createChannel(device, 4), false, false);
        Object[] failed = mEvents.next("play");
        assertEquals(false, failed[1]);
        assertEquals(2, failed[2]);
    }

    @Test
    public void ptzAndZoom() throws Exception {
        UniviewDevice device = connected();
        Channel channel = playing(device, false);
        String h = "PTZControl " + channel.getLiveHandler() + " ";
        // Each call as a separate press, once the previous one is handled (the device queues them on a thread).
        device.PT(new PTEvent(0, -1, channel));
        // The first press logs two commands: a stop, then the tilt.
        awaitLogs(h, 2);
        device.PT(new PTEvent(0, 0, channel));
        awaitLogs(h, 3);
        // The first zoom in sends nothing. The sleep lets it be handled before the repeat, which
        // sends the zoom.
        device.zoom(channel, 1);
        Thread.sleep(100);
        device.zoom(channel, 1);
        awaitLogs(h, 4);
        device.zoom(channel, 0);
        awaitLogs(h, 5);
        assertEquals(1, sdkLogs(h + "1026"));   // tilt up
        assertEquals(1, sdkLogs(h + "770"));    // zoom in, sent once the direction repeats
        assertEquals(3, sdkLogs(h + "2305"));   // stop before tilting, stop, zoom stop
    }

    private static void awaitLogs(String prefix, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (sdkLogs(prefix) < count && System.currentTimeMillis() < deadline) Thread.sleep(20);
        assertEquals(count, sdkLogs(prefix));
    }

    @Test
    public void liveCaptureAndScreenshot() throws Exception {
        UniviewDevice device = connected();
        Channel channel = playing(device, false);
        device.requestLiveCapture(channel);
        Bitmap capture = (Bitmap) mEvents.next("capture")[1];
        assertEquals(1920, capture.getWidth());
        assertEquals(1080, capture.getHeight());

        File folder = new File(mTmp.getRoot(), "shots");
        String path = device.saveScreenShot(channel, true, folder.getPath());
        assertTrue(path, path.endsWith(".jpg") && new File(path).length() > 0);
        // With false, no file is written and the returned path is empty.
        assertEquals("", device.saveScreenShot(channel, false, folder.getPath()));

        device.stop(channel);
        assertEquals(true, mEvents.next("stop")[1]);
        device.play(channel, false, false); // without HD: the sub stream, 640x480 by default
        assertEquals(true, mEvents.next("play")[1]);
        device.requestLiveCapture(channel);
        assertEquals(640, ((Bitmap) mEvents.next("capture")[1]).getWidth());
    }

    @Test
    public void searchAndPlayback() throws Exception {
        UniviewDevice device = connected();
        Channel channel = createChannel(device, 1);
        // The month argument counts from 0, so 11 is the month the class comment gives for the
        // record.
        device.startSearch(channel, new RecordDate(2026, 11, 1, 0, 0, 0), new RecordDate(2026, 11, 1, 23, 59, 59));
        Object[] found = mEvents.next("records");
        assertEquals(true, found[1]);
        @SuppressWarnings("unchecked") List<Record> records = (List<Record>) found[2];
        assertEquals(1, records.size());
        assertEquals(new RecordDate(2026, 11, 1, 12, 0, 0), records.get(0).getStartDate());
        assertEquals(new RecordDate(2026, 11, 1, 13, 0, 0), records.get(0).getEndDate());
        device.startSearch(channel, new RecordDate(2026, 11, 1, 0, 0, 0), new RecordDate(2026, 11, 1, 23, 59, 59));
        assertEquals(1, ((List<?>) mEvents.next("records")[2]).size()); // a second search lists it once

        device.playRecord(channel, true, records.get(0), true);
        assertEquals(true, mEvents.next("playRec")[1]);
        device.togglePause(channel);
        assertEquals(true, mEvents.next("pause")[1]);
        device.togglePause(channel);
        assertEquals(true, mEvents.next("resume")[1]);
        device.stopPlayback(channel);
        assertEquals(true, mEvents.next("stopRec")[1]);
        // 0 means no record playback is open on the channel.
        assertEquals(0, channel.getRecordHandler());

        device.startSearch(channel, new RecordDate(2026, 11, 2, 0, 0, 0), new RecordDate(2026, 11, 2, 23, 59, 59));
        // Nothing was recorded on the next day, so the search reports none found.
        assertEquals(false, mEvents.next("records")[1]);
    }

    @Test
    public void recordPlayOnATalkingChannelStopsTheMicrophone() throws Exception {
        silentMicrophone();
        UniviewDevice device = connected();
        Channel channel = playing(device, true);
        device.startSearch(channel, new RecordDate(2026, 11, 1, 0, 0, 0), new RecordDate(2026, 11, 1, 23, 59, 59));
        device.playRecord(channel, true, ((List<Record>) mEvents.next("records")[2]).get(0), true);
        assertEquals(true, mEvents.next("playRec")[1]);
        assertFalse(AudioRecordManager.getInstance().stopRecording()); // the talk ended with the record play
    }

    @Test
    public void surfaceMadeInCodeHasItsRenderer() {
        UNVSurface surface = new UNVSurface(context());
        // The test passes if this does not throw.
        surface.surfaceCreated(surface.getHolder()); // as its window does once the surface is shown
    }

    @Test
    public void osdTimeIsTheDeviceClock() throws Exception {
        UniviewDevice device = connected();
        GregorianCalendar osd = device.getOSDTime(createChannel(device, 0));
        // The OSD time must be within 5 s of the local clock.
        assertTrue(osd.getTime().toString(), Math.abs(osd.getTimeInMillis() - System.currentTimeMillis()) < 5000);
    }

    @Test
    public void disconnectStopsAndLogsOut() throws Exception {
        UniviewDevice device = connected();
        Channel channel = playing(device, false);
        assertTrue(device.disconnect());
        assertFalse(device.isDeviceLoggedIn());
        Object[] e;
        // Skips other events until stopAll. A 5 s timeout leaves e null, and reading e[1] then
        // throws.
        do e = mEvents.poll(5, TimeUnit.SECONDS); while (e != null && !"stopAll".equals(e[0]));
        assertEquals(true, e[1]);
        assertEquals(0, channel.getLiveHandler()); // stopped before the logout
    }
}
