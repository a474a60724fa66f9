package com.fendavex.devicelib.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.fendavex.devicelib.callbacks.ChannelCallback;
import com.fendavex.devicelib.callbacks.DeviceCallback;
import com.fendavex.devicelib.callbacks.EZVIZDeviceDeletedCallback;
import com.fendavex.devicelib.callbacks.EZVIZDevicesFetchedCallback;
import com.fendavex.devicelib.callbacks.LoginCallback;
import com.fendavex.devicelib.channels.Channel;
import com.fendavex.devicelib.channels.EZChannel;
import com.fendavex.devicelib.events.PTEvent;
import com.fendavex.devicelib.records.Record;
import com.fendavex.devicelib.records.RecordDate;
import com.fendavex.devicelib.utils.EZVIZBridge;
import com.videogo.openapi.EZConstants.EZPTZCommand;
import com.videogo.openapi.EZGlobalSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.List;

import simulated.SimulatedDevices;

/**
 * EZVIZDevice over the EZVIZ SDK stand-in: the account of stubs/devices.properties holds "ezviz" (D12345678, code
 * ABCDEF, 1 camera of 1280x720, one record on 2026-12-01 18:00-18:30 local time); "ezviz2" can be added.
 */
@RunWith(RobolectricTestRunner.class)
public class EZVIZDeviceTest {

    /**
     * Read from SimulatedDevices, so the expectations follow the account data rather than copies
     * of it.
     */
    private static final String SERIAL = SimulatedDevices.get("device.ezviz.serial");
    private static final String CODE = SimulatedDevices.get("device.ezviz.code");

    private final DeviceEvents mEvents = new DeviceEvents();

    private final LoginCallback mLoginCallback = new LoginCallback() {
        // Laid out so that ok is at [1], brand at [2], code at [3] and the device at [4], as
        // addDeviceChecksSerialAndCode reads them.
        public void onLoginCompleted(@NonNull Device d, boolean ok, int brand, int code) { mEvents.add("login", ok, brand, code, d); }
    };

    /**
     * Runs before every test, since getAllDevicesListsTheAccountOrTellsTheSessionExpired logs out.
     */
    @Before
    public void signIn() {
        EZGlobalSDK.initLib(RuntimeEnvironment.getApplication(), null); // the account as the file has it
        EZVIZBridge.openLoginPage();
    }

    /** The device connected, with its channel 0 created as the app creates it. */
    private EZChannel connectedChannel(String code) throws InterruptedException {
        EZVIZDevice device = new EZVIZDevice("Home", SERIAL, code, 0);
        device.setDeviceCallback(mEvents);
        device.connect(n -> mEvents.add("connected", n), RuntimeEnvironment.getApplication());
        // The count given to connect is the number of channels, 1 for this account.
        assertEquals(1, mEvents.next("connected")[1]);
        assertTrue(device.isEncrypted()); // the account tells it, so the app asks for its code
        Context context = RuntimeEnvironment.getApplication();
        // The channel is added to the device's list only after "created" arrives.
        EZChannel channel = device.createChannel(0, new RelativeLayout(context), new SurfaceView(context),
                new RelativeLayout(context), new SurfaceView(context), new ChannelCallback() {
                    public void onChannelCreated(@NonNull Channel c) { }
                    public void onAllChannelsCreated() { mEvents.add("created"); }
                });
        mEvents.next("created");
        device.addChannelToList(channel);
        assertEquals(SimulatedDevices.get("device.ezviz.channelNames"), channel.getChannelName());
        // Tests use mDevice only after this has run.
        mDevice = device;
        return channel;
    }

    private EZVIZDevice mDevice;

    @Test
    public void addDeviceChecksSerialAndCode() throws InterruptedException {
        String serial2 = SimulatedDevices.get("device.ezviz2.serial");
        String code2 = SimulatedDevices.get("device.ezviz2.code");
        // An unknown serial reports ERROR_CODE_CONNECTION. A known serial with the wrong code
        // reports ERROR_CODE_PASSWORD.
        EZVIZDevice.addDevice("Garage", "X00000000", code2, mLoginCallback);
        Object[] e = mEvents.next("login");
        assertEquals(false, e[1]);
        assertEquals(LoginCallback.ERROR_CODE_CONNECTION, e[3]);
        EZVIZDevice.addDevice("Garage", serial2, "WRONG", mLoginCallback);
        assertEquals(LoginCallback.ERROR_CODE_PASSWORD, mEvents.next("login")[3]);

        EZVIZDevice.addDevice("Garage", serial2, code2, mLoginCallback);
        e = mEvents.next("login");
        assertEquals(true, e[1]);
        assertEquals(Device.Brand.EZVIZ.ordinal(), e[2]);
        assertEquals(serial2, ((Device) e[4]).getLocalAddress());
        // The same serial a second time is refused with ERROR_ALREADY_ADDED_DEVICE, so this must
        // come after the successful add.
        EZVIZDevice.addDevice("Garage", serial2, code2, mLoginCallback);
        e = mEvents.next("login");
        assertEquals(false, e[1]);
        assertEquals(LoginCallback.ERROR_ALREADY_ADDED_DEVICE, e[3]);
    }

    @Test
    public void getAllDevicesListsTheAccountOrTellsTheSessionExpired() throws InterruptedException {
        EZVIZDevicesFetchedCallback fetched = (devices, err) -> mEvents.add("fetched", err, devices);
        EZVIZDevice.getAllDevices(fetched);
        Object[] e = mEvents.next("fetched");
        assertEquals(EZVIZDevicesFetchedCallback.NO_ERROR, e[1]);
        List<?> devices = (List<?>) e[2];
        assertEquals(1, devices.size());
        EZVIZDevice d = (EZVIZDevice) devices.get(0);
        assertEquals(SERIAL, d.getLocalAddress());
        assertEquals(SimulatedDevices.get("device.ezviz.name"), d.getName());
        assertEquals(1, d.getNumberOfChannels());
        assertTrue(d.isEncrypted()); // its verification code is asked as the key

        // After logout the same call reports ERR_SESSION_EXPIRED rather than an empty list.
        EZVIZBridge.logout();
        EZVIZDevice.getAllDevices(fetched);
        assertEquals(EZVIZDevicesFetchedCallback.ERR_SESSION_EXPIRED, mEvents.next("fetched")[1]);
    }

    @Test
    public void deleteOnCloudCallsBackAsynchronously() throws InterruptedException {
        EZVIZDevice device = new EZVIZDevice("Home", SERIAL, CODE, 1);
        EZVIZDeviceDeletedCallback deleted = err -> mEvents.add("deleted", err, Thread.currentThread());
        device.deleteOnCloud(deleted);
        Object[] e = mEvents.next("deleted");
        assertEquals(EZVIZDeviceDeletedCallback.NO_ERROR, e[1]);
        // The callback ran on another thread, which is why the test waits through next.
        assertNotEquals(Thread.currentThread(), e[2]);
        device.deleteOnCloud(deleted); // no longer in the account
        assertEquals(EZVIZDeviceDeletedCallback.ERR_NO_PERMISSION, mEvents.next("deleted")[1]);
    }

    @Test
    public void livePlayAudioCaptureScreenshotAndStop() throws Exception {
        EZChannel channel = connectedChannel(CODE);
        mDevice.enableAudio(channel);
        assertEquals(0, channel.getVoiceHandler()); // nothing plays: refused
        mDevice.play(channel, true, true);
        Object[] e = mEvents.next("play");
        assertEquals(true, e[1]);
        assertTrue(channel.isPlaying());
        assertEquals(1, channel.getVoiceHandler()); // sound opened as asked
        mDevice.disableAudio(channel);
        assertEquals(0, channel.getVoiceHandler());

        mDevice.requestLiveCapture(channel);
        Bitmap picture = (Bitmap) mEvents.next("capture")[1];
        // The picture is compared with the camera width of the account.
        assertEquals(Integer.parseInt(SimulatedDevices.get("device.ezviz.width")), picture.getWidth());
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shots");
        String path = mDevice.saveScreenShot(channel, true, folder.getPath());
        assertTrue(path, new File(path).length() > 0);

        mDevice.stop(channel);
        assertEquals(true, mEvents.next("stop")[1]);
        assertFalse(channel.isPlaying());
        // Once the stream has stopped there is nothing to save, and the path is empty.
        assertEquals("", mDevice.saveScreenShot(channel, true, folder.getPath()));
    }

    @Test
    public void wrongVerificationCodeReportsError1UntilTheKeyIsTyped() throws InterruptedException {
        EZChannel channel = connectedChannel("WRONG");
        // The wrong code only shows at play: ENCRYPTION_KEY_ERROR is at [2]. After setKey the same
        // channel plays without reconnecting.
        mDevice.play(channel, false, false);
        Object[] e = mEvents.next("play");
        assertEquals(false, e[1]);
        assertEquals(DeviceCallback.ENCRYPTION_KEY_ERROR, e[2]);
        assertFalse(channel.isPlaying());
        mDevice.setKey(CODE); // as the app's dialog for an encrypted device does
        mDevice.play(channel, false, false);
        assertEquals(true, mEvents.next("play")[1]);
    }

    @Test
    public void ptzMovesInFourDirectionsAndStops() throws InterruptedException {
        EZChannel channel = connectedChannel(CODE);
        // Pairs of (x, y) in screen terms, with y negative upward, so {0, -1} is Up. They match
        // the commands by index.
        double[][] moves = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};
        EZPTZCommand[] commands = {EZPTZCommand.EZPTZCommandUp, EZPTZCommand.EZPTZCommandRight,
                EZPTZCommand.EZPTZCommandDown, EZPTZCommand.EZPTZCommandLeft};
        for (int i = 0; i < 4; i++) {
            mDevice.PT(new PTEvent(moves[i][0], moves[i][1], channel));
            // getPTLastDirection holds the ordinal of the moving command and -1 once stopped.
            waitFor(channel, commands[i].ordinal());
            assertEquals(commands[i], channel.getLastCommand());
            mDevice.PT(new PTEvent(0, 0, channel));
            waitFor(channel, -1);
            assertEquals(commands[i], channel.getLastCommand()); // kept for the stop
        }
    }

    @Test
    public void ptzEventsSentWhileTheWorkerWaitsEndInTheStop() throws InterruptedException {
        EZChannel channel = connectedChannel(CODE);
        // Holding the lock on getPTEvents() while the 23 events are queued makes them pile up. The
        // test passes only if the stop, queued last, is what ends the run.
        synchronized (channel.getPTEvents()) { // the worker is still busy while 22 moves and the stop come in
            for (int i = 0; i < 22; i++) mDevice.PT(new PTEvent(1, 0, channel));
            mDevice.PT(new PTEvent(0, 0, channel));
        }
        waitFor(channel, -1);
    }

    @Test
    public void zoomOutStopsWhenTheZoomEnds() throws InterruptedException {
        EZChannel channel = connectedChannel(CODE);
        // The key under which SimulatedActivity shows this channel's motor: a command name, or
        // "stopped".
        String motor = "ezviz.ptz." + channel.getChannelNumber();
        mDevice.zoom(channel, -1);
        String zoomOut = EZPTZCommand.EZPTZCommandZoomOut.name();
        assertEquals(zoomOut, DeviceEvents.await(motor, zoomOut));
        Thread.sleep(100); // the pinch goes on a while
        mDevice.zoom(channel, 0);
        assertEquals("stopped", DeviceEvents.await(motor, "stopped"));
    }

    private static void waitFor(Channel channel, int direction) throws InterruptedException {
        // 250 rounds of 20 ms make 5 s. The test also waits for the worker to go idle, since the
        // wanted direction can be reached while events are still being handled.
        for (int i = 0; i < 250 && (channel.isProcessingPTEvents() || channel.getPTLastDirection() != direction); i++)
            Thread.sleep(20);
        assertEquals(direction, channel.getPTLastDirection());
    }

    @Test
    public void recordSearchPlaybackPauseResumeStopAndOSDTime() throws InterruptedException {
        EZChannel channel = connectedChannel(CODE);
        // The start of the first record of "ezviz", in milliseconds.
        long recordStart = SimulatedDevices.all().stream().filter(d -> d.id.equals("ezviz")).findFirst().get()
                .records(1).get(0)[0];
        GregorianCalendar day = new GregorianCalendar();
        day.setTimeInMillis(recordStart);
        // Only the hour is cleared, so the window starts at the record's minutes and seconds. For
        // a record at 18:00 the window runs from 00:00 to 00:00 of the next day.
        day.set(GregorianCalendar.HOUR_OF_DAY, 0);
        GregorianCalendar dayEnd = (GregorianCalendar) day.clone();
        dayEnd.add(GregorianCalendar.DAY_OF_MONTH, 1);
        mDevice.startSearch(channel, new RecordDate(day), new RecordDate(dayEnd));
        Object[] e = mEvents.next("records");
        assertEquals(true, e[1]);
        List<?> records = (List<?>) e[2];
        assertEquals(1, records.size());
        Record record = (Record) records.get(0);
        // Record dates count seconds, hence the division by 1000.
        assertEquals(recordStart / 1000, record.getStartDate().getTimeInSeconds());
        mDevice.startSearch(channel, new RecordDate(day), new RecordDate(dayEnd));
        assertEquals(1, ((List<?>) mEvents.next("records")[2]).size()); // a second search lists it once
        // There is no OSD time before playback, nor after it stops.
        assertNull(mDevice.getOSDTime(channel));

        record.setPos(1200); // the time picked on the timeline, 20 min into the record
        mDevice.playRecord(channel, true, record, false);
        assertEquals(true, mEvents.next("playRec")[1]);
        long osd = mDevice.getOSDTime(channel).getTimeInMillis();
        // The OSD time must fall from 1 200 000 ms after the record start up to 5 s past that.
        assertTrue(osd >= recordStart + 1200_000 && osd < recordStart + 1205_000);

        mDevice.togglePause(channel);
        assertEquals(true, mEvents.next("pause")[1]);
        osd = mDevice.getOSDTime(channel).getTimeInMillis();
        Thread.sleep(100);
        assertEquals(osd, mDevice.getOSDTime(channel).getTimeInMillis()); // the clock stops while paused
        mDevice.togglePause(channel);
        assertEquals(true, mEvents.next("resume")[1]);
        Thread.sleep(1100); // the clock counts whole seconds
        assertTrue(mDevice.getOSDTime(channel).getTimeInMillis() > osd);

        mDevice.stopPlayback(channel);
        assertEquals(true, mEvents.next("stopRec")[1]);
        assertNull(mDevice.getOSDTime(channel));
    }
}
