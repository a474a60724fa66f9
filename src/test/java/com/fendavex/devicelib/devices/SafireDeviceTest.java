package com.fendavex.devicelib.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.fendavex.devicelib.callbacks.ChannelCallback;
import com.fendavex.devicelib.callbacks.DeviceCallback;
import com.fendavex.devicelib.channels.Channel;
import com.fendavex.devicelib.events.PTEvent;
import com.fendavex.devicelib.records.Record;
import com.fendavex.devicelib.records.RecordDate;
import com.fendavex.devicelib.status.PlayingStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** SafireDevice against the Hikvision stand-in and the "safire" device of stubs/devices.properties. */
@RunWith(RobolectricTestRunner.class)
public class SafireDeviceTest {

    /**
     * Screenshots go in a fresh folder for each test.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final Events mEvents = new Events();

    @Test
    public void loginGivesChannelCountOrMappedError() throws Exception {
        // Connecting gives 5 channels, or -1 when the password is wrong.
        assertEquals(5, connect(new SafireDevice("Office", "127.0.0.1", "", 8000, 0, "admin", "safire123", 0)));
        assertEquals(-1, connect(new SafireDevice("Office", "127.0.0.1", "", 8000, 0, "admin", "wrong", 0)));

        SafireDevice device = new SafireDevice();
        // The same device logs in over and over. -1 stands for success, as simpleLogin turns a
        // successful callback into -1 so that it cannot look like an error code.
        assertEquals(-1, simpleLogin(device, "localhost", 8000, "admin", "safire123"));
        assertEquals(3, simpleLogin(device, "127.0.0.1", 8001, "admin", "safire123"));
        assertEquals(1, simpleLogin(device, "127.0.0.1", 8000, "guest", "safire123"));
        assertEquals(2, simpleLogin(device, "127.0.0.1", 8000, "admin", "wrong"));
    }

    @Test
    public void createChannelNamesZeroAnalogAndIpChannels() throws Exception {
        List<Channel> channels = channels(connected());
        // Index 0 is the zero channel and shares number 1 with the first analog channel, so only
        // isZeroChannel tells them apart.
        String[] names = {"Zero channel 0", "Entrance", "Garden", "Garage", "Street"};
        int[] numbers = {1, 1, 2, 33, 34};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], channels.get(i).getChannelName());
            assertEquals(numbers[i], channels.get(i).getChannelNumber());
            assertEquals(i == 0, channels.get(i).isZeroChannel());
        }
    }

    @Test
    public void livePlayFeedsThePlayerSavesScreenshotAndStops() throws Exception {
        SafireDevice device = connected();
        // Index 4 is "Street", played in HD: the main stream of 704x576.
        Channel channel = playLive(device, 4);
        assertEquals(704, channel.getChannelWidth());
        assertEquals(576, channel.getChannelHeight());

        String folder = mFolder.getRoot() + "/shots/";
        String path = screenshotOnceFramesArrive(device, channel, folder);
        assertTrue(path.startsWith(folder) && path.endsWith(".jpg"));
        // Decoding the file checks that it holds a picture of the stream's size, not just a file
        // with that name.
        Bitmap shot = BitmapFactory.decodeByteArray(Files.readAllBytes(new File(path).toPath()), 0, (int) new File(path).length());
        assertEquals(704, shot.getWidth());
        assertEquals(576, shot.getHeight());

        device.stop(channel);
        assertEquals(true, mEvents.next("stop")[1]);
        assertEquals(PlayingStatus.NONE, device.getPlayingStatus());
        // Once stopped there is no picture, and the path is empty.
        assertEquals("", device.saveScreenShot(channel, true, folder));

        device.play(channel, false, false); // without HD: the sub stream, 640x480 by default
        assertEquals(true, mEvents.next("play")[1]);
        assertEquals(640, channel.getChannelWidth());
        assertEquals(480, BitmapFactory.decodeFile(screenshotOnceFramesArrive(device, channel, folder)).getHeight());
    }

    @Test
    public void ptzAndZoomReachTheCamera() throws Exception {
        SafireDevice device = connected();
        final Channel channel = playLive(device, 1);
        // Clears the log so that logged sees only what this test causes.
        ShadowLog.clear();
        //one event at a time, as a finger moves: the device handles each on a thread of its own
        device.PT(new PTEvent(0, -0.5, channel));
        // The stop is sent only after the worker has gone idle, so start and stop come one at a
        // time.
        waitFor(() -> logged("HCNetSDK", "channel 1: PTZ 21 start") && !channel.isProcessingPTEvents());
        device.PT(new PTEvent(0, 0, channel));
        waitFor(() -> logged("HCNetSDK", "channel 1: PTZ 21 stop"));

        device.zoom(channel, 1); //zoom in pressed once, then released
        waitFor(() -> logged("HCNetSDK", "channel 1: PTZ 11 start") && !channel.isProcessingZoomEvents());
        device.zoom(channel, 0);
        waitFor(() -> logged("HCNetSDK", "channel 1: PTZ 11 stop"));
    }

    @Test
    public void fastDragEndsWithTheCameraStopped() throws Exception {
        SafireDevice device = connected();
        final Channel channel = playLive(device, 1);
        ShadowLog.clear();
        // Only the final state is checked: the stop must reach the camera however many moves were
        // still queued before it.
        for (int i = 0; i < 30; i++) { //a fast drag upwards, faster than the camera answers, then let go
            device.PT(new PTEvent(0, -0.5, channel));
        }
        device.PT(new PTEvent(0, 0, channel));
        waitFor(() -> logged("HCNetSDK", "channel 1: PTZ 21 stop") && !channel.isProcessingPTEvents());
        assertEquals(-1, channel.getPTLastDirection());
    }

    @Test
    public void audioOnAndOff() throws Exception {
        SafireDevice device = connected();
        Channel channel = playLive(device, 1);
        // Frames are awaited first, so the player is running when sound is switched.
        screenshotOnceFramesArrive(device, channel, mFolder.getRoot() + "/");
        ShadowLog.clear();
        device.enableAudio(channel);
        device.disableAudio(channel);
        assertTrue(logged("PlayM4", "Sound on port"));
        assertTrue(logged("PlayM4", "Sound off on port"));
    }

    @Test
    public void liveCaptureGivesThumbnail() throws Exception {
        SafireDevice device = connected();
        // Capture needs no live play: index 2 has not been played and still gives a main-size
        // thumbnail.
        device.requestLiveCapture(channels(device).get(2));
        Bitmap thumbnail = (Bitmap) mEvents.next("capture")[1];
        assertEquals(704, thumbnail.getWidth());
        assertEquals(576, thumbnail.getHeight());
    }

    @Test
    public void searchFindsRecordsOverlappingTheWindow() throws Exception {
        SafireDevice device = connected();
        List<Channel> channels = channels(device);
        Channel entrance = channels.get(1);
        // The first record runs from 8:00 to 9:30. It starts before the 9:00 window yet is found,
        // so a record counts if it overlaps the window, not by its start.
        device.startSearch(entrance, new RecordDate(2026, 11, 1, 9, 0, 0), new RecordDate(2026, 11, 1, 23, 59, 59));
        Object[] found = mEvents.next("records");
        // Here the flag is at [2] and the list at [1], the reverse of DeviceEvents.
        assertEquals(true, found[2]);
        List<?> records = (List<?>) found[1];
        assertEquals(2, records.size());
        Record first = (Record) records.get(0);
        Record second = (Record) records.get(1);
        assertEquals(new RecordDate(2026, 11, 1, 8, 0, 0), first.getStartDate());
        assertEquals(new RecordDate(2026, 11, 1, 9, 30, 0), first.getEndDate());
        assertEquals(0, first.getType());
        assertEquals(new RecordDate(2026, 11, 1, 14, 0, 0), second.getStartDate());
        assertEquals(2, second.getType());
        device.startSearch(entrance, new RecordDate(2026, 11, 1, 9, 0, 0), new RecordDate(2026, 11, 1, 23, 59, 59));
        assertEquals(2, ((List<?>) mEvents.next("records")[1]).size()); // a second search lists them once

        // Channel index 3 has nothing that day, and the flag comes back false.
        device.startSearch(channels.get(3), new RecordDate(2026, 10, 30, 0, 0, 0), new RecordDate(2026, 10, 30, 23, 59, 59));
        assertEquals(false, mEvents.next("records")[2]);
    }

    @Test
    public void playbackPausesResumesStopsWithOsdTimeFollowing() throws Exception {
        SafireDevice device = connected();
        Channel garden = channels(device).get(2);
        device.startSearch(garden, new RecordDate(2026, 11, 1, 0, 0, 0), new RecordDate(2026, 11, 1, 23, 59, 59));
        Record record = (Record) ((List<?>) mEvents.next("records")[1]).get(0);
        assertEquals(1, record.getType());

        device.playRecord(garden, true, record, false);
        Object[] played = mEvents.next("playRecord");
        assertEquals(true, played[1]);
        // The channel's width at the time of the callback, 704, as HD was asked.
        assertEquals(704, played[2]);
        // OSD times are compared in seconds: the first shown time must be less than 3 s after the
        // record start.
        long start = record.getStartDate().toGreg().getTimeInMillis() / 1000;
        long shown = osdOnceItReaches(device, garden, start);
        assertTrue(shown - start < 3);

        device.pauseRecord(garden);
        assertEquals(true, mEvents.next("pause")[1]);
        long paused = osdSeconds(device, garden);
        // More than a second, so a running clock would have moved on.
        Thread.sleep(1100);
        assertEquals(paused, osdSeconds(device, garden));

        device.resumeRecord(garden);
        assertEquals(true, mEvents.next("resume")[1]);
        osdOnceItReaches(device, garden, paused + 1);

        device.stopPlayback(garden);
        assertEquals(true, mEvents.next("stopRecord")[1]);
        assertEquals(PlayingStatus.NONE, garden.getPlayingStatus());

        // The position counts seconds from the record start: 2 * 3600 is two hours in.
        record.setPos(2 * 3600); //12:00, when the garden recorded nothing: the device gives no playback
        device.playRecord(garden, true, record, false);
        assertEquals(false, mEvents.next("playRecord")[1]);
    }

    @Test
    public void disconnectStopsStreamsAndLogsOut() throws Exception {
        SafireDevice device = connected();
        playLive(device, 1);
        assertTrue(device.disconnect());
        assertEquals(true, mEvents.next("stopAll")[1]);
        assertFalse(device.isDeviceLoggedIn());
        assertEquals(PlayingStatus.NONE, device.checkPlaying());
    }

    /** Connects as the app does and returns the channel count reported. */
    private int connect(SafireDevice device) throws InterruptedException {
        // -2 is neither a count nor -1, so a callback that never came cannot pass as a result.
        final int[] count = {-2};
        final CountDownLatch done = new CountDownLatch(1);
        device.connect(channelCount -> {
            count[0] = channelCount;
            done.countDown();
        }, mContext);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return count[0];
    }

    /** Logs in with simpleLogin and returns the error code of the callback (-1 on success). */
    private int simpleLogin(SafireDevice device, String address, int port, String user, String password) throws InterruptedException {
        final int[] error = {-2};
        final CountDownLatch done = new CountDownLatch(1);
        device.simpleLogin(address, port, user, password, (d, success, brand, code) -> {
            // If this fails, the latch is never counted down and the await fails, even when the
            // callback runs on another thread.
            assertEquals(Device.Brand.SAFIRE.ordinal(), brand);
            error[0] = success ? -1 : code;
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return error[0];
    }

    private SafireDevice connected() throws InterruptedException {
        SafireDevice device = new SafireDevice("Office", "127.0.0.1", "", 8000, 0, "admin", "safire123", 0);
        device.setDeviceCallback(mEvents);
        assertEquals(5, connect(device));
        return device;
    }

    /** Creates every channel of the device with programmatic views, as the live view does. */
    private List<Channel> channels(final SafireDevice device) {
        final List<Channel> created = new ArrayList<>();
        // all[0] is checked right after the loop, so onAllChannelsCreated must have come before
        // createChannel returned.
        final boolean[] all = {false};
        for (int i = 0; i < device.getNumberOfChannels(); i++) {
            device.createChannel(i, new RelativeLayout(mContext), new SurfaceView(mContext),
                    new RelativeLayout(mContext), new SurfaceView(mContext), new ChannelCallback() {
                        @Override
                        public void onChannelCreated(@NonNull Channel channel) {
                            device.addChannelToList(channel);
                            created.add(channel);
                        }

                        @Override
                        public void onAllChannelsCreated() {
                            all[0] = true;
                        }
                    });
        }
        assertTrue(all[0]);
        return created;
    }

    private Channel playLive(SafireDevice device, int index) throws InterruptedException {
        Channel channel = channels(device).get(index);
        device.play(channel, true, true);
        assertEquals(true, mEvents.next("play")[1]);
        assertEquals(PlayingStatus.PLAYING_LIVE, channel.getPlayingStatus());
        return channel;
    }

    /** The screenshot path, once the stream's frames reach the player (before, there is no picture). */
    private String screenshotOnceFramesArrive(SafireDevice device, Channel channel, String folder) throws InterruptedException {
        // 100 tries 50 ms apart give the frames 5 s.
        for (int i = 0; i < 100; i++) {
            String path = device.saveScreenShot(channel, true, folder);
            if (!path.isEmpty()) {
                return path;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No frame reached the player");
    }

    private long osdSeconds(SafireDevice device, Channel channel) {
        GregorianCalendar osd = device.getOSDTime(channel);
        return osd.getTimeInMillis() / 1000;
    }

    private long osdOnceItReaches(SafireDevice device, Channel channel, long seconds) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            long shown = osdSeconds(device, channel);
            // The 60 s ceiling rejects a clock that is far past the wanted time, not just at it.
            if (shown >= seconds && shown < seconds + 60) {
                return shown;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("OSD time did not reach " + seconds);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 5 s, then one last check whose failure fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean logged(String tag, String text) {
        // Reads a copy, so the device's threads can keep logging while the list is searched.
        for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogsForTag(tag))) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Records what the device reports; next(name) waits for the next report of that name. */
    private static class Events implements DeviceCallback {
        private final BlockingQueue<Object[]> mQueue = new LinkedBlockingQueue<>();

        /**
         * Unlike DeviceEvents.next, events of other names are dropped. The 5 s is one deadline
         * shared by all the polls.
         */
        Object[] next(String name) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            Object[] event;
            while ((event = mQueue.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
                if (event[0].equals(name)) {
                    return event;
                }
            }
            throw new AssertionError("No " + name + " reported");
        }

        @Override
        public void onPlayChannel(@NonNull Channel channel, boolean hd, boolean success, int errorCode) {
            mQueue.add(new Object[]{"play", success, errorCode});
        }

        @Override
        public void onStopChannel(@NonNull Channel channel, boolean stopped) {
            mQueue.add(new Object[]{"stop", stopped});
        }

        @Override
        public void onStopAll(boolean stopped) {
            mQueue.add(new Object[]{"stopAll", stopped});
        }

        @Override
        public void onPlayRecord(@NonNull Channel channel, @NonNull Record record, boolean playing, int errorDetail) {
            // Carries the channel width at callback time in place of errorDetail.
            mQueue.add(new Object[]{"playRecord", playing, channel.getChannelWidth()});
        }

        @Override
        public void onStopRecord(@NonNull Channel channel, boolean stopped) {
            mQueue.add(new Object[]{"stopRecord", stopped});
        }

        @Override
        public void onPauseRecord(@NonNull Channel channel, boolean paused) {
            mQueue.add(new Object[]{"pause", paused});
        }

        @Override
        public void onResumeRecord(@NonNull Channel channel, boolean playing) {
            mQueue.add(new Object[]{"resume", playing});
        }

        @Override
        public void onRecordsRetrieved(@NonNull Channel channel, @NonNull List<Record> records, boolean amount) {
            mQueue.add(new Object[]{"records", new ArrayList<>(records), amount});
        }

        @Override
        public void onCaptureReceived(@NonNull Channel channel, @NonNull Bitmap image) {
            mQueue.add(new Object[]{"capture", image});
        }
    }
}
