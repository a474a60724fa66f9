package com.brirazo.easyview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brirazo.easyview.activities.SplashScreenActivity;
import com.brirazo.easyview.activities.WelcomeActivity;

import org.junit.Test;
import simulated.DahuaP2PLookupService;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric as the launcher does, with the stand-in devices of stubs/, and follows the splash
 * to the welcome slides and the main screen; prints each screen and writes a picture of the last one to
 * target/screen.png. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-port")
public class Start {

    @Test
    public void start() throws Exception {
        DahuaP2PLookupService.start(0);//The P2P look-up stand-in, on this machine
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
        // setup() creates, starts, resumes and shows the splash, as a launch would.
        Activity activity = show(Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));//The splash hands on after 2 s
        // next() reads the intent the splash started. If nothing was started, the intent is null
        // and next() fails.
        activity = show(next());
        // The splash may go straight to the main screen. When it shows the welcome slides instead,
        // one tap on Next leaves them.
        if (activity instanceof WelcomeActivity) {
            activity.findViewById(R.id.btnNextWelcome).performClick();
            activity = show(next());
        }
        // Lets the main screen's delayed posts run before it is printed and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(activity);
        View screen = activity.getWindow().getDecorView();
        // The picture is 1080 x 1920 px, whatever the dp size of the qualifiers. Measure and
        // layout must come before draw, or the views have no size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative path, resolved against the working directory. The target directory must already
        // exist, or the stream fails to open.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + file.getAbsolutePath());
    }

    /** Starts the activity that the last one started, as the system does. */
    private static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // The class comes from the intent's component name, so any screen the app starts can
            // be followed without knowing its type.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity show(Activity activity) {
        System.out.println("On screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        return activity;
    }
}
