package com.fendavex.devicelib.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.fendavex.devicelib.callbacks.ChannelCallback;
import com.fendavex.devicelib.callbacks.DeviceCallback;
import com.fendavex.devicelib.channels.Channel;
import com.fendavex.devicelib.channels.XSecChannel;
import com.fendavex.devicelib.events.PTEvent;
import com.fendavex.devicelib.records.Record;
import com.fendavex.devicelib.records.RecordDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import simulated.SimulatedActivity;

/** XSecurityDevice against the Dahua stand-ins and the "xsec" device of stubs/devices.properties (4 channels + zero). */
@RunWith(RobolectricTestRunner.class)
public class XSecurityDeviceTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> mEvents = new LinkedBlockingQueue<>();
    private final List<Channel> mCreated = new ArrayList<>();
    private List<Record> mRecords;
    private Bitmap mCapture;
    private XSecurityDevice mDevice;

    @Before
    public void setUp() {
        // The simulated device listens on 37777. 37778 is used below as a port with nothing on it.
        mDevice = new XSecurityDevice("NVR", "127.0.0.1", "", 37777, 0, "admin", "xsec123", 0);
        mDevice.setDeviceCallback(new Events());
    }

    @After
    public void tearDown() {
        // Logs out after every test, so no test inherits a session.
        mDevice.disconnect();
    }

    @Test
    public void loginGivesChannelCountOrMappedErrorAndDisconnects() throws Exception {
        // 5 is the 4 camera channels plus the single zero channel.
        assertEquals(5, connect());
        assertTrue(mDevice.isDeviceLoggedIn());
        assertEquals(1, mDevice.getNumberOfZeroChannels());
        assertEquals("3", simpleLogin("127.0.0.1", 37778, "admin", "xsec123"));
        assertEquals("1", simpleLogin("127.0.0.1", 37777, "guest", "xsec123"));
        assertEquals("2", simpleLogin("localhost", 37777, "admin", "wrong"));
        assertEquals("ok", simpleLogin("localhost", 37777, "admin", "xsec123"));
        // Returns true on logout. tearDown calls disconnect again.
        assertTrue(mDevice.disconnect());
        assertFalse(mDevice.isDeviceLoggedIn());
    }

    @Test
    public void channelsAreNamedFromTheDevice() throws Exception {
        connect();
        final CountDownLatch all = new CountDownLatch(1);
        createChannels(all);
        assertTrue(all.await(5, TimeUnit.SECONDS));
        // The zero channel is created first. Camera channels therefore sit at list positions 1–4
        // with channel numbers counting from 0, so position 4 is channel 3.
        assertTrue(mCreated.get(0).isZeroChannel());
        assertEquals("Zero channel 0", mCreated.get(0).getChannelName());
        assertEquals("Lobby", mCreated.get(1).getChannelName());
        assertEquals("Backyard", mCreated.get(4).getChannelName());
        assertEquals(3, mCreated.get(4).getChannelNumber());
    }

    @Test
    public void livePlayWithAudioScreenshotAndStop() throws Exception {
        connect();
        createChannels(null);
        Channel channel = mCreated.get(2);
        mDevice.play(channel, true, true);
        assertEquals("play true", mEvents.poll(5, TimeUnit.SECONDS));
        // Width and height come from the stream that play opened.
        assertEquals(1280, channel.getChannelWidth());
        assertEquals(720, channel.getChannelHeight());
        // The live port is the key under which the simulated player records that channel's sound
        // state.
        String soundKey = "playsdk.sound." + ((com.fendavex.devicelib.channels.XSecChannel) channel).getLivePort();
        assertEquals("on", SimulatedActivity.get(soundKey));
        mDevice.disableAudio(channel);
        assertEquals("off", SimulatedActivity.get(soundKey));
        mDevice.enableAudio(channel);
        assertEquals("on", SimulatedActivity.get(soundKey));
        Thread.sleep(300); // stream data reaches PLAYInputData: the screenshot is a picture of the stream's size
        File dir = Files.createTempDirectory("shots").toFile();
        String path = mDevice.saveScreenShot(channel, true, dir.getPath() + "/");
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the image header. No bitmap is allocated and only outWidth
        // and outHeight are filled.
        BitmapFactory.decodeFile(path, size);
        assertEquals(1280, size.outWidth);
        mDevice.stop(channel);
        assertEquals("stop true", mEvents.poll(5, TimeUnit.SECONDS));
        // Once the stream is stopped, no screenshot is taken and the path is empty.
        assertEquals("", mDevice.saveScreenShot(channel, true, dir.getPath() + "/"));
    }

    @Test
    public void ptzAndZoomMoveTheChannelCamera() throws Exception {
        connect();
        createChannels(null);
        Channel last = mCreated.get(4);
        mDevice.PT(new PTEvent(0, -1, last));
        // Waits until the simulated camera's PTZ state reaches the given value.
        assertEquals("up", DeviceEvents.await("xsec.ptz.4", "up"));
        mDevice.PT(new PTEvent(0, 0, last));
        assertEquals("stopped", DeviceEvents.await("xsec.ptz.4", "stopped"));
        mDevice.zoom(last, 1);
        assertEquals("zoom-in", DeviceEvents.await("xsec.ptz.4", "zoom-in"));
        mDevice.zoom(last, 0);
        assertEquals("stopped", DeviceEvents.await("xsec.ptz.4", "stopped"));
    }

    @Test
    public void liveCaptureReachesTheRequestingChannel() throws Exception {
        connect();
        createChannels(null);
        mDevice.requestLiveCapture(mCreated.get(1));
        assertEquals("capture 1", mEvents.poll(5, TimeUnit.SECONDS));
        // The capture has the live stream's size.
        assertEquals(1280, mCapture.getWidth());
    }

    @Test
    public void searchPlaybackPauseResumeStopAndOsdTime() throws Exception {
        connect();
        createChannels(null);
        Channel channel = mCreated.get(1);
        mDevice.startSearch(channel, new RecordDate(2026, 11, 1, 0, 0, 0), new RecordDate(2026, 11, 1, 23, 59, 59));
        assertEquals("records true", mEvents.poll(5, TimeUnit.SECONDS));
        assertEquals(2, mRecords.size());
        mDevice.startSearch(channel, new RecordDate(2026, 11, 1, 0, 0, 0), new RecordDate(2026, 11, 1, 23, 59, 59));
        assertEquals("records true", mEvents.poll(5, TimeUnit.SECONDS));
        assertEquals(2, mRecords.size()); // a second search lists them once
        Record record = mRecords.get(0);
        assertEquals(new RecordDate(2026, 11, 1, 7, 0, 0), record.getStartDate());
        assertEquals(new RecordDate(2026, 11, 1, 8, 15, 0), record.getEndDate());

        mDevice.playRecord(channel, true, record, false);
        assertEquals("record true", mEvents.poll(5, TimeUnit.SECONDS));
        Thread.sleep(300);
        // Drops milliseconds, so 07:00:00.750 becomes 07:00:00.000, matching a clock that counts
        // whole seconds.
        long start = record.getStartDate().toGreg().getTimeInMillis() / 1000 * 1000;
        mDevice.pauseRecord(channel);
        assertEquals("pause true", mEvents.poll(5, TimeUnit.SECONDS));
        long paused = mDevice.getOSDTime(channel).getTimeInMillis();
        assertTrue(paused >= start && paused < start + 5000);
        Thread.sleep(1200);
        // While paused, the OSD time stays fixed across 1.2 s.
        assertEquals(paused, mDevice.getOSDTime(channel).getTimeInMillis());
        mDevice.togglePause(channel);
        assertEquals("resume true", mEvents.poll(5, TimeUnit.SECONDS));
        mDevice.stopPlayback(channel);
        assertEquals("stoprec true", mEvents.poll(5, TimeUnit.SECONDS));

        // 4 × 3600 = 14400 s after the record's 07:00 start.
        record.setPos(4 * 3600); // 11:00, where the channel recorded nothing
        mDevice.playRecord(channel, true, record, false);
        assertEquals("record false", mEvents.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void playingOnASurfaceThatIsGoneFailsAndStopsTheStream() throws Exception {
        connect();
        createChannels(null);
        Channel channel = mCreated.get(1);
        // Releasing the surface makes the view unusable. Play then closes the stream it opened, so
        // "stop true" arrives before "play false".
        channel.getChannelLiveSurface().getHolder().getSurface().release();
        mDevice.play(channel, true, false);
        assertEquals("stop true", mEvents.poll(5, TimeUnit.SECONDS));
        assertEquals("play false", mEvents.poll(5, TimeUnit.SECONDS));
        assertEquals(0, channel.getLiveHandler());

        mDevice.startSearch(channel, new RecordDate(2026, 11, 1, 0, 0, 0), new RecordDate(2026, 11, 1, 23, 59, 59));
        assertEquals("records true", mEvents.poll(5, TimeUnit.SECONDS));
        // The same check for playback: the record surface is released before the record is played.
        channel.getChannelRecordSurface().getHolder().getSurface().release();
        mDevice.playRecord(channel, true, mRecords.get(0), false);
        assertEquals("stoprec true", mEvents.poll(5, TimeUnit.SECONDS));
        assertEquals("record false", mEvents.poll(5, TimeUnit.SECONDS));
        assertEquals(0, channel.getRecordHandler());
    }

    @Test
    public void theRecordSurfaceGoingAwayLeavesTheLiveSurfaceBound() throws Exception {
        connect();
        createChannels(null);
        XSecChannel channel = (XSecChannel) mCreated.get(1);
        mDevice.play(channel, true, false);
        assertEquals("play true", mEvents.poll(5, TimeUnit.SECONDS));
        String key = "playsdk.surface." + channel.getLivePort();
        surface(channel.getChannelLiveSurface(), true);
        assertEquals("on", SimulatedActivity.get(key));
        // Destroying the record surface must not unbind the live port, which stays "on".
        surface(channel.getChannelRecordSurface(), false);
        assertEquals("on", SimulatedActivity.get(key));
    }

    /** Tells the view's holder callbacks that its surface was created or destroyed, as Android does. */
    private static void surface(SurfaceView view, boolean created) {
        SurfaceHolder holder = view.getHolder();
        // Robolectric's holder keeps the registered callbacks but never calls them itself, so they
        // are called directly here.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            if (created) callback.surfaceCreated(holder); else callback.surfaceDestroyed(holder);
        }
    }

    private int connect() throws InterruptedException {
        // -2 is never a real answer, so it tells a missing callback apart from a failed connect's
        // -1.
        final int[] count = {-2};
        final CountDownLatch done = new CountDownLatch(1);
        mDevice.connect(channelCount -> {
            count[0] = channelCount;
            done.countDown();
        }, mContext);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return count[0];
    }

    private String simpleLogin(String address, int port, String user, String password) throws InterruptedException {
        // One-element arrays let the lambda store its answer.
        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        new XSecurityDevice().simpleLogin(address, port, user, password, (device, success, brand, error) -> {
            result[0] = success ? "ok" : String.valueOf(error);
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return result[0];
    }

    /** Creates every channel as the app does, with views built here, and adds it to the device's list. */
    private void createChannels(final CountDownLatch allCreated) {
        ChannelCallback callback = new ChannelCallback() {
            @Override
            public void onChannelCreated(@NonNull Channel channel) {
                mCreated.add(channel);
            }

            @Override
            public void onAllChannelsCreated() {
                if (allCreated != null) allCreated.countDown();
            }
        };
        // The count includes the zero channel, so every channel is created and added to the
        // device's list.
        for (int i = 0; i < mDevice.getNumberOfChannels(); i++) {
            mDevice.addChannelToList(mDevice.createChannel(i, new RelativeLayout(mContext), new SurfaceView(mContext),
                    new RelativeLayout(mContext), new SurfaceView(mContext), callback));
        }
    }

    /**
     * Each callback is turned into a "name value" string, so a test checks an event with a single
     * comparison.
     */
    private class Events implements DeviceCallback {
        @Override
        public void onPlayChannel(@NonNull Channel channel, boolean hd, boolean success, int errorCode) {
            mEvents.add("play " + success);
        }

        @Override
        public void onStopChannel(@NonNull Channel channel, boolean stopped) {
            mEvents.add("stop " + stopped);
        }

        /**
         * Not recorded, because no test here waits for it.
         */
        @Override
        public void onStopAll(boolean stopped) {
        }

        @Override
        public void onPlayRecord(@NonNull Channel channel, @NonNull Record record, boolean playing, int errorDetail) {
            mEvents.add("record " + playing);
        }

        @Override
        public void onStopRecord(@NonNull Channel channel, boolean stopped) {
            mEvents.add("stoprec " + stopped);
        }

        @Override
        public void onPauseRecord(@NonNull Channel channel, boolean paused) {
            mEvents.add("pause " + paused);
        }

        @Override
        public void onResumeRecord(@NonNull Channel channel, boolean playing) {
            mEvents.add("resume " + playing);
        }

        @Override
        public void onRecordsRetrieved(@NonNull Channel channel, @NonNull List<Record> records, boolean found) {
            // Kept as a copy, so the size checked after a second search comes from that search's
            // answer.
            mRecords = new ArrayList<>(records);
            mEvents.add("records " + found);
        }

        @Override
        public void onCaptureReceived(@NonNull Channel channel, @NonNull Bitmap image) {
            mCapture = image;
            // The position in mCreated identifies which channel received the capture.
            mEvents.add("capture " + mCreated.indexOf(channel));
        }
    }
}
