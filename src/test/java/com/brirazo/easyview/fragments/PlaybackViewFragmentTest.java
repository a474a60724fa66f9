package com.brirazo.easyview.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brirazo.easyview.R;
import com.brirazo.easyview.devices.DeviceManager;
import com.brirazo.easyview.views.CalendarView;
import com.fendavex.devicelib.devices.Device;
import com.fendavex.devicelib.devices.SafireDevice;
import com.fendavex.devicelib.status.PlayingStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The jobs of the Recordings tab (PlaybackViewFragment) run from MainActivity against the stand-in devices of
 * stubs/devices.properties, whose recordings are on 2026-12-01.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-port")
public class PlaybackViewFragmentTest {
    private PlaybackRun mRun;

    @org.junit.Before
    public void log() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void tearDown() {
        if (mRun != null) mRun.close();
        PlaybackRun.restoreClock();
    }

    private static Device safire() {
        return new SafireDevice("Safire", "127.0.0.1", "", 8000, 0, "admin", "safire123", 0);
    }

    @Test
    public void safireSearchesAndPlaysTheRecordOfTheDate() {
        PlaybackRun.pinClock(9, 15); // 08:15 on the date picked: Safire's first channel records 08:00-09:30
        mRun = PlaybackRun.connect(safire());
        mRun.pickDate();
        Device device = DeviceManager.getInstance().getCurrentDevice();
        CalendarView timeline = mRun.activity.findViewById(R.id.calendarview);
        PlaybackRun.waitFor(() -> device.getPlayingStatus() == PlayingStatus.PLAYING_RECORD
                && mRun.activity.findViewById(R.id.ivPlay).getVisibility() == View.INVISIBLE, "record playing");
        assertEquals(2, timeline.getRecords().size());
    }
}
