package com.fendavex.devicelib.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.fendavex.devicelib.callbacks.LoginCallback;
import com.mm.android.dhproxy.client.ShadowDHProxyClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import simulated.DahuaP2PLookupService;
import simulated.SimulatedDevices;

/** X-Security devices added by P2P serial number (DahuaP2P, the proxy stand-in and the look-up web service stand-in). */
@RunWith(RobolectricTestRunner.class)
public class XSecurityP2PTest {

    /**
     * Shared by every test; the tests rely on this device's serial being known to the look-up
     * service and on "9Z9Z9Z9Z9Z" matching no device.
     */
    private static SimulatedDevices.Device sDevice;

    @BeforeClass
    public static void startLookupService() throws Exception {
        DahuaP2PLookupService.start(0);
        sDevice = SimulatedDevices.findBy("dahua", "serial", "4C05E8BPAZ12345");
    }

    /** {success, error code} of simpleLogin by serial number, once its login thread has released the P2P port. */
    private static int[] simpleLogin(String serial, String password) throws InterruptedException {
        // -100 marks a slot the callback never wrote, so a result it never set does not pass as a
        // real value.
        final int[] result = {-100, -100};
        final CountDownLatch done = new CountDownLatch(1);
        new XSecurityDevice().simpleLogin(serial, -1, sDevice.user(), password, new LoginCallback() {
            @Override
            public void onLoginCompleted(Device device, boolean success, int brand, int code) {
                result[0] = success ? 1 : 0;
                result[1] = code;
                done.countDown();
            }
        });
        // The login runs on its own thread, so only the latch shows the callback has run.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // The callback can come before the login thread closes its P2P port, so this waits up to
        // 50 × 100 ms = 5 s for the shadow to list no open port; otherwise the next login or test
        // would start with a port still held.
        for (int i = 0; i < 50 && !ShadowDHProxyClient.openPorts().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(ShadowDHProxyClient.openPorts().isEmpty());
        return result;
    }

    @Test
    public void simpleLoginBySerialChecksThePassword() throws Exception {
        assertEquals(1, simpleLogin(sDevice.serial(), sDevice.password())[0]);
        int[] wrong = simpleLogin(sDevice.serial(), sDevice.password() + "x");
        assertEquals(0, wrong[0]);
        assertEquals(LoginCallback.ERROR_CODE_PASSWORD, wrong[1]);
    }

    @Test
    public void unknownSerialIsAConnectionError() throws Exception {
        // An unknown serial fails as a connection error, not a password or user error.
        int[] result = simpleLogin("9Z9Z9Z9Z9Z", sDevice.password());
        assertEquals(0, result[0]);
        assertEquals(LoginCallback.ERROR_CODE_CONNECTION, result[1]);
    }

    @Test
    public void failedPortLookUpEndsTheLoginWithoutAskingTheProxy() throws Exception {
        // Kept so the finally block can put the setting back for the other tests.
        String lookup = System.getProperty(DahuaP2PLookupService.LOOKUP_SETTING);
        System.setProperty(DahuaP2PLookupService.LOOKUP_SETTING, "127.0.0.1:1"); // the look-up service is down
        try {
            long start = System.currentTimeMillis();
            assertEquals(LoginCallback.ERROR_CODE_CONNECTION, simpleLogin(sDevice.serial(), sDevice.password())[1]);
            assertTrue(System.currentTimeMillis() - start < 2000); // no port, so no relay tries of 1 s each
        } finally {
            System.setProperty(DahuaP2PLookupService.LOOKUP_SETTING, lookup);
        }
    }

    @Test
    public void connectBySerialThenDisconnectReleasesThePort() throws Exception {
        XSecurityDevice device = new XSecurityDevice("P2P", sDevice.serial(), sDevice.user(), sDevice.password());
        // The reported count adds the zero channels to the normal ones.
        assertEquals(sDevice.channels() + sDevice.zeroChannels(), connect(device));
        assertTrue(device.isDeviceLoggedIn());
        // The proxy shadow holds the device's port open for as long as the login lasts.
        assertTrue(ShadowDHProxyClient.openPorts().contains(sDevice.port()));

        assertTrue(device.disconnect());
        assertFalse(device.isDeviceLoggedIn());
        assertTrue(ShadowDHProxyClient.openPorts().isEmpty());
    }

    @Test
    public void connectWithNoRelayToTheDeviceFails() throws Exception {
        XSecurityDevice device = new XSecurityDevice("P2P", "9Z9Z9Z9Z9Z", "9Z9Z9Z9Z9Z", 0, 0, sDevice.user(),
                sDevice.password(), 0);
        // The connect callback reports -1 on failure, never a channel count.
        assertEquals(-1, connect(device));
    }

    /** Connects the device and gives the channel count it reports. */
    private static int connect(XSecurityDevice device) throws InterruptedException {
        // -100 marks a count the callback never wrote.
        final int[] channels = {-100};
        final CountDownLatch done = new CountDownLatch(1);
        device.connect(count -> {
            channels[0] = count;
            done.countDown();
        }, RuntimeEnvironment.getApplication());
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return channels[0];
    }
}
