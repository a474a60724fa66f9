package com.brirazo.easyview.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirazo.easyview.AppTestHelper;
import com.brirazo.easyview.R;
import com.brirazo.easyview.activities.MainActivity;
import com.brirazo.easyview.devices.DeviceManager;
import com.brirazo.easyview.views.CalendarView;
import com.brirazo.easyview.views.PageButton;
import com.fendavex.devicelib.devices.Device;
import com.fendavex.devicelib.devices.EZVIZDevice;
import com.fendavex.devicelib.devices.SafireDevice;
import com.fendavex.devicelib.devices.UniviewDevice;
import com.fendavex.devicelib.devices.XSecurityDevice;
import com.fendavex.devicelib.records.Record;
import com.fendavex.devicelib.records.RecordDate;
import com.fendavex.devicelib.status.PlayingStatus;
import com.fendavex.devicelib.utils.EZVIZBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The jobs of the Recordings tab (PlaybackViewFragment) run from MainActivity against the stand-in devices of
 * stubs/devices.properties, whose recordings are on 2026-12-01 (local time).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-port")
public class PlaybackViewFragmentTest {
    /**
     * Set by each test that connects; closed in tearDown.
     */
    private PlaybackRun mRun;

    @After
    public void tearDown() {
        // Still null if the test failed before connecting.
        if (mRun != null) mRun.close();
        // Runs even without a run, since pinClock may have run before connect failed.
        PlaybackRun.restoreClock();
    }

    /** Safire connected and playing the record of 08:15 on 2026-12-01 on its first channel (records 08:00-09:30). */
    private Device playSafire() throws Exception {
        PlaybackRun.pinClock(9, 15); // the date picker takes the time of day less an hour
        mRun = PlaybackRun.connect(new SafireDevice("Safire", "127.0.0.1", "", 8000, 0, "admin", "safire123", 0));
        mRun.pickDate();
        return waitForPlay();
    }

    /** Waits until the frames shown are those of the time on the timeline. */
    private void waitForFrames(Device device) {
        // Within 5 seconds of the timeline counts as the same time.
        AppTestHelper.waitFor(() -> Math.abs(osd(device) - timeline().getCurrentDate().toGreg().getTimeInMillis()) < 5000);
    }

    /** The time of the frame shown on the selected channel. */
    private long osd(Device device) {
        return device.getOSDTime(device.getChannelList().get(selectedChannel(device))).getTimeInMillis();
    }

    private Device waitForPlay() {
        Device device = DeviceManager.getInstance().getCurrentDevice();
        // Playing, the play icon hidden and the loading spinner gone: all three must hold.
        AppTestHelper.waitFor(() -> device.getPlayingStatus() == PlayingStatus.PLAYING_RECORD
                && view(R.id.ivPlay).getVisibility() == View.INVISIBLE
                && channelView(device).findViewById(R.id.pbLoading).getVisibility() == View.GONE);
        return device;
    }

    private View channelView(Device device) {
        return device.getChannelList().get(selectedChannel(device)).getChannelRecordView();
    }

    private int selectedChannel(Device device) {
        // The pager counts real channels only, so the zero channels are added. E.g. one zero
        // channel and page 1 is list index 2.
        return device.getNumberOfZeroChannels() + ((androidx.viewpager.widget.ViewPager) view(R.id.vpScreen)).getCurrentItem();
    }

    /** The view of the Recordings tab with that id (the Live tab has views of the same ids). */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) mRun.fragment().getView().findViewById(id);
    }

    private CalendarView timeline() {
        return view(R.id.calendarview);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void safireSearchesTheDayAndPlaysTheRecordOfTheTime() throws Exception {
        Device device = playSafire();
        waitForFrames(device);
        assertEquals(2, timeline().getRecords().size()); // 08:00-09:30 and 14:00-15:00
        // The label starts with the HH:mm of the time picked: 09:15 less an hour.
        assertEquals("08:15", text(R.id.tv_current_date).substring(0, 5));
    }

    @Test
    public void xSecuritySearchesAndPlays() throws Exception {
        PlaybackRun.pinClock(8, 30); // 07:30: records 07:00-08:15
        mRun = PlaybackRun.connect(new XSecurityDevice("X-Security", "127.0.0.1", "", 37777, 0, "admin", "xsec123", 0));
        mRun.pickDate();
        waitForPlay();
        assertEquals(2, timeline().getRecords().size());
    }

    @Test
    public void univiewSearchesAndPlays() throws Exception {
        PlaybackRun.pinClock(13, 30); // 12:30: record 12:00-13:00
        mRun = PlaybackRun.connect(new UniviewDevice("Uniview", "127.0.0.1", "", 8080, 0, "admin", "unv123", 0));
        mRun.pickDate();
        waitForPlay();
        assertEquals(1, timeline().getRecords().size());
    }

    @Test
    public void ezvizSearchesAndPlays() throws Exception {
        EZVIZBridge.openLoginPage(); // signs in the account of the stand-in
        PlaybackRun.pinClock(19, 15); // 18:15: record 18:00-18:30
        mRun = PlaybackRun.connect(new EZVIZDevice("Home C6", "D12345678", "ABCDEF", 0));
        mRun.pickDate();
        waitForFrames(waitForPlay()); // from the time picked, not from the record's start
        assertEquals(1, timeline().getRecords().size());
        assertTheTimelineMoves(); // the player's clock in whole seconds, as the timer adds them
    }

    @Test
    public void aTapPausesAndAnotherResumes() throws Exception {
        Device device = playSafire();
        View video = channelView(device).findViewById(R.id.video_container);
        Thread.sleep(300); // two taps closer than 200 ms are a double tap
        tap(video);
        AppTestHelper.waitFor(() -> view(R.id.ivPlay).getVisibility() == View.VISIBLE);
        // Paused, not stopped.
        assertEquals(PlayingStatus.PAUSED_RECORD, device.getChannelList().get(selectedChannel(device)).getPlayingStatus());
        // Apart again, so this tap is not taken with the first as a double tap.
        Thread.sleep(300);
        tap(video);
        AppTestHelper.waitFor(() -> view(R.id.ivPlay).getVisibility() == View.INVISIBLE);
        assertEquals(PlayingStatus.PLAYING_RECORD, device.getChannelList().get(selectedChannel(device)).getPlayingStatus());
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Up 50 ms after down at the same point: a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void theTimelineFollowsTheTimePlayed() throws Exception {
        playSafire();
        assertTheTimelineMoves();
    }

    /** The timeline and its date label move on by two seconds of play. */
    private void assertTheTimelineMoves() {
        long start = timeline().getCurrentDate().toGreg().getTimeInMillis();
        String label = text(R.id.tv_current_date);
        AppTestHelper.waitFor(() -> timeline().getCurrentDate().toGreg().getTimeInMillis() - start >= 2000);
        assertNotEquals(label, text(R.id.tv_current_date));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the timeline measures its hour labels to scale itself
    public void draggingTheTimelinePlaysFromTheTimeChosenAfterRelease() throws Exception {
        Device device = playSafire();
        CalendarView timeline = timeline();
        long now = SystemClock.uptimeMillis();
        // A 40-pixel drag to the left moves the time on.
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 800, 10, 0));
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 760, 10, 0));
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 760, 10, 0));
        RecordDate chosen = timeline.getCurrentDate().clone();
        assertTrue("the drag moved the time on", chosen.toString().compareTo("08:16") > 0);
        assertEquals(chosen.toString(), text(R.id.tv_current_date));
        // Cleared, so only the play started by this drag can match.
        ShadowLog.clear();
        AppTestHelper.waitFor(() -> log("PlaybackViewFragment").contains("OnplayRecord success"));
        Record record = timeline.getCurrentRecord();
        // The record plays from the chosen time: its position in seconds is the offset from the
        // record's start, within a second.
        assertEquals(chosen.toGreg().getTimeInMillis() - record.getStartDate().toGreg().getTimeInMillis(),
                record.getPos() * 1000L, 1000);
        assertEquals(PlayingStatus.PLAYING_RECORD, device.getPlayingStatus());
    }

    @Test
    public void anotherChannelSearchesAgain() throws Exception {
        Device device = playSafire();
        PageButton second = pageButton(1);
        second.performClick();
        AppTestHelper.waitFor(() -> timeline().getRecords().size() == 1); // 10:00-11:00
        // Page 1 of the pager is the channel right after the zero channels.
        assertEquals(device.getNumberOfZeroChannels() + 1, selectedChannel(device));
        assertTrue(text(R.id.tv_device_info).endsWith(device.getChannelList().get(selectedChannel(device)).getChannelName()));
    }

    private PageButton pageButton(int index) {
        ViewGroup indicator = view(R.id.horizontal_pager);
        java.util.List<PageButton> buttons = new java.util.ArrayList<>();
        collect(indicator, buttons);
        return buttons.get(index);
    }

    private static void collect(View view, java.util.List<PageButton> out) {
        // Depth first, so the buttons come in layout order.
        if (view instanceof PageButton) out.add((PageButton) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void aDateWithoutRecordingsSaysSoAndTheCalendarButtonPicksAnother() throws Exception {
        PlaybackRun.pinClock(9, 15);
        mRun = PlaybackRun.connect(new SafireDevice("Safire", "127.0.0.1", "", 8000, 0, "admin", "safire123", 0));
        mRun.activity.getTabLayout().getTabAt(2).select();
        PlaybackRun.idle();
        view(R.id.btn_select_date).performClick();
        // December 10 has no records.
        mRun.choose(2026, 11, 10);
        Device device = DeviceManager.getInstance().getCurrentDevice();
        String none = RuntimeEnvironment.getApplication().getString(R.string.no_records_found);
        AppTestHelper.waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        // The failed search leaves the refresh button on the tile.
        assertEquals(View.VISIBLE, channelView(device).findViewById(R.id.ibRefresh).getVisibility());

        view(R.id.ibCalendar).performClick();
        mRun.choose(2026, 11, 1);
        waitForPlay();
        assertEquals(2, timeline().getRecords().size());

        view(R.id.ibCalendar).performClick(); // each search starts empty: the same date, then one without records
        mRun.choose(2026, 11, 1);
        waitForPlay();
        assertEquals(2, timeline().getRecords().size());
        // Reset, so the toast awaited next is new and not the one of the first empty date.
        ShadowToast.reset();
        view(R.id.ibCalendar).performClick();
        mRun.choose(2026, 11, 10);
        AppTestHelper.waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theAudioButtonTurnsTheSoundOffAndOn() throws Exception {
        waitForFrames(playSafire());
        ImageButton audio = view(R.id.ibChannelAudio);
        // Compared by the drawable resource each icon was made from.
        assertEquals(R.drawable.white_audio_on, shadowOf(audio.getDrawable()).getCreatedFromResId()); // plays with sound
        audio.performClick();
        assertEquals(R.drawable.white_audio_off, shadowOf(audio.getDrawable()).getCreatedFromResId());
        // Cleared, so the log checks below see only these clicks.
        ShadowLog.clear();
        audio.performClick();
        assertEquals(R.drawable.white_audio_on, shadowOf(audio.getDrawable()).getCreatedFromResId());
        assertTrue(log("PlayM4").contains("Sound on port"));
        audio.performClick();
        assertEquals(R.drawable.white_audio_off, shadowOf(audio.getDrawable()).getCreatedFromResId());
        assertTrue(log("PlayM4").contains("Sound off"));
    }

    private static String log(String tag) {
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) s.append(item.msg).append('\n');
        return s.toString();
    }

    @Test
    public void theSnapshotIsSavedAsAJpegAndOpens() throws Exception {
        // Granted up front, so the click saves at once without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        waitForFrames(playSafire());
        new File(MainActivity.SCREENSHOT_BASE_PATH).mkdirs(); // a phone has its Pictures folder
        view(R.id.ibSnap).performClick();
        PlaybackRun.idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.capture_saved), ShadowToast.getTextOfLatestToast());
        File[] shots = new File(MainActivity.SCREENSHOT_PATH).listFiles();
        assertEquals(1, shots.length);
        try (InputStream in = new FileInputStream(shots[0])) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        view(R.id.btnOpenSnap).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/*", open.getType());
        assertEquals(shots[0].getName(), open.getData().getLastPathSegment());
    }

    @Test
    public void theRefreshButtonPlaysTheRecordAgain() throws Exception {
        Device device = playSafire();
        device.stopPlayback(device.getChannelList().get(selectedChannel(device))); // the stream dropped
        AppTestHelper.waitFor(() -> device.getPlayingStatus() != PlayingStatus.PLAYING_RECORD);
        channelView(device).findViewById(R.id.ibRefresh).performClick();
        waitForPlay();
        waitForFrames(device);
    }

    @Test
    public void turningThePhoneShowsTheRecordFullScreen() throws Exception {
        playSafire();
        android.app.Activity activity = mRun.rotate();
        View full = activity.findViewById(R.id.rlFullScreen);
        AppTestHelper.waitFor(() -> full.getVisibility() == View.VISIBLE);
        Device device = DeviceManager.getInstance().getCurrentDevice();
        AppTestHelper.waitFor(() -> device.getPlayingStatus() == PlayingStatus.PLAYING_RECORD);
        // The full-screen PTZ button is there in playback but invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ibPTZFull).getVisibility());
    }

    /** Turned to full screen, the full-screen timeline and its label follow the time played. */
    @Test
    public void fullScreenTheTimelineAndItsLabelFollowTheTimePlayed() throws Exception {
        playSafire();
        android.app.Activity activity = mRun.rotate();
        mRun.controller.visible();
        mRun.layout(); // the full-screen pager shows the channel's view
        Device device = DeviceManager.getInstance().getCurrentDevice();
        AppTestHelper.waitFor(() -> device.getPlayingStatus() == PlayingStatus.PLAYING_RECORD);
        CalendarView full = activity.findViewById(R.id.calendarFullView);
        long start = full.getCurrentDate().toGreg().getTimeInMillis();
        AppTestHelper.waitFor(() -> full.getCurrentDate().toGreg().getTimeInMillis() - start >= 2000);
        assertEquals(full.getCurrentDate().toString(), ((TextView) activity.findViewById(R.id.tvTimeFull)).getText().toString());
    }

    /** The timer that moves the timeline stops with the playback when the screen pauses or the tab is left. */
    @Test
    public void theTimerStopsWhenPausedOrHidden() throws Exception {
        playSafire();
        // While it plays, the timer's task waits in the main queue.
        assertTrue(playbackTaskQueued());
        mRun.controller.pause();
        assertFalse("paused", playbackTaskQueued());
        mRun.controller.resume();
        assertTrue("resumed", playbackTaskQueued());
        // Selecting tab 1, the Devices tab, hides the Recordings tab.
        mRun.activity.getTabLayout().getTabAt(1).select();
        mRun.layout();
        assertFalse("hidden", playbackTaskQueued());
    }

    /** Whether a task of the Recordings tab waits in the main thread's queue. */
    private static boolean playbackTaskQueued() {
        StringBuilder queue = new StringBuilder();
        android.os.Looper.getMainLooper().dump(line -> queue.append(line).append('\n'), "");
        // Tasks of the fragment's inner classes show in the dump under its class name followed by
        // $.
        return queue.toString().contains(PlaybackViewFragment.class.getName() + "$");
    }
}
