package com.brirazo.easyview.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.fendavex.devicelib.callbacks.LoginCallback;
import com.fendavex.devicelib.devices.Device;
import com.fendavex.devicelib.devices.EZVIZDevice;
import com.fendavex.devicelib.devices.SafireDevice;
import com.fendavex.devicelib.devices.UniviewDevice;
import com.fendavex.devicelib.devices.UnknownDevice;
import com.fendavex.devicelib.devices.XSecurityDevice;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.brirazo.easyview.R;
import com.brirazo.easyview.devices.DeviceManager;

import java.util.ArrayList;

/**
 * Activity where the devices are created or edited. The variable "currentMode" declares which
 * kind of data the device needs to be logged in. Then the activity shows what data is required (local address,
 * external address, username and/or password) and enables the option to log in with that device. The activity
 * also includes methods to log in the device as soon as it is added or edited. Once the login is verified, the
 * device is saved.
 *
 * <p><strong>Operation</strong></p>
 * <p>The activity begins showing the required fields based on which mode was selected and loads the
 * content if the device is being edited. The user then can input the data and save the new device or changes
 * when everything is ready. Once the new device or changes have been saved, the activity finishes.</p>
 */
public class DeviceDetailsActivity extends ActivityWithCloseDetection {

    /**
     * Values of EXTRA_DEVICE_MODE. Each one decides which fields initUI shows, which try...Login
     * method runs, and which save branch builds the device.
     */
    public static final int MODE_IP_DDNS = 0;
    public static final int MODE_SN = 1;
    public static final int MODE_CLOUD = 2;
    public static final int MODE_EZVIZ = 3;

    public static final String EXTRA_DEVICE_ID = "device_id";
    public static final String EXTRA_DEVICE_MODE = "NEW_DEVICE_MODE";
    public static final int MANAGE_DEVICES = 1234;

    private LinearLayout mLlExternal, mLlNetwork;
    private EditText mETName, mETLocalAddress, mETLocalPort, mETExternalAddress, mETExternalPort,
            mETUsername, mETPassword;
    private ImageButton mBtnAddExternalAddress, mBtnRemoveExternalAddress, mBtnUnveil;
    private TextView mTitleNetwork;
    private Device mDevice;
    private Context mContext;
    private AlertDialog mDialog;
    private long mAnimationDuration;
    private int currentMode;
    private boolean editMode, isPasswordHidden = true;
    private int loginCounter = 0, maxLoginNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_details);
        // Store the context locally
        mContext = this;
        // Set the toolbar as the action bar
        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        // Show the Up button on the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Retrieve and cache the system's default "short" animation time
        mAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // -1 marks a new device. Any other id loads the stored device and turns on edit mode.
        long deviceId = getIntent().getLongExtra(EXTRA_DEVICE_ID, -1);
        if (deviceId != -1) {
            mDevice = DeviceManager.getInstance(getApplicationContext()).getDeviceById(deviceId);
            editMode = true;
        } else {
            getSupportActionBar().setTitle(R.string.add_new_device);
            editMode = false;
        }
        currentMode = getIntent().getIntExtra(EXTRA_DEVICE_MODE, MODE_IP_DDNS);
        // Must run after editMode and mDevice are set, because the show...UI methods read mDevice
        // to fill the fields when editing.
        initUI();

        // Prefill the fields with the data passed by an external app or by EasyConnect
        if (getIntent().getStringExtra("externalAppAddress") != null) {
            // Runs after initUI, so these values replace anything edit mode loaded from the stored
            // device.
            mETLocalAddress.setText(getIntent().getStringExtra("externalAppAddress"));
            // A missing "externalAppPort" extra puts "-1" in the field. In IP/DDNS mode the port
            // check at save time rejects that, the same as an empty port.
            mETLocalPort.setText(Integer.toString(getIntent().getIntExtra("externalAppPort", -1)));
            mETUsername.setText(getIntent().getStringExtra("externalAppUsername"));
            mETPassword.setText(getIntent().getStringExtra("externalAppPassword"));
        } else if (getIntent().getStringExtra("easyConnectDeviceName") != null) {
            mETName.setText(getIntent().getStringExtra("easyConnectDeviceName"));
            mETLocalAddress.setText(getIntent().getStringExtra("easyConnectDeviceSerialNumber"));
            mETPassword.setText(getIntent().getStringExtra("easyConnectDeviceVerificationCode"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In edit mode showIPorDDNSUI has already put the stored external address in the field. A
        // non-empty field reopens the collapsed section each time the activity resumes.
        if (mETExternalAddress.getText().toString().length() > 0) {
            showExternalAddress();
        }
    }

    /**
     * Initializes the layout variables
     */
    @SuppressLint("SetTextI18n")
    private void initUI() {
        mETName = findViewById(R.id.etName);
        mETLocalAddress = findViewById(R.id.etLocalAddress);
        mETLocalPort = findViewById(R.id.etLocalPort);
        mETExternalAddress = findViewById(R.id.etExternalAddress);
        mETExternalPort = findViewById(R.id.etExternalPort);
        mETUsername = findViewById(R.id.etUsername);
        mETPassword = findViewById(R.id.etPassword);
        mBtnAddExternalAddress = findViewById(R.id.btnAddExternalAddress);
        mBtnRemoveExternalAddress = findViewById(R.id.btnRemoveExternalAddress);
        mBtnUnveil = findViewById(R.id.btn_unveil);
        mLlNetwork = findViewById(R.id.ll_network);
        mTitleNetwork = findViewById(R.id.title_network);
        mLlExternal = findViewById(R.id.llExternal);

        // A mode outside the four constants matches no case and keeps the layout's own visibility.
        switch (currentMode) {
            case MODE_IP_DDNS:
                showIPorDDNSUI();
                break;

            case MODE_SN:
                showSerialNumberUI();
                break;

            case MODE_CLOUD:
                showCloudDeviceUI();
                break;

            case MODE_EZVIZ:
                showEZVIZSerialNumberUI();
        }

        mBtnUnveil.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isPasswordHidden) {
                    mBtnUnveil.setImageResource(R.drawable.ic_veil);
                    mETPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isPasswordHidden = false;
                } else {
                    mBtnUnveil.setImageResource(R.drawable.ic_unveil);
                    mETPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isPasswordHidden = true;
                }
            }
        });
    }

    /**
     * Shows the name, serial number (with QR scanning), username and password fields, for serial number devices.
     */
    private void showSerialNumberUI() {
        mETName.setVisibility(View.VISIBLE);
        mETName.setHint(R.string.hint_name_device);
        if (editMode) {
            mETName.setText(mDevice.getName());
        }
        // In this mode the local address field holds the serial number, and the save and login
        // paths read it from there.
        mETLocalAddress.setVisibility(View.VISIBLE);
        mETLocalAddress.setHint(R.string.hint_sn);
        if (editMode) {
            mETLocalAddress.setText(mDevice.getLocalAddress());
        }
        mTitleNetwork.setText(R.string.hint_sn);
        mETLocalPort.setVisibility(View.GONE);
        // The add-external button is reused as the QR scan trigger. The scan result comes back
        // through onActivityResult.
        mBtnAddExternalAddress.setVisibility(View.VISIBLE);
        mBtnAddExternalAddress.setImageResource(R.drawable.qr_code);
        mBtnAddExternalAddress.setContentDescription(getString(R.string.action_scan_qr_code));
        mETUsername.setVisibility(View.VISIBLE);
        mETUsername.setHint(R.string.hint_username);
        if (editMode) {
            mETUsername.setText(mDevice.getUsername());
        }
        mETPassword.setVisibility(View.VISIBLE);
        mETPassword.setHint(R.string.hint_password);
        mBtnUnveil.setVisibility(View.VISIBLE);
        mBtnAddExternalAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                (new IntentIntegrator(DeviceDetailsActivity.this)).initiateScan();
            }
        });
    }

    /**
     * Shows the name, serial number (with QR scanning) and verification code fields, for EZVIZ devices.
     */
    private void showEZVIZSerialNumberUI() {
        mETName.setVisibility(View.VISIBLE);
        mETName.setHint(R.string.hint_name_device);
        if (editMode) {
            mETName.setText(mDevice.getName());
        }
        mETLocalAddress.setVisibility(View.VISIBLE);
        mETLocalAddress.setHint(R.string.hint_sn);
        if (editMode) {
            mETLocalAddress.setText(mDevice.getLocalAddress());
        }
        mTitleNetwork.setText(R.string.hint_sn);
        mETLocalPort.setVisibility(View.GONE);
        mBtnAddExternalAddress.setVisibility(View.VISIBLE);
        mBtnAddExternalAddress.setImageResource(R.drawable.qr_code);
        mBtnAddExternalAddress.setContentDescription(getString(R.string.action_scan_qr_code));
        // No username in this mode. The password field carries the verification code, and the
        // username check in showLoginProgressDialog skips MODE_EZVIZ.
        mETUsername.setVisibility(View.GONE);
        mETPassword.setVisibility(View.VISIBLE);
        mETPassword.setHint(R.string.hint_password_ezviz);
        mBtnAddExternalAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                (new IntentIntegrator(DeviceDetailsActivity.this)).initiateScan();
            }
        });
    }

    /**
     * Shows only the name, username and password fields, for cloud devices.
     */
    private void showCloudDeviceUI() {
        mETName.setVisibility(View.VISIBLE);
        mETName.setHint(R.string.hint_name_cloud);
        if (editMode) {
            mETName.setText(mDevice.getName());
        }
        // Cloud devices have no address or port, so the whole network section is hidden. The
        // username field holds the account email.
        mLlNetwork.setVisibility(View.GONE);
        mTitleNetwork.setVisibility(View.GONE);
        mETUsername.setVisibility(View.VISIBLE);
        mETUsername.setHint(R.string.hint_email_cloud);
        if (editMode) {
            mETUsername.setText(mDevice.getUsername());
        }
        mETPassword.setVisibility(View.VISIBLE);
        mETPassword.setHint(R.string.hint_password_cloud);
    }

    /**
     * Shows the IP and DDNS fields, for IP devices.
     */
    private void showIPorDDNSUI() {
        mETName.setVisibility(View.VISIBLE);
        mETName.setHint(R.string.hint_name_device);
        if (editMode) {
            mETName.setText(mDevice.getName());
        }
        mETLocalAddress.setVisibility(View.VISIBLE);
        mETLocalAddress.setHint(R.string.hint_local_address);
        if (editMode) {
            mETLocalAddress.setText(mDevice.getLocalAddress());
        }
        mETLocalPort.setVisibility(View.VISIBLE);
        mETLocalPort.setInputType(InputType.TYPE_CLASS_NUMBER);
        mETLocalPort.setHint(R.string.device_details_port);
        if (editMode) {
            mETLocalPort.setText(Integer.toString(mDevice.getLocalPort()));
            // Filling the external address here is what lets onResume find it non-empty and open
            // the section.
            mETExternalAddress.setText(mDevice.getExternalAddress());
            mETExternalPort.setText(Integer.toString(mDevice.getExternalPort()));
        }
        mBtnAddExternalAddress.setVisibility(View.VISIBLE);
        mBtnAddExternalAddress.setImageResource(R.drawable.ic_action_new_light);
        mBtnAddExternalAddress.setContentDescription(getString(R.string.action_add));
        mETUsername.setVisibility(View.VISIBLE);
        mETUsername.setHint(R.string.hint_username);
        if (editMode) {
            mETUsername.setText(mDevice.getUsername());
        }
        mETPassword.setVisibility(View.VISIBLE);
        mETPassword.setHint(R.string.hint_password);
        mBtnUnveil.setVisibility(View.VISIBLE);
        mBtnAddExternalAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showExternalAddress();
            }
        });
        mBtnRemoveExternalAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideExternalAddress();
            }
        });
    }

    /**
     * Makes the extra fields of the external address go disappear, emptied so the login and the save leave them out.
     */
    private void hideExternalAddress() {
        // Clearing the text makes login and save treat the external address as absent. An empty
        // address means only local attempts, and an empty port is stored as -1.
        mETExternalAddress.setText("");
        mETExternalPort.setText("");
        final LayoutParams lp = mLlExternal.getLayoutParams();
        lp.height = 0;
        mLlExternal.setVisibility(View.VISIBLE);
        mLlExternal.setLayoutParams(lp);
        // Shrinks from one item height to zero. At the end the section becomes GONE so it takes no
        // space.
        ValueAnimator animation = ValueAnimator.ofInt(getResources()
                .getDimensionPixelSize(R.dimen.default_item_height), 0)
                .setDuration(mAnimationDuration);
        // The add button fades back in and is enabled as soon as the fade starts, undoing what
        // showExternalAddress did.
        mBtnAddExternalAddress.animate().alpha(1).setDuration(mAnimationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mBtnAddExternalAddress.setVisibility(View.VISIBLE);
                        mBtnAddExternalAddress.setEnabled(true);
                    }
                });
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.height = (Integer) animation.getAnimatedValue();
                mLlExternal.setLayoutParams(lp);
            }
        });
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                DeviceDetailsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLlExternal.setVisibility(View.GONE);
                    }
                });
            }
        });
        animation.start();
    }

    /**
     * Makes the external address fields "appear" (animated).
     */
    private void showExternalAddress() {
        // The section starts at zero height and grows to one item height.
        final LayoutParams lp = mLlExternal.getLayoutParams();
        lp.height = 0;
        mLlExternal.setVisibility(View.VISIBLE);
        mLlExternal.setLayoutParams(lp);
        // Refills from the stored device only when the field is empty, so an address already in
        // the field is kept.
        if (editMode && mETExternalAddress.getText().toString().isEmpty()) {
            mETExternalAddress.setText(mDevice.getExternalAddress());
            mETExternalPort.setText(Integer.toString(mDevice.getExternalPort()));
        }
        ValueAnimator animation = ValueAnimator.ofInt(0, getResources()
                .getDimensionPixelSize(R.dimen.default_item_height)).setDuration(mAnimationDuration);
        // The add button fades out and is disabled at the end, so it cannot open the section again
        // while invisible.
        mBtnAddExternalAddress.animate().alpha(0).setDuration(mAnimationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        DeviceDetailsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBtnAddExternalAddress.setVisibility(View.INVISIBLE);
                                mBtnAddExternalAddress.setEnabled(false);
                            }
                        });
                    }
                });
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.height = (Integer) animation.getAnimatedValue();
                mLlExternal.setLayoutParams(lp);
            }
        });
        animation.start();
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.device_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This ID represents the Home or Up button.
                finish();
                break;
            case R.id.action_save:
                // Adding an EZVIZ device needs a stored "easyconnect" token. Without it no attempt
                // starts and the menu event is consumed.
                if (currentMode == MODE_EZVIZ) {
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    final String easyConnectToken = prefs.getString("easyconnect", null);
                    if (easyConnectToken == null) {
                        Toast.makeText(this, R.string.ezviz_token_expired, Toast.LENGTH_LONG).show();
                        return true;
                    }
                }
                // Each save starts a fresh count of answers. The callback compares this count
                // against the maxLoginNumber set by the try...Login method.
                loginCounter = 0;
                showLoginProgressDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onActivityResult
     *
     * @param requestCode Code of the request
     * @param resultCode  Code of the result
     * @param intent      Extra data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Two result sources are read. The ZXing integrator result comes first. For request code
        // 0, a "SCAN_RESULT" extra on an OK result overrides it.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        String scanned = "";
        if (scanResult != null) {
            scanned = scanResult.getContents();
        }
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                scanned = intent.getStringExtra("SCAN_RESULT");
            }
        }
        // Text containing carriage returns is read as fields. The second field goes to the address
        // and a third, if present, to the port. For example, "A\rB\rC" gives address "B" and port
        // "C", while "A\rB" leaves the port as it was. The -1 limit keeps trailing empty fields,
        // so "A\r" still has a second field and sets an empty address.
        if (scanned != null && scanned.contains("\r")) {
            String[] parts = scanned.split("\r", -1);
            mETLocalAddress.setText(parts[1]);
            if (parts.length > 2)
                mETLocalPort.setText(parts[2]);
        } else if (scanned != null && !scanned.isEmpty()) {
            mETLocalAddress.setText(scanned);
        }
    }

    // region Connection methods.

    /**
     * Saves the current device with the given brand and finishes the activity.
     */
    private void save(@NonNull final Device.Brand brand) {
        // Check if we are editing an existing device.
        if (editMode && mDevice != null) {
            // saveEditedDevice may replace mDevice when the brand changes, so the result code is
            // read from mDevice after the call.
            saveEditedDevice(brand);
            setResult(mDevice.getBrand() == Device.Brand.UNKNOWN ? MainActivity.RESULT_DEVICE_UNKNOWN : Activity.RESULT_OK, getIntent());
        } else {
            // saveNewDevice sets the result itself and replaces mDevice with the created device,
            // whose id is used below.
            saveNewDevice(brand);
        }

        if (getIntent() == null)
            return;

        // The id goes into the same Intent object that was passed to setResult.
        getIntent().putExtra(MainActivity.RESULT_DATA_ID, mDevice.getId());
        finish();
    }

    /**
     * Makes a new {@link Device} from all the fields in this activity.
     *
     * @param brand the brand verified by the log in
     */
    private void saveNewDevice(Device.Brand brand) {
        switch (currentMode) {
            case MODE_IP_DDNS: {
                String name = mETName.getText().toString();
                String localAddress = mETLocalAddress.getText().toString();
                // showLoginProgressDialog stops on a local port it cannot parse in this mode.
                // Every path that reaches save has passed that check first.
                int localPort = Integer.parseInt(mETLocalPort.getText().toString());
                String externalAddress = mETExternalAddress.getText().toString();
                // -1 stands for no external port, the same value tryIPLogin received.
                int externalPort = -1;
                try {
                    externalPort = Integer.parseInt(mETExternalPort.getText().toString());
                } catch (NumberFormatException e) {
                    // No valid external port, saved as none, as the login treated it
                }
                String username = mETUsername.getText().toString();
                String password = mETPassword.getText().toString();


                Device device;
                switch (brand) {
                    case XSECURITY:
                        device = new XSecurityDevice(name, localAddress, externalAddress, localPort, externalPort, username, password, 0);
                        break;
                    case SAFIRE:
                        device = new SafireDevice(name, localAddress, externalAddress, localPort, externalPort, username, password, 0);
                        break;
                    case UNIVIEW:
                        device = new UniviewDevice(name, localAddress, externalAddress, localPort, externalPort, username, password, 0);
                        break;
                    default:
                        device = new UnknownDevice(name, localAddress, externalAddress, localPort, externalPort, username, password, 0);
                }
                // The device returned by createDevice replaces mDevice. save later reads its id.
                mDevice = DeviceManager.getInstance(this).createDevice(device);
                setResult(mDevice.getBrand() != Device.Brand.UNKNOWN ?
                        Activity.RESULT_OK : MainActivity.RESULT_DEVICE_UNKNOWN, getIntent());
            }
            break;

            case MODE_SN: {
                String name = mETName.getText().toString();
                String localAddress = mETLocalAddress.getText().toString();
                String username = mETUsername.getText().toString();
                String password = mETPassword.getText().toString();
                // The brand argument is not used here. The device is always XSecurity, the only
                // brand trySNLogin tries, even when saving unverified as UNKNOWN.
                XSecurityDevice newDevice = new XSecurityDevice(name, localAddress, username, password);
                mDevice = DeviceManager.getInstance(this).createDevice(newDevice);
                setResult(mDevice.getBrand() != Device.Brand.UNKNOWN ? Activity.RESULT_OK : MainActivity.RESULT_DEVICE_UNKNOWN, getIntent());
            }
            break;

            case MODE_CLOUD: {
                String name = mETName.getText().toString();
                String cloudAddress = mETUsername.getText().toString();
                String password = mETPassword.getText().toString();
                // The username field is passed as the cloud address.
                UniviewDevice newDevice = new UniviewDevice(name, cloudAddress, password);
                mDevice = DeviceManager.getInstance(this).createDevice(newDevice);
                setResult(mDevice.getBrand() != Device.Brand.UNKNOWN ? Activity.RESULT_OK : MainActivity.RESULT_DEVICE_UNKNOWN, getIntent());
            }
            break;

            case MODE_EZVIZ: {
                String name = mETName.getText().toString();
                String serialNumber = mETLocalAddress.getText().toString();
                String verificationCode = mETPassword.getText().toString();
                // The password field is passed as the verification code.
                EZVIZDevice newDevice = new EZVIZDevice(name, serialNumber, verificationCode, 0);
                mDevice = DeviceManager.getInstance(this).createDevice(newDevice);
                setResult(mDevice.getBrand() != Device.Brand.UNKNOWN ? Activity.RESULT_OK : MainActivity.RESULT_DEVICE_UNKNOWN, getIntent());
            }
            break;
        }
    }

    /**
     * Edits an existing {@link Device} with all the fields in this activity.
     *
     * @param brand the brand verified by the log in
     */
    private void saveEditedDevice(@NonNull Device.Brand brand) {
        switch (currentMode) {
            case MODE_IP_DDNS:
                String name = mETName.getText().toString();
                String localAddress = mETLocalAddress.getText().toString();
                int localPort = Integer.parseInt(mETLocalPort.getText().toString());
                String externalAddress = mETExternalAddress.getText().toString();
                int externalPort = -1;
                try {
                    externalPort = Integer.parseInt(mETExternalPort.getText().toString());
                } catch (NumberFormatException e) {
                    // No valid external port, saved as none, as the login treated it
                }
                String username = mETUsername.getText().toString();
                String password = mETPassword.getText().toString();

                // Same brand: the existing object is updated in place.
                if (mDevice.getBrand() == brand) {
                    mDevice.setName(name);
                    mDevice.setLocalAddress(localAddress);
                    mDevice.setLocalPort(localPort);
                    mDevice.setExternalAddress(externalAddress);
                    mDevice.setExternalPort(externalPort);
                    mDevice.setUsername(username);
                    mDevice.setPassword(password);
                } else {
                    // If the brand isn't the same, recreate the device with the new brand.
                    Device device;
                    switch (brand) {
                        case XSECURITY:
                            device = new XSecurityDevice(name, localAddress, externalAddress, localPort, externalPort, username, password, 0);
                            break;
                        case SAFIRE:
                            device = new SafireDevice(name, localAddress, externalAddress, localPort, externalPort, username, password, 0);
                            break;
                        case UNIVIEW:
                            device = new UniviewDevice(name, localAddress, externalAddress, localPort, externalPort, username, password, 0);
                            break;
                        default:
                            device = new UnknownDevice(name, localAddress, externalAddress, localPort, externalPort, username, password, 0);
                    }
                    // The new object keeps the stored id, so updateDevice targets the existing
                    // record.
                    device.setId(mDevice.getId());
                    mDevice = device;
                }

                DeviceManager.getInstance(this).updateDevice(mDevice);
                break;

            // In the other modes the brand of an edited device never changes, and the brand
            // argument is ignored.
            case MODE_SN:
                mDevice.setName(mETName.getText().toString());
                mDevice.setLocalAddress(mETLocalAddress.getText().toString());
                mDevice.setUsername(mETUsername.getText().toString());
                mDevice.setPassword(mETPassword.getText().toString());
                DeviceManager.getInstance(this).updateDevice(mDevice);
                break;

            case MODE_CLOUD:
                mDevice.setName(mETName.getText().toString());
                mDevice.setUsername(mETUsername.getText().toString());
                mDevice.setPassword(mETPassword.getText().toString());
                DeviceManager.getInstance(this).updateDevice(mDevice);
                break;

            case MODE_EZVIZ:
                mDevice.setName(mETName.getText().toString());
                mDevice.setLocalAddress(mETLocalAddress.getText().toString());
                mDevice.setPassword(mETPassword.getText().toString());
                DeviceManager.getInstance(this).updateDevice(mDevice);
                break;
        }
    }

    /**
     * Shows a success message; accepting it saves the device with the brand detected by the login.
     */
    private void showSuccessDialog(final int brandOrdinal) {
        // The progress dialog is closed before the result appears.
        if (shouldDismissDialog(mDialog)) {
            mDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.dialog_success)
                .setPositiveButton(R.string.dialog_btn_aceptar,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // brandOrdinal indexes Device.Brand.values(), so it must be an
                                // ordinal of that enum as reported by the login callback.
                                save(Device.Brand.values()[brandOrdinal]);
                            }
                        });
        // Not cancelable: the only way out is the button, which saves.
        builder.setCancelable(false);
        // Built here but shown on the UI thread, since this runs from the login callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.create().show();
            }
        });
    }

    /**
     * Shows an error message with guidance for the possible cause of the error.
     *
     * @param brandOrdinal ordinal of the Brand that caused the error, used to decide if show the save
     *                     without verification button or not
     * @param error        code of the error to show specific codes to the user
     */
    private void showErrorDialog(final int brandOrdinal, final int error) {
        if (shouldDismissDialog(mDialog)) {
            mDialog.dismiss();
        }
        String errorMessage;
        switch (error) {
            case LoginCallback.ERROR_CODE_USERNAME:
                errorMessage = getResources().getString(R.string.error_conn_username);
                break;
            case LoginCallback.ERROR_CODE_PASSWORD:
                errorMessage = getResources().getString(R.string.error_conn_password);
                break;
            case LoginCallback.ERROR_CODE_MAX_USER_NUM:
                errorMessage = getResources().getString(R.string.error_conn_max_users);
                break;
            case LoginCallback.ERROR_CODE_LOCKED:
                errorMessage = getResources().getString(R.string.error_conn_locked);
                break;
            case LoginCallback.ERROR_CODE_BLACK_LIST:
                errorMessage = getResources().getString(R.string.error_conn_blacklist);
                break;
            case LoginCallback.ERROR_CODE_DEVICE_BUSY:
                errorMessage = getResources().getString(R.string.error_conn_busy);
                break;
            case LoginCallback.ERROR_CODE_USERNAME_PASSWORD:
                errorMessage = getResources().getString(R.string.error_conn_username_password);
                break;
            case LoginCallback.ERROR_ALREADY_ADDED_DEVICE:
                errorMessage = getResources().getString(R.string.error_already_added);
                break;
            // Any code not listed above falls back to the general connection error.
            default:
                errorMessage = getResources().getString(R.string.error_connecting);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(errorMessage)
                .setPositiveButton(R.string.dialog_btn_aceptar,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        // EZVIZ devices don't get the option to save the device without verification.
        if (brandOrdinal != Device.Brand.EZVIZ.ordinal()) {
            builder.setNegativeButton(R.string.dialog_btn_guardar,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            save(Device.Brand.UNKNOWN);
                        }
                    });
        }

        // Reset so the next save counts from zero. This dialog appears only once every expected
        // answer has arrived.
        loginCounter = 0;

        // No dialog is shown for a finishing or destroyed activity.
        if (isFinishing() || isDestroyed())
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.create().show();
            }
        });
    }

    /**
     * This is called every time that a login attempt is completed. It counts the failed login attempts
     * and shows an error message once all of them have failed, or shows a success
     * message if one of them was verified.
     */
    private final LoginCallback mLoginCallback = new LoginCallback() {
        // Counting rules. Each failure increments loginCounter, and the error dialog appears only
        // when the count reaches maxLoginNumber, which means every attempt failed. A success jumps
        // the count to maxLoginNumber + 1. After that, later failures never hit the error value
        // and later successes fail the <= test. For example, with an external address there are 6
        // attempts: 5 failures then a success shows success, and a success followed by 5 failures
        // shows nothing more. The method is synchronized so answers arriving together update the
        // counter one at a time.
        @Override
        public synchronized void onLoginCompleted(@NonNull Device device, final boolean loginResult, final int brandOrdinal, int error) {
            if (loginResult) {
                // Only the first login that succeeds is shown; the other answers are no longer counted
                if (loginCounter <= maxLoginNumber)
                    showSuccessDialog(brandOrdinal);
                loginCounter = maxLoginNumber + 1;
            } else {
                loginCounter++;
                if (loginCounter == maxLoginNumber) {
                    if (shouldDismissDialog(mDialog)) {
                        mDialog.dismiss();
                    }
                    // Only the last failing answer's brand and code reach the dialog, so earlier
                    // error codes are not shown.
                    showErrorDialog(brandOrdinal, error);
                }
            }
        }
    };

    /**
     * Shows a message on a pop-up dialog.
     *
     * @param message Message to appear on the pop-up
     */
    private void showError(@NonNull String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.error_accept),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        // Skipped while the activity is finishing.
        if (!isFinishing()) {
            alert.show();
        }
    }

    /**
     * Creates an {@link AlertDialog} with a {@link ProgressBar} while the log in attempt is done.
     */
    private void showLoginProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cancelable, so backing out of the wait is possible. The listener below then offers to
        // save without verification.
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (shouldDismissDialog(mDialog)) {
                    mDialog.dismiss();
                }
                // Cleared so later shouldDismissDialog calls see null instead of the cancelled
                // dialog.
                mDialog = null;
                AlertDialog.Builder newDialog = new AlertDialog.Builder(mContext);
                newDialog.setMessage(R.string.connection_cancelled)
                        .setNegativeButton(R.string.dialog_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(R.string.dialog_btn_guardar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Saves as UNKNOWN without any verified login.
                                save(Device.Brand.UNKNOWN);
                            }
                        });
                // The answers still to come are no longer counted
                loginCounter = maxLoginNumber + 1;
                newDialog.create().show();
            }
        });
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(0, 30, 0, 30);
        ll.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(llParam);
        ProgressBar progress = new ProgressBar(mContext);
        progress.setIndeterminate(true);
        progress.setPadding(0, 0, 50, 0);
        progress.setLayoutParams(llParam);

        TextView tv = new TextView(mContext);

        tv.setText(R.string.dialog_checking_title);

        ll.addView(progress);
        ll.addView(tv);

        builder.setView(ll);
        // The dialog is built now but shown only at the end, once an attempt has started.
        // Validation failures return before that, so the dialog is never visible at that point and
        // the dismiss checks find it not showing.
        mDialog = builder.create();
        String name = mETName.getText().toString();
        String localAddress = mETLocalAddress.getText().toString();
        String externalAddress = mETExternalAddress.getText().toString();
        // -1 means an empty field, a non-numeric field, or any mode other than IP/DDNS.
        int localPort = -1;
        try {
            localPort = !mETLocalPort.getText().toString().trim().isEmpty() && currentMode == MODE_IP_DDNS ?
                    Integer.parseInt(mETLocalPort.getText().toString()) : -1;
        } catch (NumberFormatException e) {
            // Not a valid number, treated as a missing port
        }
        int externalPort = -1;
        try {
            externalPort = !mETExternalPort.getText().toString().trim().isEmpty() && currentMode == MODE_IP_DDNS ?
                    Integer.parseInt(mETExternalPort.getText().toString()) : -1;
        } catch (NumberFormatException e) {
            // Not a valid number, treated as a missing port
        }
        String username = mETUsername.getText().toString();
        String password = mETPassword.getText().toString();

        boolean login = false;

        // Checks run in this order: name, then address (except cloud), then port (IP/DDNS only),
        // then username (except SN and EZVIZ). The first failure shows its message and no attempt
        // starts. The password is never checked.
        if (name.length() == 0) {
            if (shouldDismissDialog(mDialog)) {
                mDialog.dismiss();
            }
            showError(getResources().getString(R.string.error_name));
            return;
        }

        if (localAddress.isEmpty() && currentMode != MODE_CLOUD) {
            if (shouldDismissDialog(mDialog)) {
                mDialog.dismiss();
            }
            showError(getResources().getString(R.string.error_addresses));
            return;
        }

        if (localPort == -1 && currentMode == MODE_IP_DDNS) {
            if (shouldDismissDialog(mDialog)) {
                mDialog.dismiss();
            }
            showError(getResources().getString(R.string.error_local_port));
            return;
        }

        if (username.isEmpty() && currentMode != MODE_SN && currentMode != MODE_EZVIZ) {
            if (shouldDismissDialog(mDialog)) {
                mDialog.dismiss();
            }
            showError(getResources().getString(R.string.error_username));
            return;
        }

        // Each try method sets maxLoginNumber before starting its attempts.
        switch (currentMode) {
            case MODE_EZVIZ:
                login = tryAddToEasyConnect(name, localAddress, password);
                break;

            case MODE_CLOUD:
                login = tryCloudLogin(name, username, password);
                break;

            case MODE_SN:
                login = trySNLogin(localAddress, username, password);
                break;

            case MODE_IP_DDNS:
                login = tryIPLogin(localAddress, localPort, externalAddress, externalPort, username, password);
                break;
        }
        // Shown after the attempts start. Every try method returns true.
        if (login)
            mDialog.show();
    }

    /**
     * Tries to log in with every supported brand at once at the local address and, if one is given,
     * at the external address too, to verify if the device is working.
     *
     * @param localAddress local address (IP or DDNS)
     * @param localPort    local port
     * @param username     username of the device
     * @param password     password of the device
     * @return always true, as the login attempts have been started
     */
    private boolean tryIPLogin(@NonNull String localAddress, int localPort, String externalAddress, int externalPort,
                               String username, String password) {
        // One instance per brand. Every attempt reports to mLoginCallback, so maxLoginNumber must
        // equal the number of attempts started. Otherwise the error dialog shows too early or
        // never.
        ArrayList<Device> devices = new ArrayList<>();
        devices.add(new XSecurityDevice());
        devices.add(new SafireDevice());
        devices.add(new UniviewDevice());

        if (externalAddress == null || externalAddress.isEmpty()) {
            // Set before any login starts, so an answer arriving right away compares against the
            // final count. With the three brands this is 3 without an external address and 6 with
            // one.
            maxLoginNumber = devices.size();
        } else {
            maxLoginNumber = devices.size() * 2;
        }

        for (Device dev : devices) {
            dev.simpleLogin(localAddress, localPort, username, password, mLoginCallback);
        }

        // True only when an external address was given.
        if (maxLoginNumber > devices.size()) {
            for (Device dev : devices) {
                dev.simpleLogin(externalAddress == null ? "" : externalAddress, externalPort, username, password, mLoginCallback);
            }
        }

        return true;
    }

    /**
     * Tries to log in an XSecurity device by its serial number to verify if the device is working.
     *
     * @param serialNumber serial number of the device
     * @param username     username of the device
     * @param password     password of the device
     * @return always true, as the login attempt has been started
     */
    private boolean trySNLogin(@NonNull String serialNumber, @NonNull String username, @NonNull String password) {
        maxLoginNumber = 1;
        XSecurityDevice device = new XSecurityDevice();
        // Serial-number login takes no port, hence -1.
        device.simpleLogin(serialNumber, -1, username, password, mLoginCallback);
        return true;
    }

    /**
     * Tries to log in a Uniview cloud device to verify if the device is working.
     *
     * @param cloudAddress name of the cloud device, taken from the name field
     * @param username     username of the cloud account
     * @param password     password of the cloud account
     * @return always true, as the login attempt has been started
     */
    private boolean tryCloudLogin(@NonNull String cloudAddress, @NonNull String username, @NonNull String password) {
        maxLoginNumber = 1;
        UniviewDevice device = new UniviewDevice();
        // cloudAddress comes from the name field in showLoginProgressDialog.
        device.cloudSimpleLogin(cloudAddress, username, password, mLoginCallback);
        return true;
    }

    /**
     * Starts adding the device to the EasyConnect account. Exactly one answer is expected.
     */
    private boolean tryAddToEasyConnect(@NonNull String name, @NonNull String serialNumber, @NonNull String verificationCode) {
        maxLoginNumber = 1;
        EZVIZDevice.addDevice(name, serialNumber, verificationCode, mLoginCallback);
        return true;
    }

    //endregion

    /**
     * Checks if the dialog exists and is showing, so it can be dismissed.
     *
     * @param dialog Dialog that will be tried to dismiss
     * @return true if the dialog can be dismissed, false otherwise
     */
    private boolean shouldDismissDialog(@Nullable Dialog dialog) {
        // Null-safe, because mDialog is null after a cancel and before the first save.
        if (dialog == null) {
            return false;
        } else {
            return dialog.isShowing();
        }
    }
}
