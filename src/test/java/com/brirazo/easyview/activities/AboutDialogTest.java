package com.brirazo.easyview.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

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
        // Idles first, so that a click handed on through the looper has started its activity.
        AppRun.idle();
        // Each call takes one intent off the queue, so every click must be followed by exactly one
        // read.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aboutOpensFromTheDrawerAndItsLinkAndButtonsStartTheirIntents() throws Exception {
        // The package manager reports telephony as a phone does. The dial button is then expected
        // to be visible.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        MainActivity main = AppRun.main().get();
        // Group 2 of the drawer is About.
        AppRun.drawer(main, 2);
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals(true, about.isShowing());
        for (int id : new int[] {R.id.tvUrl, R.id.btnPhone, R.id.btnPhone2})
            assertEquals(View.VISIBLE, about.findViewById(id).getVisibility());
        ((View) about.findViewById(R.id.tvUrl).getParent()).performClick();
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

        int[] social = {R.id.ibFacebook, R.id.ibTwitter, R.id.ibLinkedin, R.id.ibInstagram, R.id.ibYoutube};
        int[] urls = {R.string.facebook_url, R.string.twitter_url, R.string.linkedin_url, R.string.instagram_url,
                R.string.youtube_url};
        for (int i = 0; i < social.length; i++) {
            assertEquals(View.VISIBLE, about.findViewById(social[i]).getVisibility());
            about.findViewById(social[i]).performClick();
            Intent page = started();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("http://" + main.getString(urls[i]), page.getDataString());
        }
    }
}
