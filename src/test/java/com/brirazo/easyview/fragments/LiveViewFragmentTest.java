package com.brirazo.easyview.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirazo.easyview.R;
import com.fendavex.devicelib.devices.Device;
import com.fendavex.devicelib.devices.SafireDevice;
import com.fendavex.devicelib.status.PlayingStatus;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The jobs of the Live tab, run from MainActivity against the simulated devices of stubs/devices.properties.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-port")
public class LiveViewFragmentTest {

    @Test
    public void safirePlaysAndStops() {
        LiveRun run = new LiveRun();
        Device device = run.play(new SafireDevice("Safire", "127.0.0.1", "", 8000, 0, "admin", "safire123", 0));
        assertEquals(PlayingStatus.PLAYING_LIVE, device.getChannelList().get(0).getPlayingStatus());
        assertEquals("127.0.0.1:8000", ((TextView) run.find(R.id.tvDeviceAddress)).getText().toString());
        run.activity.showList();
        LiveRun.waitFor(() -> device.getChannelList().get(0).getPlayingStatus() != PlayingStatus.PLAYING_LIVE);
    }
}
