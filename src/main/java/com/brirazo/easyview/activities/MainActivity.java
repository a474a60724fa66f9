/*
 * Runs the main screen and builds one of three layouts from the inflated views: a phone layout
 * with tabs, a portrait tablet layout with side buttons and a drawer, or a landscape tablet layout
 * with a separate device list beside a two-page pager. On phones and portrait tablets the pager
 * pages are live view (0), device management (1) and playback (2); in landscape the pager holds
 * only live view (0) and playback (1), so page numbers are remapped in several places. The static
 * CURRENT_VIEW keeps the selected page across activity recreation, and onPause, onResume and the
 * page listener save and restore it. A chosen device goes through setDevice, which makes it the
 * only active device in DeviceManager, stores it as the reconnect id, refreshes the lists and
 * passes it to the live and playback fragments. EZVIZ cloud device lists arrive through
 * mDevicesListener, and cloud session changes through a listener that onCreate registers with the
 * application and onDestroy unregisters.
 */
package com.brirazo.easyview.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fendavex.devicelib.callbacks.EZVIZDevicesFetchedCallback;
import com.fendavex.devicelib.callbacks.LoginCallback;
import com.fendavex.devicelib.devices.Device;
import com.fendavex.devicelib.devices.EZVIZDevice;
import com.fendavex.devicelib.utils.EZVIZBridge;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.brirazo.easyview.CCTVApplication;
import com.brirazo.easyview.PreferenceManager;
import com.brirazo.easyview.R;
import com.brirazo.easyview.adapters.DeviceManagementListAdapter;
import com.brirazo.easyview.adapters.MainFragmentPagerAdapter;
import com.brirazo.easyview.adapters.NavigationDrawerListAdapter;
import com.brirazo.easyview.devices.DeviceManager;
import com.brirazo.easyview.fragments.DeviceManagementFragment;
import com.brirazo.easyview.fragments.LiveViewFragment;
import com.brirazo.easyview.fragments.PlaybackViewFragment;
import com.brirazo.easyview.listeners.EasyConnectSessionChangeListener;
import com.brirazo.easyview.views.HorizontalPagerPTZ;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActivityWithCloseDetection {
    private static final String TAG = "MainActivity";

    public static final String RESULT_DATA_ID = "id";
    public static final int RESULT_DEVICE_UNKNOWN = 69;

    /**
     * Selected pager page, static so it survives recreation; -1 means not set yet. Phone and
     * portrait tablet setup turn -1 into 1, landscape setup always sets 0, onDestroy resets it to
     * 1 when finishing, and onPause can set it to 100 on a portrait tablet.
     */
    public static int CURRENT_VIEW = -1;

    /**
     * Pictures folder on external storage; onCreate appends the app folder name to build
     * SCREENSHOT_PATH.
     */
    public static String SCREENSHOT_BASE_PATH = Environment.getExternalStorageDirectory() + "/Pictures/";
    public static String SCREENSHOT_PATH = "";

    /**
     * Index of the drawer group that lists devices; it is passed to the drawer adapter and
     * expanded on every resume.
     */
    private static int DEVICES_GROUP_POSITION = 0;
    private CharSequence mTitle;

    /* Sliders */
    private DrawerLayout mDrawerLayout;
    private NavigationDrawerListAdapter mAdapter;
    private NavigationView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    /* Fragments from main ViewPage */
    public HorizontalPagerPTZ mViewPager;
    public HorizontalPagerPTZ mViewPagerChannelsFull;
    private FloatingActionButton mFa;


    /**
     * Forwards the lock flag to the main pager and, when it exists, to the full-screen channel
     * pager; only the phone setup looks that second pager up, so on tablets it stays null.
     */
    public void lockPager(boolean lock) {
        mViewPager.setIntercept(lock);

        if (mViewPagerChannelsFull != null)
            mViewPagerChannelsFull.setIntercept(lock);
    }

    private static boolean mShowDrawer = false;

    /**
     * True when the inflated layout contains the R.id.tablet view, which is how layout variants
     * pick the tablet code paths.
     */
    public boolean mIsTablet = false;
    public boolean mIsTabletLandscape = false;
    /**
     * Set just before the storage permission request and cleared in the result, so onPause treats
     * the pause caused by the permission dialog like a configuration change.
     */
    public boolean mRequestingPermission = false;

    private ExpandableListView mExpandableListView;
    private ListView mDevicesList;
    private RelativeLayout mRlFullScreen;

    private TabLayout mTabs;

    private DeviceManagementFragment mDeviceManagementFragment;

    /**
     * While true, onResume skips both auto-reconnect paths and then resets it to false, so it
     * suppresses a single resume.
     */
    private boolean mPreventreconectLastCamera = false;

    /**
     * Id of the device last chosen through setDevice, or -1 after setDevice(null).
     */
    private long mActiveDeviceId = -1;
    /**
     * mPaused and mResumed gate onPageSelected: CURRENT_VIEW is only recorded when resumed and not
     * paused. onResume restores the page while mPaused is still true, so the restore does not
     * overwrite the saved value, and pages selected during onCreate are ignored because mResumed
     * is still false.
     */
    private boolean mPaused = false;
    private boolean mResumed = false;
    /**
     * Kept so the same listener instance can be unregistered in onDestroy.
     */
    private EasyConnectSessionChangeListener mSessionListener;

    /**
     * Phone setup: drawer, main pager, full-screen pager and tabs. Tabs 0, 1 and 2 get the live,
     * devices and recordings icons in that order.
     */
    private void initUIPhone() {
        if (CURRENT_VIEW == -1)
            CURRENT_VIEW = 1;

        initLeftDrawer();

        mViewPager = (HorizontalPagerPTZ) findViewById(R.id.pager);
        mViewPagerChannelsFull = (HorizontalPagerPTZ) findViewById(R.id.vpFullScreen);
        // A limit of 2 keeps both neighbours of the current page alive, so all three pages stay
        // created whichever page is shown.
        mViewPager.setOffscreenPageLimit(2);

        // Start Tabs
        mTabs = (TabLayout) findViewById(R.id.tabs);

        // The adapter's last argument is false here and true only in the landscape tablet setup.
        mViewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), this, false));
        mViewPager.addOnPageChangeListener(mViewPagerPageListener);

        // Give the TabLayout the ViewPager
        mTabs.setupWithViewPager(mViewPager);

        // setupWithViewPager rebuilds the tabs from the adapter, so icons and custom views have to
        // be applied after that call.
        TabLayout.Tab tab1 = mTabs.getTabAt(0);
        TabLayout.Tab tab2 = mTabs.getTabAt(1);
        TabLayout.Tab tab3 = mTabs.getTabAt(2);

        if (tab1 != null)
            tab1.setIcon(R.drawable.icon_eye_white_tab);
        if (tab2 != null)
            tab2.setIcon(R.drawable.icon_device_white_tab);
        if (tab3 != null)
            tab3.setIcon(R.drawable.icon_record_white_tab);

        // Each tab gets a custom ImageView that shows its icon and carries the tab name as its
        // content description.
        ImageView imageView = new ImageView(getApplicationContext(), null);
        ImageView imageView2 = new ImageView(getApplicationContext(), null);
        ImageView imageView3 = new ImageView(getApplicationContext(), null);

        // Resources.getDrawable with a theme argument needs API 21; older versions load the
        // resource directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_white_tab,getTheme()));
            imageView2.setImageDrawable(getResources().getDrawable(R.drawable.icon_device_white_tab,getTheme()));
            imageView3.setImageDrawable(getResources().getDrawable(R.drawable.icon_record_white_tab,getTheme()));
        } else {
            imageView.setImageResource(R.drawable.icon_eye_white_tab);
            imageView2.setImageResource(R.drawable.icon_device_white_tab);
            imageView3.setImageResource(R.drawable.icon_record_white_tab);
        }

        imageView.setContentDescription(getString(R.string.tab_live));
        imageView2.setContentDescription(getString(R.string.tab_devices));
        imageView3.setContentDescription(getString(R.string.tab_recordings));

        if (tab1 != null)
            tab1.setCustomView(imageView);
        if (tab2 != null)
            tab2.setCustomView(imageView2);
        if (tab3 != null)
            tab3.setCustomView(imageView3);
    }

    /**
     * Portrait tablet setup: side buttons plus drawer and a three-page pager, but no tabs, so
     * mTabs stays null and scrollToPage never touches it on tablets.
     */
    private void initUIPortraitTablet() {
        if (CURRENT_VIEW == -1)
            CURRENT_VIEW = 1;

        initLeftButtons();
        initLeftDrawer();

        mViewPager = (HorizontalPagerPTZ) findViewById(R.id.pager);
        mViewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), this, false));
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(mViewPagerPageListener);
    }

    /**
     * Landscape tablet setup: side buttons, a separate device ListView with its own adapter, a
     * two-page pager and a floating button that opens the add-device dialog. No drawer is set up,
     * so mDrawerLayout, mAdapter and mExpandableListView stay null.
     */
    private void initUILandscapeTablet() {
        initLeftButtons();
        // Landscape always starts on live view, whatever page was saved before.
        CURRENT_VIEW = 0;
        mDevicesList = findViewById(R.id.devices_list);
        DeviceManagementListAdapter deviceManagementListAdapter = new DeviceManagementListAdapter(this);
        mDevicesList.setAdapter(deviceManagementListAdapter);

        mViewPager = findViewById(R.id.pager);

        MainFragmentPagerAdapter mainFragmentPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), this, true);
        // With only two pages, a limit of 1 keeps both created.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mainFragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(mViewPagerPageListener);

        mFa = findViewById(R.id.fab);
        mFa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDeviceMethodDialog();
            }
        });
    }


    /**
     * Returns the shared static page index, not a View.
     */
    public int getView() {
        return CURRENT_VIEW;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_view);

        // Rebuilt on every create from the base path and the folder_name string resource.
        SCREENSHOT_PATH = SCREENSHOT_BASE_PATH + getResources().getString(R.string.folder_name) + "/";

        Toolbar toolbar = findViewById(R.id.detail_toolbar);

        if (toolbar != null)
            setSupportActionBar(toolbar);

        // The tablet marker view exists only in tablet layouts; its presence decides between the
        // phone and tablet setups below.
        View view = findViewById(R.id.tablet);
        mIsTablet = view != null;

        mRlFullScreen = findViewById(R.id.rlFullScreen);

        if (mIsTablet) {
            // A square display is not ORIENTATION_LANDSCAPE, so it falls to the portrait tablet
            // setup.
            int screenOrientation = getScreenOrientation();
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // mIsTabletLandscape has default value of false, so put true
                mIsTabletLandscape = true;
                initUILandscapeTablet();
            } else {
                // mIsTabletLandscape has default value of false, so put false
                mIsTabletLandscape = false;
                initUIPortraitTablet();
            }
        } else {
            initUIPhone();
        }

        // Serves to apply the division between fragments
        int px = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        // The margin is the 6 dp converted above; for example, at a display density of 2.0 it
        // becomes 12 px, painted black between pages.
        mViewPager.setPageMargin(px);
        mViewPager.setPageMarginDrawable(R.color.black);

        // Sets the starting highlight of the side buttons; button index i matches pager page i,
        // which is why landscape lists only live and record.
        if (mIsTablet) {
            int[] buttons;
            if (mIsTabletLandscape)
                buttons = new int[] {R.id.ib_live, R.id.ib_record};
            else
                buttons = new int[] {R.id.ib_live, R.id.ib_devices, R.id.ib_record};

            for (int i = 0; i < buttons.length; i++)
                findViewById(buttons[i]).setBackgroundResource(i == mViewPager.getCurrentItem() ? R.color.white_overlay : android.R.color.transparent);
        }

        // Cloud callback declaration
        if (((CCTVApplication) getApplication()).hasDeviceFetchedListener()) {
            ((CCTVApplication) getApplication()).setDevicesListener(mDevicesListener);
            // This activity's listener is installed on the application and a cloud refresh is
            // started; mShowRefresh then makes checkRefreshing in onResume show the refreshing
            // state.
            refreshEZVIZDevices();
            mShowRefresh = true;
        }

        ((CCTVApplication) getApplication()).registerEasyConnectSessionListener(mSessionListener = new EasyConnectSessionChangeListener() {
            @Override
            public void onSessionChanged(boolean connected) {
                // On connect, the activity's listener is installed on the application and all
                // EZVIZ devices are fetched, with the result handed to the application's
                // onDeviceFetched. On disconnect, the current device is cleared only when its
                // brand is EZVIZ.
                if (connected) {
                    ((CCTVApplication) getApplication()).setDevicesListener(mDevicesListener);
                    EZVIZDevice.getAllDevices(new EZVIZDevicesFetchedCallback() {
                        @Override
                        public void onDevicesFetched(@NonNull List<EZVIZDevice> devices, int errorCode) {
                            ((CCTVApplication) getApplication()).onDeviceFetched(devices, errorCode);
                        }
                    });

                    mShowRefresh = true;
                } else {
                    // Session ended: drop the current device if it is an EZVIZ one
                    if (DeviceManager.getInstance(getApplicationContext()).getCurrentDevice() != null &&
                            DeviceManager.getInstance(getApplicationContext()).getCurrentDevice().getBrand() == Device.Brand.EZVIZ)
                        setDevice(null);
                }
            }
        });
    }//End OnCreate


    /**
     * Refreshes the drawer adapter and the landscape device list; either can be null depending on
     * the layout in use.
     */
    public void updateAdapters() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

        if (mDevicesList != null)
            ((DeviceManagementListAdapter) mDevicesList.getAdapter()).notifyDataSetChanged();
    }

    // Updates title, fragments and tablet buttons when the page changes
    ViewPager.OnPageChangeListener mViewPagerPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        // Keeps the title, fragment visibility and tablet button highlight in step with the pager.
        // The title index is remapped in landscape because page 1 there is playback: for landscape
        // position 1 it reads fragment_titles[2], and in portrait position 1 reads
        // fragment_titles[1].
        @Override
        public void onPageSelected(int position) {
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(getResources().getStringArray(R.array.fragment_titles)[mIsTabletLandscape && position == 1 ? 2 : position]);

            // Tells the fragments which page is now visible so they can show or hide their
            // content.
            notifyShowingFragments(position);

            if (mIsTablet) {
                int[] buttons;
                if (mIsTabletLandscape)
                    buttons= new int[]{R.id.ib_live, R.id.ib_record};
                else
                    buttons = new int[]{R.id.ib_live, R.id.ib_devices, R.id.ib_record};

                // Highlight the button of the selected page
                for (int i = 0; i < buttons.length; i++)
                    findViewById(buttons[i]).setBackgroundResource(i == position ? R.color.white_overlay : android.R.color.transparent);

            }

            // Only a page chosen while the activity is running is saved; see mPaused and mResumed.
            if (!mPaused && mResumed) {
                CURRENT_VIEW = position;
            }
        }//End onPageSelected

    };


    @Override
    public void onDestroy() {
        // isFinishing is false when the activity is destroyed for recreation, so the saved page
        // survives rotation but is reset to the device page (1) when the activity really closes.
        if (isFinishing()) {
            CURRENT_VIEW = 1;
        }

        ((CCTVApplication) getApplication()).unregisterEasyConnectSessionListener(mSessionListener);
        // The session listener is unregistered before super.onDestroy so the application does not
        // call back into a destroyed activity.
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the pause comes from a configuration change or from the permission dialog, a
        // portrait tablet on page 1 stores 100 instead of 1.
        if (isChangingConfigurations() || mRequestingPermission) {
            mShowDrawer = false;
            if (mIsTablet && !mIsTabletLandscape) {
                if (CURRENT_VIEW == 1)
                    CURRENT_VIEW = 100;
            }
        }

        // Marks the activity as paused so page changes made while restoring in onResume are not
        // written back to CURRENT_VIEW.
        mPaused = true;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * True while a cloud device fetch is in progress; mDevicesListener clears it when the list
     * arrives.
     */
    private boolean mShowRefresh = false;

    // Shows or hides the refreshing icon of the devices fragment
    private void checkRefreshing() {
        // Nothing is shown or hidden unless the EZVIZ bridge reports a logged-in session.
        if (!EZVIZBridge.isLoggedIn())
            return;

        // While a refresh is pending, the devices fragment shows its refreshing icon and a toast
        // appears; otherwise the icon is hidden.
        if (mShowRefresh) {
            if (getDevicesFragment() != null)
                getDevicesFragment().showRefreshingDevicesIcon();

            Toast.makeText(this, R.string.refreshing_easy_connect_devices, Toast.LENGTH_LONG).show();
        } else {
            if (getDevicesFragment() != null)
                getDevicesFragment().hideRefreshingDevicesIcon();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The favourite device is settled first, because the checks below compare the current
        // device with it.
        checkComposedDevice();
        final DeviceManager deviceManager = DeviceManager.getInstance(this);
        mResumed = true;
        checkRefreshing();

        long lastCameraId;
        // A null device list means DeviceManager has not loaded devices yet, so they are fetched
        // before anything reads them.
        if (deviceManager.getDevices() == null)
            deviceManager.fetchDevices();

        if (deviceManager.getCurrentDevice() != null) {
            // A current device that equals the favourite device with zero channels is dropped and
            // marked inactive; any other current device becomes the reconnect id when reconnect is
            // enabled.
            if (deviceManager.getCurrentDevice().equals(deviceManager.getFavouriteDevice()) && deviceManager.getFavouriteDevice().getNumberOfChannels() == 0) {
                deviceManager.setCurrentDevice(null);
                deviceManager.getFavouriteDevice().setActive(false);
            } else if (PreferenceManager.getInstance(this).isReconnectEnabled())
                PreferenceManager.getInstance().setReconnectId(deviceManager.getCurrentDevice().getId());

        }

        if (deviceManager.getCurrentDevice() != null)
            deviceManager.getCurrentDevice().setActive(true);

        // The page is restored before mPaused is cleared, so onPageSelected does not record the
        // restore.
        scrollToPage(CURRENT_VIEW);
        mPaused = false;

        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

        if (mDevicesList != null)
            ((DeviceManagementListAdapter) mDevicesList.getAdapter()).notifyDataSetChanged();

        // mExpandableListView exists only when the drawer was set up, so landscape tablets skip
        // this.
        if (mExpandableListView != null){
            mExpandableListView.expandGroup(DEVICES_GROUP_POSITION);
        }

        boolean autoconnect = PreferenceManager.getInstance(this).isReconnectEnabled();

        // If there is a preferred connect camera, it hides the camera list
        if (!mPreventreconectLastCamera && autoconnect && mDrawerLayout != null) {
            // With auto-reconnect on and a stored reconnect id, the drawer is closed so the
            // reconnect result is visible instead of the device list.
            if (PreferenceManager.getInstance(this).getReconnectId() != -1) {
                mDrawerLayout.closeDrawer(mDrawerList);
            }
        }

        // Landscape tablets with no current device reconnect through the side device list.
        if (mIsTabletLandscape && DeviceManager.getInstance().getCurrentDevice() == null) {
            if (!mPreventreconectLastCamera && autoconnect) {
                lastCameraId = PreferenceManager.getInstance(this).getReconnectId();
                if (lastCameraId != -1) {
                    ((DeviceManagementListAdapter) mDevicesList.getAdapter()).notifyDataSetChanged();
                    final long finalLast = lastCameraId;
                    // Posted so the loop runs after the list has processed the refresh above. It
                    // looks for the device whose id matches the stored one, scrolls to its row and
                    // asks the list adapter to connect it; if no id matches, nothing happens.
                    mDevicesList.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < DeviceManager.getInstance().getDevices().size(); i++) {
                                if (DeviceManager.getInstance().getDevices().get(i).getId() == finalLast) {
                                     mDevicesList.smoothScrollToPosition(i);
                                    ((DeviceManagementListAdapter) mDevicesList.getAdapter()).connectToLastDevice(finalLast);
                                    break;
                                }
                            }
                        }
                    });
                }
            }
        }
        // Auto-connect to the last camera
        else if (!mPreventreconectLastCamera && DeviceManager.getInstance().getCurrentDevice() == null &&
                PreferenceManager.getInstance(this).getReconnectId() != -1 &&
                PreferenceManager.getInstance(this).isReconnectEnabled()) {

            // Wait half a second before reconnecting
            Handler handler = new Handler();

            // This branch is reached only on phones and portrait tablets, because landscape with
            // no current device takes the branch above. After 500 ms, the devices fragment gets a
            // click on the stored reconnect id, if that fragment exists.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getDevicesFragment() != null)
                        getDevicesFragment().clickItem(PreferenceManager.getInstance(MainActivity.this).getReconnectId());
                }
            }, 500);

        }


        // The suppression covers a single resume.
        if (mPreventreconectLastCamera)
            mPreventreconectLastCamera = false;

        updateAdapters();

    }//END ONRESUME

    /**
     * Keeps the favourite (composed) device in step with its preference. When disabled, the
     * favourite is removed, and first disconnected if it is the same object as the current device.
     * When enabled, it is fetched only if missing.
     */
    public void checkComposedDevice() {
        final DeviceManager deviceManager = DeviceManager.getInstance(this);

        // Check if the compound camera has been disabled
        if (!PreferenceManager.getInstance(this).favEnabled()) {
            // This compares object identity, not equals, unlike the check in onResume.
            if (deviceManager.getCurrentDevice() != null && deviceManager.getFavouriteDevice() == deviceManager.getCurrentDevice()) {
                deviceManager.getCurrentDevice().disconnect();
            }

            DeviceManager.getInstance(this).removeFavouriteDevice();
        }
        else {
            if (deviceManager.getFavouriteDevice() == null)
                DeviceManager.getInstance(this).fetchFavouriteDevice();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The drawer toggle exists only when the drawer was set up with an action bar; syncing
        // after restore makes its indicator match the drawer's open or closed state.
        if (mDrawerToggle != null)
            mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Passes the new configuration to the drawer toggle so its indicator updates.
        if (mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
    }

    public RelativeLayout getFullScreenLayout() {
        return mRlFullScreen;
    }

    public TabLayout getTabLayout() {
        return mTabs;
    }

    /**
     * Only phones need to switch to the device page; tablets show devices through the side buttons
     * or the landscape side list.
     */
    public void showList() {
        if (!mIsTablet) {
            scrollToPage(DeviceManagementFragment.FRAGMENT_POSITION);
        }
    }

    private void showAboutDialog() {
        // Crear el constructor del diálogo
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The about dialog is built from a layout. Each social icon becomes visible and clickable
        // only when its URL string is non-empty, and the URL text and phone buttons are hidden
        // when their text is empty.
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog alertDialog = builder.create();
        Resources res = getResources();

        // The layout is inflated without a parent because the dialog becomes its parent in
        // setView.
        View view = inflater.inflate(R.layout.dialog_about, null);

        int width = res.getDimensionPixelSize(R.dimen.dialog_about_width);
        int height = res.getDimensionPixelSize(R.dimen.dialog_about_height);

        // A click anywhere on the dialog view opens the tvUrl text in a browser, unless that text
        // is empty.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = ((TextView) v.findViewById(R.id.tvUrl)).getText().toString();
                if (url.length() == 0)
                    return;

                if (!url.startsWith("http")) url = "http://" + url;

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });


        AppCompatImageView facebook = (AppCompatImageView) view.findViewById(R.id.ibFacebook);
        AppCompatImageView twitter = (AppCompatImageView) view.findViewById(R.id.ibTwitter);
        AppCompatImageView linkedin = (AppCompatImageView) view.findViewById(R.id.ibLinkedin);
        AppCompatImageView instagram = (AppCompatImageView) view.findViewById(R.id.ibInstagram);
        AppCompatImageView youtube = (AppCompatImageView) view.findViewById(R.id.ibYoutube);

        // Each social link follows the same pattern: the icon stays in its layout visibility
        // unless the string resource holds a URL, which is then opened through openUrl.
        if (getString(R.string.facebook_url).length() != 0) {
            facebook.setVisibility(View.VISIBLE);
            facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(getString(R.string.facebook_url));
                }
            });
        }
        if (getString(R.string.twitter_url).length() != 0) {
            twitter.setVisibility(View.VISIBLE);
            twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(getString(R.string.twitter_url));
                }
            });
        }
        if (getString(R.string.linkedin_url).length() != 0) {
            linkedin.setVisibility(View.VISIBLE);
            linkedin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(getString(R.string.linkedin_url));
                }
            });
        }
        if (getString(R.string.instagram_url).length() != 0) {
            instagram.setVisibility(View.VISIBLE);
            instagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(getString(R.string.instagram_url));
                }
            });
        }
        if (getString(R.string.youtube_url).length() != 0) {
            youtube.setVisibility(View.VISIBLE);
            youtube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(getString(R.string.youtube_url));
                }
            });
        }

        TextView tvUrl = (TextView) view.findViewById(R.id.tvUrl);
        tvUrl.setVisibility(tvUrl.getText().toString().length() == 0 ? View.GONE : View.VISIBLE);

        Button btnPhone = (Button) view.findViewById(R.id.btnPhone);
        Button btnPhone2 = (Button) view.findViewById(R.id.btnPhone2);

        // Each button is hidden when its text is empty.
        btnPhone.setVisibility((btnPhone.getText().toString().equals("") || btnPhone.getText().toString().length() == 0) ? View.GONE : View.VISIBLE);

        btnPhone2.setVisibility((btnPhone2.getText().toString().equals("") || btnPhone2.getText().toString().length() == 0) ? View.GONE : View.VISIBLE);

        if (btnPhone != null) {
            // Click handlers on the phone buttons are attached only on devices that report
            // telephony.
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                btnPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        Button txt = (Button) v;
                        // Text containing "Tel." opens the dialer after "Tel. " and all spaces are
                        // removed, so "Tel. 12 34" dials "tel:1234"; any other text is treated as
                        // an email address and opens a mailto compose.
                        if (txt.getText().toString().indexOf("Tel.") == -1) {
                            intent = new Intent(Intent.ACTION_SENDTO,
                                    Uri.parse("mailto:" + txt.getText().toString()));
                            startActivity(intent);
                        } else {
                            intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + txt.getText().toString().replace("Tel. ", "").replace(" ", "")));
                            startActivity(intent);
                        }
                    }
                });
            }
        }

        if (btnPhone2 != null) {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                btnPhone2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent2;
                        Button txt2 = (Button) v;
                        if (txt2.getText().toString().indexOf("Tel.") == -1) {
                            intent2 = new Intent(Intent.ACTION_SENDTO,
                                    Uri.parse("mailto:" + txt2.getText().toString()));
                            startActivity(intent2);
                        } else {
                            intent2 = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + txt2.getText().toString().replace("Tel. ", "").replace(" ", "")));
                            startActivity(intent2);
                        }
                    }
                });
            }
        }

        // The custom view is added with zero spacing around it.
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.show();
        // The fixed width and height come from dimension resources and are applied after show(),
        // on the window of the shown dialog.
        alertDialog.getWindow().setLayout(width, height);

        // Transparent dialog background if configured
        if (getResources().getBoolean(R.bool.dialog_back_transp))
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Opens an url adding protocol to it if necessary
     * @param url url to open in the default browser
     */
    private void openUrl(String url) {
        if (!url.startsWith("http"))
            url = "http://" + url;

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);

    }

    /**
     * This method invalidates the ListView and ExpandableListView and the Drawer in order to retrieve the last status of the
     * Devices once they've been modified.
     */
    public void invalidateDrawer() {
        // The devices fragment may not be attached yet, and the drawer adapter and layout do not
        // exist on landscape tablets, so each step is guarded.
        DeviceManagementFragment fragment = getDevicesFragment();

        if (fragment != null)
            fragment.invalidateAdapter();

        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

        if (mDrawerLayout != null)
            mDrawerLayout.invalidate();
    }

    /**
     * Returns the device management fragment captured in onAttachFragment, or null until it has
     * been attached.
     */
    @Nullable
    public DeviceManagementFragment getDevicesFragment() {
        return mDeviceManagementFragment;
    }

    /**
     * Playback is pager page 1 in landscape and page 2 otherwise; the adapter returns its stored
     * reference for that index, which can be null.
     */
    @Nullable
    private PlaybackViewFragment getPlaybackFragment() {
        int index;
        if (mIsTabletLandscape)
            index = 1;
        else
            index = 2;

        return (PlaybackViewFragment) ((MainFragmentPagerAdapter) mViewPager.getAdapter()).getReference(index);
    }

    /**
     * On phones the matching tab is selected first and the pager is then moved as well. On tablets
     * no tabs exist, and in landscape a request for page 2 is mapped to playback at page 1.
     */
    private void scrollToPage(int page) {

        if (!mIsTablet)
            mTabs.getTabAt(page).select(); // If the cell phone changes tab
        else if (mIsTabletLandscape && page == 2) // It can't get the Record play tab in landscape
            page = 1;

        mViewPager.setCurrentItem(page);

    }

    /**
     * The title is stored and shown on the action bar when the activity has one.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(mTitle);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        // Keeps a reference to the device management fragment whenever the fragment manager
        // attaches one to this activity, including one recreated after a configuration change.
        if (fragment instanceof DeviceManagementFragment)
            mDeviceManagementFragment = (DeviceManagementFragment) fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // When the device details screen started from the add-device dialog returns RESULT_OK
        // while a device is current, that device is disconnected and cleared.
        if (requestCode == DeviceDetailsActivity.MANAGE_DEVICES) {
            if (DeviceManager.getInstance(this).getCurrentDevice() != null) {
                if (resultCode == RESULT_OK) {
                    DeviceManager.getInstance(this).getCurrentDevice().disconnect();
                    DeviceManager.getInstance(this).setCurrentDevice(null);
                }
            }
        }

    }

    //Update online device list
    public void notifyDatasetChanged() {
        // Refreshes the same two lists as updateAdapters.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

        if (mDevicesList != null)
            ((DeviceManagementListAdapter) mDevicesList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Takes the given device and puts it as the current device
     *
     * @param newDevice the device that will be set as current
     */
    public void setClickedDeviceAsCurrentDevice(@NonNull final Device newDevice) {
        // An encrypted device first goes through the password dialog, which calls setDevice only
        // after OK is pressed.
        if (newDevice.isEncrypted())
            showPasswordDialogForEncryptedDevice(newDevice);
        else
            setDevice(newDevice);
    }

    /**
     * Shows the password dialog inputting the password given
     *
     * @param device to show the dialog for
     */
    public void showPasswordDialogForEncryptedDevice(@NonNull final Device device) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.encrypted_device);

        final EditText input = new EditText(this);
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        input.setLayoutParams(layoutParams);
        layout.setPadding(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_padding), getResources().getDimensionPixelSize(R.dimen.activity_vertical_padding),
                getResources().getDimensionPixelSize(R.dimen.activity_horizontal_padding), getResources().getDimensionPixelSize(R.dimen.activity_vertical_padding));
        layout.addView(input);
        // The field starts with the key already stored on the device and hides the typed
        // characters.
        input.setText(device.getKey());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(layout);

        builder.setPositiveButton(R.string.dialog_btn_aceptar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The entered key is saved through DeviceManager before connecting, so the next
                // connection reuses it; Cancel leaves the stored key unchanged.
                device.setKey(input.getText().toString());
                DeviceManager.getInstance().updateDevice(device);
                setDevice(device);
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Puts the given device as the new {@link DeviceManager#getCurrentDevice()}.
     *
     * @param device the device to put as the current device
     */
    public void setDevice(@Nullable final Device device) {
        final DeviceManager deviceManager = DeviceManager.getInstance();

        // With no DeviceManager instance, nothing changes.
        if (deviceManager == null)
            return;

        // Passing null only clears the current device and the active id; the fragments are not
        // notified.
        if (device == null) {
            deviceManager.setCurrentDevice(null);
            mActiveDeviceId = -1;
            return;
        }

        // Every known device is marked inactive first, so the new device ends up as the only
        // active one.
        if (deviceManager.getDevices() != null) {
            for (Device cameraItem : deviceManager.getDevices())
                cameraItem.setActive(false);

        }

        device.setActive(true);
        mActiveDeviceId = device.getId();
        deviceManager.setCurrentDevice(device);

        // Stored as the reconnect id, so auto-reconnect in onResume later picks this device.
        PreferenceManager.getInstance(this).setReconnectId(device.getId());
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        if (mDevicesList != null)
            ((DeviceManagementListAdapter) mDevicesList.getAdapter()).notifyDataSetChanged();
        if (mDrawerLayout != null)
            mDrawerLayout.closeDrawer(mDrawerList);

        final LiveViewFragment liveViewFragment = getLiveViewFragment();
        final PlaybackViewFragment playbackViewFragment = getPlaybackFragment();

        Log.d(TAG, "Got live fragment and playback fragment");
        // The fragments are notified only when both the live and playback fragments exist;
        // otherwise the device is still current but nothing else below runs.
        if (liveViewFragment != null && playbackViewFragment != null) {
            playbackViewFragment.onDeviceSelected(device);
            liveViewFragment.onDeviceSelected(device);
            // In landscape the live fragment is hidden and then shown again by
            // notifyShowingFragments(0) on the next line.
            if (mIsTabletLandscape)
                liveViewFragment.onHide();
            notifyShowingFragments(0);
            Log.d(TAG, "Called on device selected");

            invalidateDrawer();

            if (getDevicesFragment() != null)
                getDevicesFragment().stopLoading();

            // Phones and portrait tablets jump to the live page; landscape already shows live view
            // in its pager.
            if (!mIsTabletLandscape)
                scrollToPage(LiveViewFragment.FRAGMENT_POSITION);
        }
    }

    @Nullable
    private LiveViewFragment getLiveViewFragment() {
        // Live view is always pager page 0; null is returned while the pager has no adapter.
        final MainFragmentPagerAdapter pagerAdapter = (MainFragmentPagerAdapter) mViewPager.getAdapter();

        if (pagerAdapter == null)
            return null;

        return (LiveViewFragment) pagerAdapter.getReference(0);
    }

    /**
     * Shows an error message through a Toast depending on
     * the errorCode of the connection to the NVR or if the
     * tried device is not working.
     *
     * @param errCode the errorCode of the connection to the nvr
     */
    public void showErrorToast(int errCode) {
        // Each known login error code maps to its own message, and any other code, including ones
        // not listed, gives the generic connection error.
        String errorMsg;
        switch(errCode) {
            case LoginCallback.ERROR_CODE_PASSWORD:
                errorMsg = getResources().getString(R.string.error_conn_password);
                break;

            case LoginCallback.ERROR_CODE_LOCKED:
                errorMsg = getResources().getString(R.string.error_conn_locked);
                break;

            case LoginCallback.ERROR_CODE_MAX_USER_NUM:
                errorMsg = getResources().getString(R.string.error_conn_max_users);
                break;

            case LoginCallback.ERROR_CODE_BLACK_LIST:
                errorMsg = getResources().getString(R.string.error_conn_blacklist);
                break;

            case LoginCallback.ERROR_CODE_DEVICE_BUSY:
                errorMsg = getResources().getString(R.string.error_conn_busy);
                break;

            case LoginCallback.ERROR_CODE_USERNAME:
                errorMsg = getResources().getString(R.string.error_conn_username);
                break;

            case LoginCallback.ERROR_CODE_USERNAME_PASSWORD:
                errorMsg = getResources().getString(R.string.error_conn_username_password);
                break;

            case LoginCallback.ERROR_CODE_NOT_FAV_CHANNELS:
                errorMsg = getResources().getString(R.string.error_not_fav_channels);
                break;

            default:
                errorMsg = getResources().getString(R.string.error_connecting);
        }

        // runOnUiThread lets any thread call this method and runs the toast at once when the
        // caller is already on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.live_view, menu);
        return true;
    }

    /**
     * The add action opens the add-device dialog, and the home button toggles the drawer. super is
     * always called afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_add:
                showAddDeviceMethodDialog();
                break;

            case android.R.id.home:
                if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                    mDrawerLayout.closeDrawer(mDrawerList);
                } else {
                    mDrawerLayout.openDrawer(mDrawerList);
                }
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the fragment for currentPage and hides the others. It does nothing while the live or
     * playback fragment is missing, or while the devices fragment is missing outside landscape.
     * Values outside 0 to 2 change nothing on phones and portrait tablets.
     */
    public void notifyShowingFragments(@IntRange(from = 0, to = 2) final int currentPage) {
        final LiveViewFragment fragment = this.getLiveViewFragment();
        final PlaybackViewFragment playbackViewFragment = this.getPlaybackFragment();
        DeviceManagementFragment deviceManagementFragment = this.getDevicesFragment();

        if (fragment == null || playbackViewFragment == null || (deviceManagementFragment == null && !mIsTabletLandscape))
            return;

        // In landscape tablets only live and playback are in the pager
        if (mIsTabletLandscape) {
            // In landscape, page 0 shows live view and any other page shows playback.
            if (currentPage == 0) {
                fragment.onShow();
                playbackViewFragment.onHide();
            } else {
                playbackViewFragment.onShow();
                fragment.onHide();
            }
            return;
        }

        switch (currentPage) {
            case 0:
                fragment.onShow();
                playbackViewFragment.onHide();
                deviceManagementFragment.onHide();
                break;

            case 1:
                fragment.onHide();
                playbackViewFragment.onHide();
                deviceManagementFragment.onShow();
                break;

            case 2:
                playbackViewFragment.onShow();
                fragment.onHide();
                deviceManagementFragment.onHide();
                break;
        }
    }

    /**
     * Deletes the given device from the DeviceManager
     *
     * @param device to be deleted, cannot be null
     */
    public void deleteDevice(@NonNull Device device) {
        // Outside landscape, the devices fragment handles deletion when it exists. Otherwise, and
        // only if a live fragment exists, the device is deleted from DeviceManager directly, live
        // view refreshes its messages and the lists are updated.
        if (!mIsTabletLandscape && getDevicesFragment() != null)
            this.getDevicesFragment().deleteDevice(device);
        else if (this.getLiveViewFragment() != null) {
            DeviceManager.getInstance().deleteDevice(device);
            this.getLiveViewFragment().showMessages();
            this.notifyDatasetChanged();
        }
    }

    // For tablets
    private void initLeftButtons() {
        // Each side button is optional because the tablet layouts do not all contain the same set;
        // a missing button is skipped.
        ImageButton ibLive = (ImageButton) findViewById(R.id.ib_live);
        ImageButton ibRecord = (ImageButton) findViewById(R.id.ib_record);
        ImageButton ibDevices = (ImageButton) findViewById(R.id.ib_devices);
        ImageButton ibInfo = (ImageButton) findViewById(R.id.ib_info);
        ImageButton ibSettings = (ImageButton) findViewById(R.id.ib_settings);

        if (ibLive != null) {
            ibLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollToPage(LiveViewFragment.FRAGMENT_POSITION);
                }
            });
        }

        if (ibDevices != null) {
            ibDevices.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollToPage(DeviceManagementFragment.FRAGMENT_POSITION);
                }
            });
        }

        // In landscape, scrollToPage maps a request for page 2 to playback at page 1.
        if (ibRecord != null) {
            ibRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollToPage(PlaybackViewFragment.FRAGMENT_POSITION);
                }
            });
        }

        if (ibInfo != null) {
            ibInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAboutDialog();
                }
            });
        }

        if (ibSettings != null) {
            ibSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivity(intent);
                }
            });
        }

    }

    // Inits Drawer and other side menu
    private void initLeftDrawer() {
        // The drawer content is an expandable list filled from the sidebar_items string array,
        // with the devices group at DEVICES_GROUP_POSITION.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mDrawerList = (NavigationView) findViewById(R.id.navigation_view);

        mExpandableListView = (ExpandableListView) findViewById(R.id.elv_items);

        mAdapter = new NavigationDrawerListAdapter(getApplicationContext(), getResources().getStringArray(R.array.sidebar_items), DEVICES_GROUP_POSITION);
        mExpandableListView.setAdapter(mAdapter);

        // The toggle is created only when an action bar exists, so mDrawerToggle can stay null.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Opening or closing the drawer invalidates the options menu so it is rebuilt for the
            // new drawer state.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close) {
                // Called when a drawer has settled in a completely closed state.
                @Override
                public void onDrawerClosed(View view) {
                    MainActivity.this.supportInvalidateOptionsMenu();
                }

                // Called when a drawer has settled in a completely open state.
                @Override
                public void onDrawerOpened(View drawerView) {
                    MainActivity.this.supportInvalidateOptionsMenu();
                }
            };

            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerLayout.setDrawerListener(mDrawerToggle);

        }

        // One listener object handles both group and child clicks.
        DrawerItemClickListener drawerItemClickListener = new DrawerItemClickListener();

        // Attach item click listener
        mExpandableListView.setOnChildClickListener(drawerItemClickListener);
        mExpandableListView.setOnGroupClickListener(drawerItemClickListener);
    }

    /**
     * Derives the orientation from the display size instead of the configuration: 800 x 1280 gives
     * portrait, 1280 x 800 landscape and equal sides square.
     */
    public int getScreenOrientation() {

        Display getOrient = getWindowManager().getDefaultDisplay();
        if (getOrient.getWidth() == getOrient.getHeight())
            return Configuration.ORIENTATION_SQUARE;
        if (getOrient.getWidth() < getOrient.getHeight())
            return Configuration.ORIENTATION_PORTRAIT;

        return Configuration.ORIENTATION_LANDSCAPE;
    }

    public void refreshEZVIZDevices() {
        // Nothing happens, not even the toast, without a logged-in EZVIZ session.
        if (!EZVIZBridge.isLoggedIn())
            return;

        EZVIZDevice.getAllDevices(mDevicesListener);
        Toast.makeText(this, R.string.refreshing_easy_connect_devices, Toast.LENGTH_LONG).show();
    }

    /**
     * The flag is set before the request because the permission dialog pauses the activity, and
     * onPause checks it.
     */
    public void requestWritePermission(int code) {
        mRequestingPermission = true;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The flag is cleared first, so a later pause is no longer treated as a permission pause.
        mRequestingPermission = false;
        switch (requestCode) {
            //Snapshot LiveView
            case LiveViewFragment.PERMISSION_WRITE_EXTERNAL:
                // Empty results, as when the request is interrupted, end without action; when
                // granted, the screenshot is taken again by the fragment that asked, live view
                // here and playback below.
                if (grantResults.length < 1)
                    return;

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (getLiveViewFragment() != null) {
                        getLiveViewFragment().doSnap();
                    }
                }
                break;

            case PlaybackViewFragment.PERMISSION_WRITE_EXTERNAL:
                if (grantResults.length < 1)
                    return;

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (getPlaybackFragment() != null) {
                        getPlaybackFragment().doSnap();
                    }
                }
                break;
        }
    }

    /**
     * The index of each option becomes its radio button id, so the checked id is passed directly
     * as the device mode: 0 for IP, 1 for P2P, 2 for cloud and 3 for EZVIZ. The first option is
     * checked in advance, so a mode is always selected.
     */
    public void showAddDeviceMethodDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.device_method_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final RadioGroup radioGroup = view.findViewById(R.id.radio_group);
        builder.setTitle(getString(R.string.title_dialog_new_device));

        // Add the strings in order to add them as values in the Radio Buttons
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.add_device_via_ip));
        list.add(getString(R.string.add_device_via_p2p));
        list.add(getString(R.string.add_device_via_cloud));

        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);

        // The EZVIZ option is added only when the default preferences hold an "easyconnect" value.
        if(prefs.getString("easyconnect", null) != null)
            list.add(getString(R.string.add_device_via_ezviz));

        for(int i = 0; i < list.size(); i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setId(i);
            radioButton.setText(list.get(i));
            radioGroup.addView(radioButton);

            if (i == 0)
                radioButton.setChecked(true);
        }

        // The details screen is started with MANAGE_DEVICES so that onActivityResult can react
        // when it returns.
        builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), DeviceDetailsActivity.class);
                intent.putExtra(DeviceDetailsActivity.EXTRA_DEVICE_MODE, radioGroup.getCheckedRadioButtonId());

                startActivityForResult(intent, DeviceDetailsActivity.MANAGE_DEVICES);
            }
        });

        // Cancel does nothing beyond the dialog's default dismissal.
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setView(view);
        builder.show();
    }

    private class DrawerItemClickListener implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Group 1 opens settings and group 2 opens the about dialog; other groups, including
            // the devices group, get no action here.
            switch (groupPosition) {
                case 1:
                    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                    break;

                case 2:
                    showAboutDialog();
                    break;
            }

            // Returning false leaves the default expand and collapse handling of the group in
            // place.
            return false;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id){
            // With no devices, a tap on a child opens the add-device dialog instead of selecting
            // anything.
            if (DeviceManager.getInstance().getDevices().size() == 0)
                showAddDeviceMethodDialog();

            else {
                if (!mIsTabletLandscape)
                    scrollToPage(DeviceManagementFragment.FRAGMENT_POSITION);

                // The device's id is read from the drawer adapter and passed to the devices
                // fragment as a click, so selection follows the same path as a tap in that
                // fragment.
                if (getDevicesFragment() != null)
                    getDevicesFragment().clickItem(mAdapter.getChild(groupPosition, childPosition).getId());

                if (mDrawerLayout != null)
                    mDrawerLayout.closeDrawer(mDrawerList);
            }

            return false;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
            return false;
        }
    }

    // Listener used when retrieving devices from the cloud
    private EZVIZDevicesFetchedCallback mDevicesListener = new EZVIZDevicesFetchedCallback() {
        // Handles the result of a cloud device fetch, moving it onto the UI thread because the
        // list and fragments are updated there.
        @Override
        public void onDevicesFetched(@NonNull final List<EZVIZDevice> devices, final int err) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An expired session calls showTokenExpiredListener, but the returned list is
                    // still applied below.
                    if (err == ERR_SESSION_EXPIRED)
                        showTokenExpiredListener();

                    // The EZVIZ devices in DeviceManager are replaced or updated with the fetched
                    // list before the fragment and drawer lists refresh.
                    DeviceManager.getInstance(MainActivity.this).updateEasyConnectDevices(devices);

                    DeviceManagementFragment devicesFragment = getDevicesFragment();
                    if (devicesFragment != null)
                        devicesFragment.updateDevices();

                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();

                    // The refreshing state ends here, and the listener then detaches itself from
                    // the application so it no longer receives fetch results.
                    mShowRefresh = false;
                    checkRefreshing();
                    ((CCTVApplication) getApplication()).setDevicesListener(null);
                }
            });
        }
    };

}
