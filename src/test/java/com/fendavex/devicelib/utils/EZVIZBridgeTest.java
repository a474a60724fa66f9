package com.fendavex.devicelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.videogo.openapi.EZGlobalSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import simulated.SimulatedDevices;

/** The EZVIZ account through EZVIZBridge, over the EZVIZ SDK stand-in and ezviz.user of stubs/devices.properties. */
@RunWith(RobolectricTestRunner.class)
public class EZVIZBridgeTest {

    @Test
    public void loginPageSignsInAndBroadcastsThenLogoutSignsOut() {
        Application app = RuntimeEnvironment.getApplication();
        EZGlobalSDK.initLib(app, null); // as the application does; the stand-in checks no key
        final AtomicInteger broadcasts = new AtomicInteger();
        // Registered before the login page opens, so the success broadcast cannot be missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter(EZVIZBridge.OAUTH_SUCCESS_ACTION));
        // The test expects no EZVIZ session at its start.
        assertFalse(EZVIZBridge.isLoggedIn());
        assertNull(EZVIZBridge.getUsername());

        EZVIZBridge.openLoginPage();
        // Robolectric runs work posted to the main looper only when it is idled, so the broadcast
        // arrives here and not later.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, broadcasts.get());
        assertTrue(EZVIZBridge.isLoggedIn());
        assertEquals(SimulatedDevices.get("ezviz.user"), EZVIZBridge.getUsername());

        EZVIZBridge.logout();
        assertFalse(EZVIZBridge.isLoggedIn());
        assertNull(EZVIZBridge.getUsername());
    }
}
