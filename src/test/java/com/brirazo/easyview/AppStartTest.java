package com.brirazo.easyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brirazo.easyview.activities.MainActivity;
import com.brirazo.easyview.activities.SplashScreenActivity;
import com.brirazo.easyview.activities.WelcomeActivity;
import com.fendavex.devicelib.utils.EZVIZBridge;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        // The first test expects a first run, so each test starts from a reset state.
        AppTestHelper.reset();
    }

    /** Launches the splash as the launcher does and returns the screen it hands on to after its 2 s. */
    private static Intent launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup();
        // Advances the paused main looper past the splash delay so its delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsWelcomeThenMainWithThreeTabs() {
        Intent next = launch();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup();
        welcome.get().findViewById(R.id.btnNextWelcome).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome.get()).getNextStartedActivity().getComponent().getClassName());
        welcome.pause();

        next = launch();//The next run goes straight to the main screen
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void tokenExpiredDialogOffersTheEzvizLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread worker = new Thread(main::showTokenExpiredListener);//Devices call it from their threads
        worker.start();
        worker.join();
        // Runs what the worker posted to the main thread, which shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.ezviz_token_expired),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Not logged in until the positive button is tapped.
        assertFalse(EZVIZBridge.isLoggedIn());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EZVIZBridge.isLoggedIn());
    }

    @Test
    public void recreatedAndClosedMainScreensLeaveNoSessionListener() throws Exception {
        // The private field is read by reflection, so renaming it breaks this test.
        Field field = CCTVApplication.class.getDeclaredField("mSessionListeners");
        field.setAccessible(true);
        // The live list is held, so the later checks see the changes.
        List<?> listeners = (List<?>) field.get(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.recreate();//As on rotation
        // Recreation destroys the old screen; exactly one listener means it removed its own.
        assertEquals(1, listeners.size());
        // A full teardown must leave no listener behind.
        main.pause().stop().destroy();
        assertTrue(listeners.isEmpty());
    }
}
