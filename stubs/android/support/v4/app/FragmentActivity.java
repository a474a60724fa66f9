/*
 * Stand-in for the support library's android.support.v4.app.FragmentActivity, which zxing-android-embedded 3.6.0
 * (IntentIntegrator, the QR scan of DeviceDetailsActivity) names in its code: an Android build rewrites that name to
 * androidx (Jetifier); this build does not, so the class must be there for IntentIntegrator to load. Nothing uses it.
 */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
