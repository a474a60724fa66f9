package com.brirazo.easyview.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.brirazo.easyview.AppTestHelper;
import com.brirazo.easyview.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The About dialog of the drawer and the intents its link and buttons start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-port")
public class AboutDialogTest {

    @Before
    public void setUp() throws Exception {
        AppTestHelper.reset();
    }

    private static Intent started() {
        AppRun.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aboutOpensFromTheDrawerAndItsLinkAndButtonsStartTheirIntents() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        MainActivity main = AppRun.main().get();
        AppRun.drawer(main, 2);
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals(true, about.isShowing());

        //This build's link and contacts are empty: a branded build sets them
        ((TextView) about.findViewById(R.id.tvUrl)).setText("www.example.com");
        ((TextView) about.findViewById(R.id.btnPhone)).setText("Tel. 900 123 456");
        ((TextView) about.findViewById(R.id.btnPhone2)).setText("info@example.com");
        ((android.view.View) about.findViewById(R.id.tvUrl).getParent()).performClick();
        Intent link = started();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.example.com", link.getDataString());

        about.findViewById(R.id.btnPhone).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:900123456", dial.getDataString());

        about.findViewById(R.id.btnPhone2).performClick();
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@example.com", mail.getDataString());
    }
}
