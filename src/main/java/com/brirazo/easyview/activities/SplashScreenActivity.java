package com.brirazo.easyview.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.fendavex.devicelib.callbacks.EZVIZDevicesFetchedCallback;
import com.fendavex.devicelib.devices.EZVIZDevice;
import com.brirazo.easyview.CCTVApplication;
import com.brirazo.easyview.R;
import com.brirazo.easyview.database.DeviceDataSource;
import com.brirazo.easyview.devices.DeviceManager;

import java.util.List;

/**
 * Activity for showing splash screen when the app is created
 */
public class SplashScreenActivity extends ActivityWithCloseDetection {

    //Constants
    private static final int DELAY_NEXT_ACTIVITY = 2000; // in milliseconds

    //Handler for animations
    Handler mHideHandler = new Handler();

    //Variables for a device received from an external app
    private String address;
    private int port = -1;
    private String username;
    private String password;

    //Variables for creating EZVIZDevice
    private String easyConnectDeviceName;
    private String easyConnectDeviceSerialNumber;
    private String easyConnectDeviceVerificationCode;

    /**
     * Shows next activity unless dismissal is blocked
     */
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // When blockDismiss is set, the timer does nothing and the splash stays until another
            // path calls showNextActivity.
            if (blockDismiss)//Block dismissal if needed
                return;

            showNextActivity();
        }
    };

    //Create EZVIZ device fetched listener for when app is created
    private DeviceDataSource mDataSource;
    private boolean mStop = false;
    private EZVIZDevicesFetchedCallback mDeviceListener = new EZVIZDevicesFetchedCallback() {
        @Override
        public void onDevicesFetched(@NonNull final List<EZVIZDevice> devices, int error) {
            // After onPause, or after a touch has already moved on, fetched devices are ignored
            // and not stored.
            if (mStop)//Activity closing
                return;
            SplashScreenActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the listener first makes this callback handle at most one fetch.
                    synchronized (mDataSource) {//Add devices
                        ((CCTVApplication) getApplication()).setDevicesListener(null);
                        mDataSource.open();
                        for(final EZVIZDevice ezvizDevice : devices){
                            mDataSource.createDevice(ezvizDevice);
                        }
                        mDataSource.close();
                        // Posted through the same handler as the timer; showNextActivity removes
                        // the pending timer, so the next activity is started only once from these
                        // two paths.
                        mHideHandler.post(
                                new Runnable() {//Show next activity
                                    @Override
                                    public void run() {
                                        showNextActivity();
                                    }
                                }
                        );
                    }
                }
            });
        }
    };

    /**
     * Inherited method from AppCompatActivity, called when the activity is first created.
     * Create activity from activity_splash_screen.xml
     *
     * @param savedInstanceState Activity data if it was destroyed for lack of resources
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        mDataSource = new DeviceDataSource(this);//Create datasource

        //Get data for creating devices if exist
        address = getIntent().getStringExtra("deviceAddress");
        // -1 marks a missing port; showNextActivity forwards the external-app device only when the
        // port and all three strings are present.
        port = getIntent().getIntExtra("devicePort", -1);
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        easyConnectDeviceName = getIntent().getStringExtra("easyConnectDeviceName");
        easyConnectDeviceSerialNumber = getIntent().getStringExtra("easyConnectDeviceSerialNumber");
        easyConnectDeviceVerificationCode = getIntent().getStringExtra("easyConnectDeviceVerificationCode");
    }

    /**
     * Inherited method from AppCompatActivity, called when the activity suspended.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stops both the pending timer and the fetch callback from acting while the activity is
        // not visible.
        mStop = true;
        mHideHandler.removeCallbacks(mHideRunnable);//Delete task for hide activity
    }

    /**
     * Opens the main activity, passing on any received device data
     */
    private void showNextActivity() {
        // showNextActivity can be reached from the timer, a touch or the fetch callback; the timer
        // is removed so it does not run again.
        mHideHandler.removeCallbacks(mHideRunnable);//Delete task for hide activity
        //Welcome slides first while the user has not seen the current ones
        boolean showWelcome = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this)
                .getInt(WelcomeActivity.KEY_LAST_SHOWN, 0) < WelcomeActivity.WELCOME_VERSION;
        Intent intent = new Intent(this, showWelcome ? WelcomeActivity.class : MainActivity.class);
        // External-app data has priority; the EZVIZ data is forwarded only when no complete
        // external-app set is present.
        if(address != null && port != -1 && username != null && password != null) {
            intent.putExtra("externalAppAddress", address);
            intent.putExtra("externalAppPort", port);
            intent.putExtra("externalAppUsername", username);
            intent.putExtra("externalAppPassword", password);
        }
        else if(easyConnectDeviceName != null && easyConnectDeviceSerialNumber != null && easyConnectDeviceVerificationCode != null){
            intent.putExtra("easyConnectDeviceName", easyConnectDeviceName);
            intent.putExtra("easyConnectDeviceSerialNumber", easyConnectDeviceSerialNumber);
            intent.putExtra("easyConnectDeviceVerificationCode", easyConnectDeviceVerificationCode);
        }
        startActivity(intent);
        ((CCTVApplication) getApplication()).setDevicesListener(null);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * Delay for hiding splash screen
     */
    private void delayedShow() {
        mHideHandler.removeCallbacks(mHideRunnable);//Remove any existing hide callbacks
        mHideHandler.postDelayed(mHideRunnable, DELAY_NEXT_ACTIVITY);
    }

    /**
     * Fetch devices and set listener handler
     */
    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the fetch callback that onPause disabled.
        mStop = false;

        //Fetch devices
        DeviceManager.getInstance(this).fetchDevices();

        //Start hide handle
        View mContentView = findViewById(R.id.splash_screen);
        // The listener is set after fetchDevices is called.
        initEzviz();

        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showNextActivity();//Show next activity
                mStop = true;
                return false;
            }
        });

        // If the fetch does not finish within two seconds, the timer moves on without it.
        delayedShow();
    }

    /**
     * Set listener for fetched EZVIZ devices
     */
    public void initEzviz() {
        ((CCTVApplication) getApplication()).setDevicesListener(mDeviceListener);
    }
}
