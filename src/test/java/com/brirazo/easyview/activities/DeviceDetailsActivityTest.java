package com.brirazo.easyview.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.brirazo.easyview.AppTestHelper;
import com.brirazo.easyview.R;
import com.brirazo.easyview.database.DeviceDataSource;
import com.brirazo.easyview.devices.DeviceManager;
import com.fendavex.devicelib.devices.Device;
import com.fendavex.devicelib.devices.SafireDevice;
import com.fendavex.devicelib.devices.UnknownDevice;
import com.fendavex.devicelib.utils.EZVIZBridge;
import com.videogo.openapi.EZGlobalSDK;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;

import simulated.DahuaP2PLookupService;
import simulated.SimulatedDevices;

/**
 * Adding and editing a device as a user does: the FAB or the "+" action of the main screen, the add-method dialog,
 * the form of DeviceDetailsActivity in each mode, Save, the login check against the stand-in devices of
 * stubs/devices.properties and the devices list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-port")
public class DeviceDetailsActivityTest {

    private MainActivity mMain;

    @BeforeClass
    public static void startLookupService() throws Exception {
        // One lookup service for all tests of the class.
        DahuaP2PLookupService.start(0);
    }

    @Before
    public void startMain() throws Exception {
        // Reset comes before the main screen is built, so the screen gets fresh singletons.
        AppTestHelper.reset();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void addByIpTriesEachBrandAndSavesTheOneThatAnswersOnce() throws Exception {
        DeviceDetailsActivity form = openForm(DeviceDetailsActivity.MODE_IP_DDNS);
        form.findViewById(R.id.btnAddExternalAddress).performClick();
        fill(form, "Gate", "127.0.0.1", "8000", "admin", "safire123");
        type(form, R.id.etExternalAddress, "localhost");
        type(form, R.id.etExternalPort, "8000");
        AlertDialog success = save(form, R.string.dialog_success);
        // Both addresses log in: one success dialog, one device saved
        long end = System.currentTimeMillis() + 1000;
        // Waits a whole second of wall time, so a second success dialog from the other address
        // would have shown before the count.
        AppTestHelper.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, count(R.string.dialog_success));
        // Closing the success dialog finishes the form with its result.
        click(success, DialogInterface.BUTTON_POSITIVE);
        Device saved = backInList(form, Activity.RESULT_OK, "Gate");
        assertEquals(Device.Brand.SAFIRE, saved.getBrand());
        assertEquals("localhost", saved.getExternalAddress());
        assertEquals(8000, saved.getExternalPort());
        assertEquals(1, rows().size());
    }

    @Test
    public void addBySerialScansTheQrCodeAndLogsInByP2P() throws Exception {
        DeviceDetailsActivity form = openForm(DeviceDetailsActivity.MODE_SN);
        form.findViewById(R.id.btnAddExternalAddress).performClick();
        Intent scan = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The scanner's answer is handed back in SCAN_RESULT, as the scanner returns it.
        shadowOf(form).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4C05E8BPAZ12345"));
        assertEquals("4C05E8BPAZ12345", text(form, R.id.etLocalAddress));
        type(form, R.id.etName, "Lobby");
        type(form, R.id.etUsername, "admin");
        type(form, R.id.etPassword, "xsec123");
        click(save(form, R.string.dialog_success), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Device.Brand.XSECURITY, backInList(form, Activity.RESULT_OK, "Lobby").getBrand());
    }

    @Test
    public void addCloudDeviceLogsInToTheUniviewCloud() throws Exception {
        DeviceDetailsActivity form = openForm(DeviceDetailsActivity.MODE_CLOUD);
        type(form, R.id.etName, "ShopNVR");
        type(form, R.id.etUsername, "unvuser");
        type(form, R.id.etPassword, "unvcloud1");
        click(save(form, R.string.dialog_success), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Device.Brand.UNIVIEW, backInList(form, Activity.RESULT_OK, "ShopNVR").getBrand());
    }

    @Test
    public void addEzvizDeviceFromThePlusActionAddsItToTheAccount() throws Exception {
        EZVIZBridge.openLoginPage(); // signs in the stand-in's account; the app stores its user name
        // The add-method dialog is expected to list four methods once this user name is stored.
        AppTestHelper.waitFor(() -> androidx.preference.PreferenceManager.getDefaultSharedPreferences(mMain)
                .getString("easyconnect", null) != null);
        shadowOf(mMain).clickMenuItem(R.id.action_add);
        AlertDialog methods = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, ((RadioGroup) methods.findViewById(R.id.radio_group)).getChildCount());
        DeviceDetailsActivity form = chooseMethod(DeviceDetailsActivity.MODE_EZVIZ);
        type(form, R.id.etName, "Garage");
        type(form, R.id.etLocalAddress, "E87654321");
        type(form, R.id.etPassword, "QWERTY");
        click(save(form, R.string.dialog_success), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Device.Brand.EZVIZ, backInList(form, Activity.RESULT_OK, "Garage").getBrand());
        // The device must also be in the SDK's account, not only in the app's list.
        assertEquals("E87654321", EZGlobalSDK.getInstance().getDeviceInfo("E87654321").getDeviceSerial());
    }

    @Test
    public void saveChecksTheFieldsInOrder() {
        DeviceDetailsActivity form = openForm(DeviceDetailsActivity.MODE_IP_DDNS);
        // Each Save reports only the first check that fails, so each field typed moves on to the
        // next error.
        assertError(form, R.string.error_name);
        type(form, R.id.etName, "Gate");
        assertError(form, R.string.error_addresses);
        type(form, R.id.etLocalAddress, "127.0.0.1");
        // 99999999999 is above Integer.MAX_VALUE (2147483647). It must give the port error, not
        // overflow into a valid port.
        type(form, R.id.etLocalPort, "99999999999");
        assertError(form, R.string.error_local_port);
        type(form, R.id.etLocalPort, "8000");
        assertError(form, R.string.error_username);
        // A failed check never saves a row.
        assertEquals(0, rows().size());
    }

    @Test
    public void saveAnywayKeepsAnUnknownDeviceThatFindsItsBrandWhenConnected() throws Exception {
        // Kept for the finally block. A null means the property was unset; setProperty with a null
        // value would throw, so that case clears it instead.
        String file = System.getProperty("easyview.devices");
        try {
            // With the Safire device off line, the login check fails.
            offline("safire");
            DeviceDetailsActivity form = openForm(DeviceDetailsActivity.MODE_IP_DDNS);
            fill(form, "Gate", "127.0.0.1", "8000", "admin", "safire123");
            form.findViewById(R.id.btnAddExternalAddress).performClick();
            type(form, R.id.etExternalAddress, "127.0.0.1");
            type(form, R.id.etExternalPort, "99999999999");
            // The negative button saves anyway. The form then finishes with result code 69, not
            // RESULT_OK.
            click(save(form, R.string.error_connecting), DialogInterface.BUTTON_NEGATIVE);
            Device saved = backInList(form, 69, "Gate");
            assertTrue(saved instanceof UnknownDevice);
        } finally {
            if (file == null) System.clearProperty("easyview.devices");
            else System.setProperty("easyview.devices", file);
            // Reloaded even when an assertion fails, so later tests see every simulated device
            // again.
            SimulatedDevices.reload();
        }
        // The device is back on line: a click on its row connects it
        ListView list = mMain.findViewById(R.id.lvManagementDevices);
        list.getAdapter().getView(0, null, list).performClick();
        AppTestHelper.waitFor(() -> DeviceManager.getInstance(mMain).getCurrentDevice() != null);
        assertEquals(Device.Brand.SAFIRE, DeviceManager.getInstance(mMain).getCurrentDevice().getBrand());
    }

    @Test
    public void editSavesToTheSameRowAlsoWhenTheBrandChanges() throws Exception {
        // The id of the saved row. The edit must keep it even though the device becomes a
        // SafireDevice.
        long id = AppTestHelper.save(new UnknownDevice("Gate", "127.0.0.1", "", 8000, -1,
                "admin", "wrong", 0)).getId();
        ListView list = mMain.findViewById(R.id.lvManagementDevices);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ibEditDevice).performClick();
        DeviceDetailsActivity form = form(shadowOf(mMain).getNextStartedActivityForResult().intent);
        assertEquals("Gate", text(form, R.id.etName));
        assertEquals("8000", text(form, R.id.etLocalPort));
        type(form, R.id.etName, "Front gate");
        type(form, R.id.etPassword, "safire123");
        click(save(form, R.string.dialog_success), DialogInterface.BUTTON_POSITIVE);
        Device edited = backInList(form, Activity.RESULT_OK, "Front gate");
        assertEquals(Device.Brand.SAFIRE, edited.getBrand());
        assertEquals(id, edited.getId());
        // Polled rather than read once, so the assertions below read the settled row.
        AppTestHelper.waitFor(() -> rows().size() == 1 && rows().get(0).getBrand() == Device.Brand.SAFIRE);
        assertEquals("Front gate", rows().get(0).getName());
        assertEquals(id, rows().get(0).getId());
    }

    @Test
    public void aScannedCodeWithOneCarriageReturnFillsTheSerialNumber() {
        DeviceDetailsActivity form = openForm(DeviceDetailsActivity.MODE_SN);
        form.findViewById(R.id.btnAddExternalAddress).performClick();
        Intent scan = shadowOf(form).getNextStartedActivityForResult().intent;
        // A code with a label before one carriage return: only the part after it goes into the
        // serial field.
        shadowOf(form).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "SN\r4C05E8BPAZ12345"));
        assertEquals("4C05E8BPAZ12345", text(form, R.id.etLocalAddress));
    }

    @Test
    public void editShowsTheExternalAddressAndItsRemoveButtonDropsIt() throws Exception {
        AppTestHelper.save(new SafireDevice("Gate", "127.0.0.1", "localhost", 8000, 8000, "admin", "safire123", 0));
        ListView list = mMain.findViewById(R.id.lvManagementDevices);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ibEditDevice).performClick();
        DeviceDetailsActivity form = form(shadowOf(mMain).getNextStartedActivityForResult().intent);
        assertEquals("localhost", text(form, R.id.etExternalAddress));
        form.findViewById(R.id.btnRemoveExternalAddress).performClick();
        type(form, R.id.etPassword, "safire123");
        click(save(form, R.string.dialog_success), DialogInterface.BUTTON_POSITIVE);
        // Removing the external address leaves an empty string, not null.
        assertEquals("", backInList(form, Activity.RESULT_OK, "Gate").getExternalAddress());
    }

    @Test
    public void unknownDeviceReportsEachFailedConnectOnce() {
        // By serial number: the X-Security login goes by P2P, the last to answer, with a wrong password
        AppTestHelper.save(new UnknownDevice("Lobby", "4C05E8BPAZ12345", "", -1, -1, "admin", "wrong", 0));
        ListView list = mMain.findViewById(R.id.lvManagementDevices);
        // The second click must add one toast, not two. A failure reported again for the earlier
        // attempt would double the count.
        for (int clicks = 1; clicks <= 2; clicks++) {
            list.getAdapter().getView(0, null, list).performClick();
            int toasts = clicks;
            AppTestHelper.waitFor(() -> ShadowToast.shownToastCount() >= toasts);
            // The wait accepts at least that many toasts; the exact count is checked here.
            assertEquals(toasts, ShadowToast.shownToastCount());
            assertEquals(mMain.getString(R.string.error_conn_password), ShadowToast.getTextOfLatestToast());
        }
    }

    // region Helpers

    /** Opens the add-method dialog with the FAB of the Devices tab and starts the form of that method. */
    private DeviceDetailsActivity openForm(int mode) {
        mMain.findViewById(R.id.fab).performClick();
        return chooseMethod(mode);
    }

    /**
     * The radio buttons' ids equal the MODE constants, so check(mode) picks the method.
     */
    private DeviceDetailsActivity chooseMethod(int mode) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) dialog.findViewById(R.id.radio_group)).check(mode);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The form is started for a result, which backInList hands back to the main screen.
        return form(shadowOf(mMain).getNextStartedActivityForResult().intent);
    }

    private static DeviceDetailsActivity form(Intent intent) {
        return Robolectric.buildActivity(DeviceDetailsActivity.class, intent).setup().get();
    }

    private static void fill(Activity form, String name, String address, String port, String user, String password) {
        type(form, R.id.etName, name);
        type(form, R.id.etLocalAddress, address);
        type(form, R.id.etLocalPort, port);
        type(form, R.id.etUsername, user);
        type(form, R.id.etPassword, password);
    }

    /** Clicks the button of the dialog; the dialog hands the click on through the main looper. */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the dialog's listener, which is handed on through the looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static String text(Activity form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    /** Clicks Save and waits for the dialog with that message that ends the login check. */
    private static AlertDialog save(Activity form, int message) {
        shadowOf(form).clickMenuItem(R.id.action_save);
        String wanted = form.getString(message);
        // Polled, because the login check runs on other threads and ends with this dialog.
        AppTestHelper.waitFor(() -> count(message) > 0);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only a showing dialog counts; dismissed dialogs with the same message stay in the
            // shown list.
            if (d.isShowing() && wanted.contentEquals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                return (AlertDialog) d;
        }
        throw new AssertionError("no dialog " + wanted);
    }

    private static void assertError(Activity form, int message) {
        shadowOf(form).clickMenuItem(R.id.action_save);
        // Field errors show at once, with no wait.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(message), String.valueOf(shadowOf(dialog).getMessage()));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** The number of dialogs shown so far with that message. */
    private static int count(int message) {
        String wanted = RuntimeEnvironment.getApplication().getString(message);
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs count too, so a second success at any time shows up.
            if (d instanceof AlertDialog && wanted.contentEquals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                n++;
        }
        return n;
    }

    /** Hands the form's result to the main screen, and returns the device of that name in its devices list. */
    private Device backInList(Activity form, int resultCode, String name) {
        assertTrue(form.isFinishing());
        assertEquals(resultCode, shadowOf(form).getResultCode());
        // Robolectric does not pass results between activities, so the result goes to the main
        // screen by hand, with the form's own intent as the request.
        shadowOf(mMain).receiveResult(form.getIntent(), resultCode, shadowOf(form).getResultIntent());
        ListView list = mMain.findViewById(R.id.lvManagementDevices);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Device device = (Device) list.getAdapter().getItem(i);
            if (name.equals(device.getName())) return device;
        }
        throw new AssertionError(name + " is not in the devices list");
    }

    /** The saved devices, as the database has them. */
    private List<Device> rows() {
        DeviceDataSource dds = new DeviceDataSource(mMain);
        dds.open();
        try {
            // The source is closed even when the read throws.
            return dds.getAllDevices();
        } finally {
            dds.close();
        }
    }

    /** Takes the simulated device of that id off line, with the devices file of the stand-ins less its lines. */
    private static void offline(String id) throws Exception {
        Properties all = SimulatedDevices.properties();
        Properties rest = new Properties();
        for (String key : all.stringPropertyNames()) {
            // offline("safire") drops every key that starts with "device.safire.".
            if (!key.startsWith("device." + id + ".")) rest.setProperty(key, all.getProperty(key));
        }
        File file = File.createTempFile("devices", ".properties");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            rest.store(out, null);
        }
        // Points the simulated devices at the trimmed file; reload() makes it take effect.
        System.setProperty("easyview.devices", file.getPath());
        SimulatedDevices.reload();
    }

    // endregion
}
