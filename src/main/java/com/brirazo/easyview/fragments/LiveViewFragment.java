/*
 * Drives the live-video screen: it places a device's channel views into swipeable pages, with
 * either one channel per page or a 2 x 2 grid, inside a tab layout or a full-screen layout taken
 * from the hosting activity, and it starts and stops playback as pages change. onShow and onHide
 * bracket the active period by registering the device and favorite callbacks and the Wi-Fi
 * monitor, and onResume and onPause rebuild or stop the layout across rotations. Playback results
 * come back through the DeviceCallback, which updates the per-channel arrays mPlayingChannels,
 * mHDEnabled and mMute that the button handlers and checkButtonsEnabled read. mSelectedChannel and
 * mSelectedPage hold the selection and have to stay consistent with the grid setting, which
 * shouldGridBeEnabled reads from preferences on every call.
 */
package com.brirazo.easyview.fragments;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fendavex.devicelib.callbacks.DeviceCallback;
import com.fendavex.devicelib.callbacks.FavoriteDeviceCallback;
import com.fendavex.devicelib.channels.Channel;
import com.fendavex.devicelib.channels.FavoriteChannel;
import com.fendavex.devicelib.devices.Device;
import com.fendavex.devicelib.devices.FavoriteDevice;
import com.fendavex.devicelib.records.Record;
import com.fendavex.devicelib.status.PlayingStatus;
import com.fendavex.devicelib.utils.Utils;
import com.brirazo.easyview.CCTVApplication;
import com.brirazo.easyview.PreferenceManager;
import com.brirazo.easyview.R;
import com.brirazo.easyview.activities.DeviceDetailsActivity;
import com.brirazo.easyview.activities.MainActivity;
import com.brirazo.easyview.adapters.LiveChannelFullPagerAdapter;
import com.brirazo.easyview.callbacks.ChannelPlayerCallback;
import com.brirazo.easyview.callbacks.ConnectionStateMonitor;
import com.brirazo.easyview.devices.DeviceManager;
import com.brirazo.easyview.listeners.RealPTZTouchListener;
import com.brirazo.easyview.listeners.RefreshChannelTouchListener;
import com.brirazo.easyview.views.HorizontalPage;
import com.brirazo.easyview.views.HorizontalPagerPTZ;
import com.brirazo.easyview.views.PageButton;
import com.brirazo.easyview.views.PageIndicator;
import com.brirazo.easyview.views.VideoActionButton;
import com.brirazo.easyview.views.ZoomableRelativeLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Its public and overriding methods are the entry points for the page indicator, the touch
 * listeners and the zoomable video container, each of which is given this fragment as a reference.
 */
public class LiveViewFragment extends Fragment implements ShowableFragment, VideoFragment {

    private static final String TAG = "LiveViewFragment";

    public static final int FRAGMENT_POSITION = 0;

    /**
     * Used to identify a request for a permission request to write to external storage.
     */
    public static final int PERMISSION_WRITE_EXTERNAL = 1;

    /**
     * Identifies the key to utilize in a Bundle to store the selected channel.
     */
    private static final String TAG_CHANNEL = "selectedchannel";

    /**
     * Identifies the key to utilize in a Bundle to store the selected page.
     */
    private static final String TAG_PAGE = "selectedpage";

    /**
     * Identifies the key to utilize in a Bundle to store the current scale of the live view.
     */
    private static final String TAG_SCALE = "currentScale";

    /**
     * Identifies the key to utilize in a Bundle to store whether a channel is playing in high
     * definition.
     */
    private static final String TAG_HD = "hd";

    /**
     * Identifies the key to utilize in a Bundle to store whether PTZ is active or not.
     */
    private static final String TAG_PTZ = "ptz";

    /**
     * Identifies the key to utilize in a Bundle to store whether a channel is muted or not.
     */
    private static final String TAG_MUTE = "mute";

    /**
     * Identifies the key to utilize in a Bundle to store whether the device is paused because it was
     * rotated or not.
     */
    private static final String TAG_PAUSED_ROTATION = "pausedRotation";

    /**
     * Identifies the key to utilize in a Bundle to store the current screen orientation.
     */
    private static final String TAG_ORIENTATION = "currentOrientation";

    /**
     * Identifies the key to utilize in a Bundle to store whether we are in full screen mode or not.
     */
    private static final String TAG_FS = "fullScreen";

    /**
     * The time it takes the full screen menu to disappear (in milliseconds).
     */
    private final int FULL_SCREEN_MENU_HIDING_TIME = 3000;

    /**
     * Identifies the current screen orientation. Used to determine if the device has been rotated
     * while playing channels in its underlying device.
     */
    private int currentScreenOrientation;

    /**
     * Identifies whether the device is in full screen mode or not. If fullScreenActive
     * is true, then we are in full screen mode. Otherwise, we are not.
     */
    private boolean fullScreenActive;

    /**
     * Identifies the RelativeLayout object that is utilized to display the snapshot taken
     * by the user.
     */
    private RelativeLayout mRLOpenSnap;

    /**
     * Identifies the ImageButton object that is utilized to close the snapshot displayed
     * to the user.
     */
    private ImageButton mIbtDismissSnap;

    /**
     * Identifies the Button object that is utilized to open the snapshot taken
     * by the user.
     */
    private Button mBtnOpenSnap;

    /**
     * Identifies the ImageButton object that is utilized to add the selected channel to, or remove it
     * from, the DeviceManager's favorite device.
     */
    private ImageButton mIbFavButton;

    /**
     * Identifies the VideoActionButton object that is utilized to take a snapshot of the channel
     * currently being played.
     */
    private VideoActionButton mIbSnap;

    /**
     * Identifies the VideoActionButton object that is utilized to enable/disable PTZ of the
     * channels configured in the software.
     */
    private VideoActionButton mIbPTZ;

    /**
     * Identifies the VideoActionButton object that is utilized to enable/disable audio of the channels
     * configured in the software.
     */
    private VideoActionButton mIbChannelAudio;

    /**
     * Identifies the VideoActionButton object that is utilized to enable/disable high definition of
     * the channel currently being presented.
     */
    private VideoActionButton mIbHD;

    /**
     * Identifies the ImageButton object that refreshes a single channel to present data
     * on screen.
     */
    private ImageButton mIbRefresh;

    /**
     * Identifies the LinearLayout object that is visible when no device has been selected. If visible,
     * it presents a message to the user telling him or her that no device has been selected or that he or
     * she needs to configure one.
     */
    private LinearLayout mLlMessage;

    /**
     * Identifies the LinearLayout object that is visible if the selected device is loading. If visible,
     * presents a spinning element to the user.
     */
    private LinearLayout mRlLoading;

    /**
     * Identifies the RelativeLayout object that is visible when a device has been selected successfully.
     */
    private RelativeLayout mLlChannels;

    /**
     * Identifies the LinearLayout that hosts the LiveView in screen.
     */
    private LinearLayout mRlTabLayout;

    /**
     * Identifies the PageIndicator object that is utilized to scroll through different pages of channels
     * when in full screen mode.
     */
    private PageIndicator mPageIndicatorFull;

    /**
     * Identifies the PageIndicator object that is utilized to scroll through different pages of channels.
     */
    private PageIndicator mPageIndicator;

    /**
     * Identifies the RelativeLayout object that is utilized to display the PTZ controls when
     * in full screen mode.
     */
    private RelativeLayout mRlPTZFull;

    /**
     * Identifies the RelativeLayout that hosts the FullScreen layout.
     */
    private RelativeLayout mRlFullScreen;

    /**
     * Identifies the ViewPager used to present the different pages of channels when in full
     * screen mode.
     */
    private ViewPager mVpFullScreen;

    /**
     * Identifies the VideoActionButton object that is utilized to take a snapshot of the channel
     * currently being played when in full screen mode.
     */
    private VideoActionButton mIbScreenShotFull;

    /**
     * Identifies the VideoActionButton object that is utilized to enable/disable audio of the channels
     * configured in the software when in full screen mode.
     */
    private VideoActionButton mIbChannelAudioFull;

    /**
     * Identifies the VideoActionButton object that is utilized to enable/disable high definition of
     * the channel currently being presented when in full screen mode.
     */
    private VideoActionButton mIbHDFull;

    /**
     * Identifies the VideoActionButton object that is utilized to enable/disable PTZ of the
     * channels configured in the software when in full screen mode.
     */
    private VideoActionButton mIbPTZFull;

    /**
     * Identifies the TextView object that presents the selected device's name to the user.
     */
    private TextView mTVDeviceName;

    /**
     * Identifies the TextView object that presents the selected device's address to the user.
     */
    private TextView mTVDeviceAddress;

    /**
     * Identifies the TextView object that presents the selected device's number of channels to the user.
     */
    private TextView mTVChannelCount;

    /**
     * Identifies the TextView object that presents the selected channel's name to the user when
     * a device has been successfully selected.
     */
    private TextView mTVChannelName;

    /**
     * Identifies the HorizontalPagerPTZ object that is utilized to scroll through different pages
     * of channels.
     * @see HorizontalPage
     * @see PageIndicator
     */
    private HorizontalPagerPTZ mScroll;

    /**
     * Identifies the RelativeLayout object that is utilized to present PTZ controls to the user
     * for selected channels that contain PTZ capabilities and are playing.
     */
    private RelativeLayout mRlPTZ;

    /**
     * Identifies the RelativeLayout object of the full screen menu that is shown and hidden
     * with an animation.
     */
    private RelativeLayout mRlPagerFull;

    /**
     * Contains the buttons shown in the PageIndicator object that is used when showing
     * the tab layout.
     */
    private PageButton[] mPageButtons;

    /**
     * Contains the buttons shown in the PageIndicator object that is used when showing
     * the full screen layout.
     */
    private PageButton[] mPageButtonsFull;

    /**
     * Identifies the currently selected channel when on tab or full screen layout.
     */
    private int mSelectedChannel;

    /**
     * Identifies the currently selected page when on tab or full screen layout.
     */
    private int mSelectedPage;

    /**
     * Listener that reacts to page changes in the mScroll and mVpFullScreen objects.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * Identifies an array containing whether its corresponding channel is currently playing
     * or not.
     */
    private static boolean[] mPlayingChannels;

    /**
     * Identifies an array containing whether its corresponding channel is currently playing
     * in high definition mode or not.
     */
    private boolean[] mHDEnabled;

    /**
     * Identifies an array containing whether the corresponding channel's audio is on
     * or off.
     */
    private boolean[] mMute;

    /**
     * Contains a list of FavoriteChannel objects marked for removal from the favorite device, removed from it
     * when the fragment is hidden.
     */
    private List<FavoriteChannel> mChannelsToRemove;

    /**
     * Utilized to update the file corresponding to a recently taken capture so the picture
     * appears on Android's Gallery app.
     */
    private MediaScannerConnection msConn;

    /**
     * Contains a list of RealPTZTouchListener objects that belong to each of the channels currently
     * being played. Utilized to register a user's touch actions on the screen.
     * @see RealPTZTouchListener
     */
    private RealPTZTouchListener[] mListeners;

    /**
     * Contains a string which identifies where a screenshot taken by the user has been stored.
     */
    private String mCapturePath;

    /**
     * Contains a PreferenceManager object that performs transactions with the current application's
     * preferences. Utilized to check whether the Favorites feature or the grid playing capabilities
     * have been configured by the user and is visible or not.
     */
    private PreferenceManager prefManager;

    /**
     * The ZoomableRelativeLayout utilized to present video of the currently selected channel.
     * @see ZoomableRelativeLayout
     */
    private ZoomableRelativeLayout videoPlayerFrame;

    /**
     * Handler utilized for the full screen menu's animations.
     */
    private Handler mFullScreenHandler;

    /**
     * Runnable utilized to hide the menu when in full screen mode. Will trigger
     * after a specified time has passed.
     */
    private Runnable mHideRunnable;

    /**
     * Runnable utilized to show the menu when in full screen mode. Will trigger when
     * the user taps the screen.
     */
    private Runnable mShowRunnable;

    /**
     * Identifies whether the fragment was paused because of a screen rotation. Utilized to
     * rebuild the corresponding layout when resuming.
     */
    private boolean pausedBecauseOfScreenRotation = false;

    /**
     * Identifies whether the PTZ layout is active or not.
     */
    private boolean ptzIsActive = false;

    /**
     * Identifies whether the current fragment is showing or not.
     */
    private static boolean isFragmentShowing;

    /**
     * Handler utilized to post delayed tasks of this fragment.
     */
    private Handler mHandler = new Handler();

    // Flag to check for double clicks on the HD button
    private boolean hdClicked = false;

    // Object that runs the corresponding runnables when the connection state changes
    private ConnectionStateMonitor monitor;

    /**
     * Runnable that triggers when the Wi-Fi connection has been lost. Utilized to disable the HD
     * button and to switch the selected channel back from HD if it was playing in HD.
     */
    private Runnable onWifiConnectionLostRunnable = new Runnable() {
        // The connection monitor calls this when Wi-Fi is lost. It greys out the HD button of
        // whichever layout is active, and if the selected channel is playing in HD it clicks that
        // button so the channel restarts in standard quality.
        @Override
        public void run() {
            Activity activity = getActivity();
            // The runnable continues only when isHDAllowed returns true; otherwise it returns
            // without touching HD or the buttons.
            if (activity == null || !isHDAllowed()) return;//HD is given up only when set to HD over Wi-Fi only
            // Reflect losing connection on the interface
            if (fullScreenActive) {
                disableButton(mIbHDFull);
                // The click goes through the HD listener, which flips mHDEnabled and restarts the
                // stream. If hdClicked is still set from an earlier switch that is waiting for
                // onPlayChannel, the click is ignored and the channel stays in HD.
                if (mPlayingChannels[mSelectedChannel] && mHDEnabled[mSelectedChannel]) {
                    // performClick touches views and starts playback, so it is posted to the UI
                    // thread, as disableButton does for the button state.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIbHDFull.performClick();
                        }
                    });
                }
            } else {
                disableButton(mIbHD);
                if (mPlayingChannels[mSelectedChannel] && mHDEnabled[mSelectedChannel]) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIbHD.performClick();
                        }
                    });
                }
            }
        }
    };

    /**
     * Runnable that triggers when the Wi-Fi connection has been regained. Utilized to enable the HD
     * button. This button will only be enabled if the selected channel is not a zero channel.
     */
    private Runnable onWifiConnectionRegainedRunnable = new Runnable() {
        // Called when Wi-Fi comes back. It re-enables the HD button of the active layout but
        // leaves playback in standard quality until the user taps HD again.
        @Override
        public void run() {
            FragmentActivity activity = getActivity();
            Device device = getDevice();
            if(activity == null || device == null) {
                return;
            }
            // Zero channels take the indices below getNumberOfZeroChannels and never get HD, so
            // only a regular channel has its button enabled. For example, with two zero channels,
            // channel 1 stays disabled and channel 2 is enabled.
            if(mSelectedChannel >= device.getNumberOfZeroChannels()) {
                if(fullScreenActive) {
                    enableButton(mIbHDFull);
                } else {
                    enableButton(mIbHD);
                }
            }
        }
    };

    /**
     * Callback that will be utilized when executing methods in a FavoriteDevice object. If a favorite device
     * has not been created, this callback will never be called.
     */
    private FavoriteDeviceCallback mFavCallback;

    /**
     * Callback that will be utilized for methods that are executed over the multiple channels of a device. Allows
     * a transparent approach to methods whether the underlying device is a favorites or a common device.
     */
    private DeviceCallback mCallback;

    /**
     * Creates a LiveViewFragment object.
     */
    public LiveViewFragment() {
        // Both runnables are wired in at construction. The monitor only reports changes between
        // setOnWifiStateChangedListener in onShow and deleteOnWifiStateChangedListener in onHide.
        monitor = new ConnectionStateMonitor(onWifiConnectionLostRunnable, onWifiConnectionRegainedRunnable);
        // Keeps the app's favorite device consistent: after a channel is added or removed, the
        // activity's adapters are refreshed and the favorite device is written back through
        // DeviceManager.updateDevice.
        mFavCallback = new FavoriteDeviceCallback() {
            @Override
            public void onChannelAdded(@NonNull Device device, int channel) {
                DeviceManager dm = DeviceManager.getInstance();
                FragmentActivity activity = getActivity();
                if(dm != null && activity instanceof MainActivity) {
                    FavoriteDevice f = dm.getFavouriteDevice();
                    // With no favorite device there is nothing to refresh or persist.
                    if(f == null) return;
                    ((MainActivity) activity).updateAdapters();
                    dm.updateDevice(f);
                }
            }

            @Override
            public void onDeviceRemoved(@NonNull Device device) {

            }

            @Override
            public void onChannelRemoved(int channel) {
                DeviceManager dm = DeviceManager.getInstance();
                FragmentActivity activity = getActivity();
                if(dm != null && activity instanceof MainActivity) {
                    FavoriteDevice f = dm.getFavouriteDevice();
                    if(f == null) return;
                    dm.updateDevice(f);
                    ((MainActivity) activity).updateAdapters();
                }
            }
        };
        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Fires when the user swipes or when a page button scrolls the pager. It stops what
            // was playing on the old page and starts the new one.
            @Override
            public void onPageSelected(@IntRange(from = 0) int position) {
                Device device = getDevice();
                if(device == null) return;
                // In single mode each page holds one channel, so the page position is also the
                // channel index. The second stop argument is true only for one brand.
                if(!shouldGridBeEnabled() && position != mSelectedChannel) {
                    stopSingleChannel(mSelectedChannel,
                            device.getBrand() == Device.Brand.UNIVIEW);
                    setSelectedPage(position);
                    setSelectedChannel(position);
                    checkButtonsEnabled(mSelectedChannel);
                } else if(shouldGridBeEnabled() && position != mSelectedPage) {
                    stopPageChannels(mSelectedPage, -1);
                    setSelectedPage(position);
                }
                Log.d(TAG, "Calling play from onPageSelected");
                // This runs even when the position did not change, so selecting the current page
                // again restarts its playback.
                play();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mChannelPlayerCallback = new ChannelPlayerCallback() {
            @Override
            public void onScaleChanged(@FloatRange(from = 1.0, to = 4.0) float scale) {
                // At a zoom of 1.05 or less the video counts as unzoomed and swiping between
                // channels is allowed. Above that, drags pan the zoomed image instead of changing
                // pages, and the activity's pager is locked.
                if (scale <= 1.05f) {
                    toggleSwipeBetweenChannels(true);
                } else {
                    toggleSwipeBetweenChannels(false);
                }
            }

            @Override
            public void onSingleTap() {
                Log.d(TAG, "onSingleTap called, is full screen? " + fullScreenActive);
                // Outside full screen a single tap does nothing here. In full screen it brings the
                // auto-hiding menu back and restarts its hide timer.
                if (fullScreenActive) {
                    mFullScreenHandler.post(mShowRunnable);
                }
            }

            @Override
            public void onDoubleTap() {
                // If zoomed in, do a back-to-initial state
                if (videoPlayerFrame.getDigitalZoomScaleFactor() > 1.05f) {
                    videoPlayerFrame.returnToInitialState();
                } else if (prefManager.canEnableGrid()) {
                    if (!prefManager.gridEnabled()) {
                        // Once the grid layout is built, the page is played with the current
                        // channel as the exception. That channel is not restarted; only the other
                        // channels on the page are started.
                        enableGrid(mSelectedChannel);
                        playPageChannels(mSelectedPage, mSelectedChannel);
                    } else {
                        // disableGrid stops the other channels of the page and leaves the selected
                        // one playing in the single layout.
                        disableGrid(mSelectedChannel);
                    }
                }
            }
        };
        // Only capture and live-play results are acted on. Record playback and stop notifications
        // are received but ignored by this screen.
        mCallback = new DeviceCallback() {
            @Override
            public void onRecordsRetrieved(@NonNull Channel channel, @NonNull List<Record> records, boolean found) {

            }

            @Override
            public void onPlayRecord(@NonNull Channel channel, @NonNull Record record, boolean playing, int error) {

            }

            @Override
            public void onPauseRecord(@NonNull Channel channel, boolean paused) {

            }

            @Override
            public void onResumeRecord(@NonNull Channel channel, boolean isLoosePosition) {

            }

            @Override
            public void onStopRecord(@NonNull Channel channel, boolean stopped) {

            }

            @Override
            public void onCaptureReceived(@NonNull Channel channel, @NonNull Bitmap bitmap) {
                // A live capture is shown as a still over the channel view while its stream loads.
                // showSnapShot drops it if the spinner is already gone.
                showSnapShot(bitmap, channel.getChannelLiveView());
            }

            @Override
            public void onPlayChannel(@NonNull final Channel channel, final boolean hd, final boolean success, int error) {
                // Results can arrive after the fragment has been detached, when getString and the
                // fragment's views can no longer be used.
                if(!isAdded()) return;
                // An expired session is reported to the activity, and the rest of the handling
                // still runs for this result.
                if (error == SESSION_EXPIRED) { /* token expired */
                    MainActivity activity = (MainActivity) getActivity();
                    activity.showTokenExpiredListener();
                }
                final View liveView = channel.getChannelLiveView();
                final int pos = channel.getChannelIndex();
                // The view updates are posted to the live view, so they run on the main thread
                // whichever thread delivered the result.
                liveView.post(new Runnable() {
                    @Override
                    public void run() {
                        final Device device = getDevice();
                        Log.d(TAG, "Is device null? " + (device == null));
                        if(device == null || getActivity() == null) return;
                        Log.d(TAG, "OnPlayChannel, success: " + success);
                        hideLoadingIcon(liveView);
                        // The device labels are overwritten only in single mode or for the
                        // selected grid channel. For the favorite device the name becomes the
                        // favorites title and the address is cleared.
                        if((!shouldGridBeEnabled() || (mSelectedChannel == channel.getChannelIndex()))) {
                            if(device.getBrand() == Device.Brand.FAVORITE) {
                                mTVDeviceName.setText(getString(R.string.title_activity_edit_fav_device));
                                mTVDeviceAddress.setText("");
                            }
                        }
                        // Reattaches the channel's touch listener created in
                        // addListenersToChannels. pos indexes mListeners, which has one slot per
                        // live view.
                        liveView.setOnTouchListener(mListeners[pos]);
                        // Clears the HD double-click guard, so a new HD toggle is accepted only
                        // after the previous restart has reported back, whether it succeeded or
                        // not.
                        hdClicked = false;
                        if (success) {
                            setAspectRatio(liveView, channel.getChannelWidth(), channel.getChannelHeight());
                            // The screen is kept on while a single channel plays; grid playback
                            // does not set the flag here.
                            if(!(shouldGridBeEnabled()) && getActivity() != null) {
                                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        } else {
                            // A key error makes the activity ask for the device's encryption
                            // password. The failure cover and refresh button are shown in either
                            // case.
                            if (error == ENCRYPTION_KEY_ERROR) {
                                ((MainActivity) getActivity()).showPasswordDialogForEncryptedDevice(device);
                            }
                            liveView.findViewById(R.id.pbLoading).setVisibility(View.GONE);
                            liveView.findViewById(R.id.hideChannel).setVisibility(View.VISIBLE);
                            liveView.findViewById(R.id.ibRefresh).setVisibility(View.VISIBLE);
                        }
                        // The array is sized when the device is selected, so a result for an index
                        // past its end is not recorded.
                        if(pos < mPlayingChannels.length) {
                            mPlayingChannels[pos] = success;
                        }

                        // With the playing flag updated, the button states for that channel are
                        // recomputed; they only change while the channel is playing.
                        checkButtonsEnabled(pos);
                        // Fills in the channel name only when the label is still empty.
                        if(mTVChannelName.getText().equals("") || mTVChannelName.getText() == null)
                            mTVChannelName.setText(channel.getChannelName());
                    }
                });
            }

            @Override
            public void onStopAll(boolean inApp) {

            }

            @Override
            public void onStopChannel(@NonNull Channel channel, boolean inApp) {

            }
        };
    }

    /**
     * Single entry point for starting playback in the current mode: in grid mode it plays the
     * whole selected page with no exception channel, otherwise just the selected channel.
     */
    private void play() {
        if (shouldGridBeEnabled()) {
            playPageChannels(mSelectedPage, -1);
        } else {
            playSingleChannel(mSelectedChannel);
        }
    }

    /**
     * Utilized to get the index of a page given a specific channel.
     * @param channel Index of the channel of which we want to know corresponding
     *                page's index.
     * @return The index of the page that contains the given channel. If the grid is
     * not enabled, the channel index itself is returned.
     */
    @IntRange(from = 0)
    private int getPageFromChannel(@IntRange(from = 0) int channel) {
        // Worked example in grid mode with two zero channels: channel 7 gives (7 - 2) / 4 = 1, so
        // page 1. Zero channel 1 gives (1 - 2) / 4, which Java truncates to 0, so it maps to page
        // 0, the first grid page.
        Device device = getDevice();
        if(shouldGridBeEnabled() && device != null) {
            int numZero = device.getNumberOfZeroChannels();
            // Inside this branch the grid is on, so gridNumber is always 2 and each page spans
            // four channels. The result is capped at the number of regular channels.
            int gridNumber = shouldGridBeEnabled() ? 2 : 1;
            return Math.min(Math.max(0, ((channel - numZero) / (gridNumber * gridNumber))),
                    device.getNumberOfChannels() - numZero);
        }
        // In single mode pages and channels share the same index, zero channels included.
        return channel;
    }

    /**
     * Lists the channel indices on a grid page: four consecutive indices starting after the zero
     * channels, cut off at the end of the channel list. Example with one zero channel and eleven
     * channels: page 2 starts at 2 * 4 + 1 = 9 and yields [9, 10]. In single mode, or with no
     * device, the list is empty, so callers that loop over it do nothing.
     */
    @NonNull
    private ArrayList<Integer> getChannelsFromPage(@IntRange(from = 0) int page) {
        Device device = getDevice();
        if((shouldGridBeEnabled() && device != null)) {
            int from = page * 4 + device.getNumberOfZeroChannels();
            int to = from + 4;
            ArrayList<Integer> channels = new ArrayList<>(4);
            for(int i = from; i < to; i++)
                if(i < device.getChannelList().size())
                    channels.add(i);
            return channels;
        }
        return new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Returns no view while detached, so nothing is shown for this fragment.
        if(!isAdded()) return null;
        View layout = inflater.inflate(R.layout.fragment_live_view, container, false);
        prefManager = PreferenceManager.getInstance(getContext());
        // Pending favorite removals start empty each time the view is created; onHide applies and
        // clears them.
        mChannelsToRemove = new ArrayList<>();
        Log.d(TAG, "onCreateView");
        // After recreation the state comes from the bundle written in onSaveInstanceState. The
        // channel was stored as a short and PTZ as 1 or 0; the selected page is recomputed from
        // the channel in onResume.
        if (savedInstanceState != null) {
            Log.d(TAG, "Recovering variables");
            if(savedInstanceState.containsKey(TAG_CHANNEL))
                mSelectedChannel = savedInstanceState.getShort(TAG_CHANNEL);
            if(savedInstanceState.containsKey(TAG_HD))
                mHDEnabled = savedInstanceState.getBooleanArray(TAG_HD);
            if(savedInstanceState.containsKey(TAG_MUTE))
                mMute = savedInstanceState.getBooleanArray(TAG_MUTE);
            if(savedInstanceState.containsKey(TAG_PTZ))
                ptzIsActive = savedInstanceState.getInt(TAG_PTZ) == 1;
            if(savedInstanceState.containsKey(TAG_PAUSED_ROTATION))
                pausedBecauseOfScreenRotation = savedInstanceState.getBoolean(TAG_PAUSED_ROTATION);
            if(savedInstanceState.containsKey(TAG_ORIENTATION))
                currentScreenOrientation = savedInstanceState.getInt(TAG_ORIENTATION);
            if(savedInstanceState.containsKey(TAG_FS))
                fullScreenActive = savedInstanceState.getBoolean(TAG_FS);
        } else {
            // On a first start the layout mode follows the display rotation. Landscape (90 or 270
            // degrees) means full screen, unless the activity reports tablet landscape, which
            // keeps the tab layout.
            Activity activity = getActivity();
            if(activity != null) {
                WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
                if(windowManager != null) {
                    Log.e(TAG, "Getting here");
                    currentScreenOrientation = windowManager.getDefaultDisplay().getRotation();
                    fullScreenActive = ((MainActivity) activity).mIsTabletLandscape
                            ? false :
                            (currentScreenOrientation == Surface.ROTATION_90
                            || currentScreenOrientation == Surface.ROTATION_270);
                    Log.e(TAG, "Current screen orientation: " + currentScreenOrientation +
                            ", full screen active: " + fullScreenActive);
                }
            }
        }

        // initViews must run first, because the listener setters and checkPTZ use the views it
        // looks up. The menu runnables only read mFullScreenHandler when they run, so creating the
        // handler afterwards is enough.
        initViews(layout);
        setButtonListeners();
        createFullScreenMenuHideRunnable();
        createFullScreenMenuShowRunnable();

        mFullScreenHandler = new Handler();
        return layout;
    }

    /**
     * Starts Wi-Fi change reporting to the two runnables; onShow calls it.
     */
    private void setOnWifiStateChangedListener() {
        if(getActivity() == null || getContext() == null) return;
        monitor.enable(getContext());
        Log.d(TAG, "Registered ConnectionStateMonitor successfully");
    }

    private void deleteOnWifiStateChangedListener() {
        if(getActivity() == null || getContext() == null) return;
        monitor.disable(getContext());
        Log.d(TAG, "Disabled ConnectionStateMonitor successfully");
    }

    /**
     * Returns true only when the user has limited HD to Wi-Fi in the preferences and the
     * application reports Wi-Fi as inactive. It is false with no activity or an unexpected
     * application class.
     */
    private boolean isHDAllowed() {
        Activity activity = getActivity();
        if(activity == null || !(activity.getApplication() instanceof CCTVApplication)) return false;
        CCTVApplication application = (CCTVApplication) activity.getApplication();
        return PreferenceManager.getInstance(getActivity()).hdOnlyOverWifi()
                && !application.getWifiActive();
    }

    /**
     * Null-safe, and the change is posted to the UI thread, so callers such as the Wi-Fi runnables
     * do not need to be on it. Does nothing while detached.
     */
    private void disableButton(@Nullable final VideoActionButton button) {
        if(button == null || getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                button.disable();
            }
        });
    }

    /**
     * Counterpart of disableButton, with the same null and thread handling.
     */
    private void enableButton(@Nullable final VideoActionButton button) {
        if(button == null || getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                button.enable();
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Resumes playback only while the fragment is the visible tab; onShow covers the case where it
     * becomes visible later.
     */
    @Override
    public void onResume() {
        super.onResume();
        Device device = getDevice();
        Activity activity = getActivity();
        if(!isAdded() || device == null || activity == null)
            return;
        if(!(activity.getApplication() instanceof CCTVApplication))
            return;
        // isFragmentShowing is static, so every instance of this fragment shares it.
        if(!isFragmentShowing)
            return;
        CCTVApplication app = (CCTVApplication) activity.getApplication();
        if(app == null) return;
        // Results of the play calls below reach mCallback only once it is set on the device, so it
        // is set first.
        device.setDeviceCallback(mCallback);
        Log.d(TAG, "onResume");
        Log.d(TAG, "Paused because of a screen rotation? " + pausedBecauseOfScreenRotation);
        if(device.getBrand() == Device.Brand.FAVORITE) {
            ((FavoriteDevice) device).setFavoriteDeviceCallback(mFavCallback);
        }
        // Any selection outside 0 to channels - 1 falls back to channel 0 before it is used as an
        // index.
        if(mSelectedChannel < 0 ||
                mSelectedChannel >= device.getNumberOfChannels())
            setSelectedChannel(0);
        checkIfFavoriteButtonShouldBeMarked(device, mSelectedChannel);
        setFavoriteButtonListener();
        // The page is always derived from the channel here, because single and grid modes number
        // pages differently.
        mSelectedPage = getPageFromChannel(mSelectedChannel);
        Log.d(TAG, "Selected channel: " + mSelectedChannel + ", selected page: " + mSelectedPage);
        // Layout and playback are set up only for a logged-in device; the labels below are updated
        // either way.
        if(device.isDeviceLoggedIn()) {
            // For a rotation, onPause has already flipped fullScreenActive, so this builds the
            // layout for the new orientation.
            if (pausedBecauseOfScreenRotation) {
                if (fullScreenActive) {
                    Log.d(TAG, "Paused because of a screen rotation and went full screen");
                    createFullScreenLayout();
                } else {
                    Log.d(TAG, "Paused because of a screen rotation and went non full screen");
                    createTabLayout();
                }
            } else {
                // Without a rotation, enableGrid or disableGrid rebuilds the layout for the stored
                // grid preference and selects the right page.
                if (shouldGridBeEnabled()) {
                    enableGrid(mSelectedChannel);
                } else {
                    disableGrid(mSelectedChannel);
                }
            }
            play();
        }

        if(device.getBrand() == Device.Brand.FAVORITE) {
            mTVDeviceName.setText(getString(R.string.title_activity_edit_fav_device));
        } else {
            mTVDeviceName.setText(device.getName());
        }
        // The local address is preferred over the external one. A port is appended only when the
        // address is a literal IP, so a host name is shown alone. With neither address, the
        // favorites title is shown.
        if(!device.getLocalAddress().equals("")) {
            mTVDeviceAddress.setText(device.getLocalAddress() +
                    (Utils.isIPAddress(device.getLocalAddress()) ? ":" + device.getLocalPort() : ""));
        } else if(!device.getExternalAddress().equals("")) {
            mTVDeviceAddress.setText(device.getExternalAddress() +
                    (Utils.isIPAddress(device.getExternalAddress()) ? ":" + device.getExternalPort() : ""));
        } else {
            mTVDeviceAddress.setText(getString(R.string.title_activity_edit_fav_device));
        }
        // The count excludes zero channels: a device reporting 10 channels with 2 zero channels
        // shows 8.
        mTVChannelCount.setText(getResources().getString(R.string.num_channels) + " " +
                (device.getNumberOfChannels() - device.getNumberOfZeroChannels()));
        mTVChannelName.setText((mSelectedChannel > -1
                && mSelectedChannel < device.getChannelList().size()) ?
                device.getChannelList().get(mSelectedChannel).getChannelName() :
                "");
        // When the device is already playing live, the page's paddings are recomputed once the
        // views have their new size.
        if(device.getPlayingStatus() == PlayingStatus.PLAYING_LIVE)
            setPageAspectRatio(mSelectedPage);
    }

    /**
     * Utilized to update the aspect ratio's of the channels present in the page whose
     * index has been given.
     * @param page Index of the page of which we want to update the corresponding aspect ratio
     *             of its channels.
     */
    private void setPageAspectRatio(@IntRange(from = 0) final int page) {
        // Uses the device and view list captured now. The delayed task checks that the current
        // device still has the same id before touching them.
        Device device = getDevice();
        if(device == null) return;
        final ArrayList<View> views = device.getDeviceLiveViews();
        // The 600 ms delay gives the live views time to be measured, since setAspectRatio divides
        // by their width and height.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getDevice() == null || getDevice().getId() != device.getId()) return;
                int numGrids = shouldGridBeEnabled() ? 2 : 1;
                for(int i = 0; i < (numGrids * numGrids); i++) {
                    // In grid mode with one zero channel, page 1 covers channels 1 * 4 + 0 + 1 = 5
                    // through 8.
                    final int channel = page * numGrids * numGrids + i + device.getNumberOfZeroChannels();
                    // The first index past the view list ends the whole loop, not just this cell,
                    // because every later cell would be past it too.
                    if(channel >= views.size() || channel < 0) return;
                    if(mHDEnabled == null
                            || getDevice() == null)
                        continue;
                    setAspectRatio(views.get(channel),
                            getDevice().getChannelList().get(channel).getChannelWidth(),
                            getDevice().getChannelList().get(channel).getChannelHeight());
                }
            }
        }, 600);
    }

    // Pads the video container so the stream keeps its aspect ratio when enabled in the preferences
    @SuppressWarnings("ConstantConditions")
    private void setAspectRatio(@NonNull View liveView, double width, double height) {
        // Example: a 1000 x 1000 view with a 1920 x 1080 stream has a ratio of 1.78, which is
        // greater than 1, so padding = (1000 - 1000 * 1080 / 1920) / 2 = 218 px top and bottom. A
        // narrower stream takes the else branch and gets side padding instead.
        if(!isAdded()) return;
        Device device = getDevice();
        if(device == null) return;
        // Rebinds videoPlayerFrame to this view's container, so the field the double-tap handler
        // later uses refers to the last view processed.
        assignVideoPlayer(liveView, device);
        // With aspect keeping turned off, the video fills the container with zero padding.
        if (!PreferenceManager.getInstance(getActivity()).keepAspectRatio()) {
            videoPlayerFrame.setPadding(0, 0, 0, 0);
        }
        else if ((width / height) > ((double) liveView.getWidth() / liveView.getHeight())) {
            int padding = (int)((liveView.getHeight() - liveView.getWidth() * height / width) / 2);
            videoPlayerFrame.setPadding(0, padding, 0, padding);
        } else {
            int padding = (int)((liveView.getWidth() - liveView.getHeight() * width / height) / 2);
            videoPlayerFrame.setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * Points the shared videoPlayerFrame field at the live view's zoom container. It hands the
     * container this fragment, the player callback, the device and the currently selected channel,
     * which may not be the channel the view belongs to.
     */
    private void assignVideoPlayer(@NonNull View liveView, @NonNull Device d) {
        videoPlayerFrame = (ZoomableRelativeLayout) liveView.findViewById(R.id.video_container);
        videoPlayerFrame.mCallback = mChannelPlayerCallback;
        videoPlayerFrame.liveViewFragment = this;
        videoPlayerFrame.mDevice = d;
        videoPlayerFrame.mChannel = mSelectedChannel;
    }

    /**
     * Resets all per-device state for a newly chosen device: the HD, mute and playing arrays are
     * sized to its channel count and PTZ is turned off.
     */
    public void onDeviceSelected(@NonNull Device device) {
        if(!isAdded()) return;
        if(device.getBrand() == Device.Brand.FAVORITE) {
            ((FavoriteDevice) device).setFavoriteDeviceCallback(mFavCallback);
        }
        Log.d(TAG, "OnDeviceSelected");
        ptzIsActive = false;
        mHDEnabled = new boolean[device.getNumberOfChannels()];
        mMute = new boolean[device.getNumberOfChannels()];
        // In grid mode, selection starts at the first regular channel below, because grid pages
        // begin after the zero channels. The label set by setSelectedChannel still shows channel
        // 0.
        setSelectedPage(0);
        setSelectedChannel(0);
        mSelectedChannel = shouldGridBeEnabled() ? device.getNumberOfZeroChannels() : 0;
        // mPlayingChannels is static, so every instance of the fragment shares this array.
        mPlayingChannels = new boolean[device.getNumberOfChannels()];
        if(device.getBrand() == Device.Brand.FAVORITE) {
            mTVDeviceName.setText(getString(R.string.title_activity_edit_fav_device));
            mTVDeviceAddress.setText("");
        } else {
            mTVDeviceName.setText(device.getName());
            if(!device.getLocalAddress().equals("")) {
                mTVDeviceAddress.setText(device.getLocalAddress() +
                        (Utils.isIPAddress(device.getLocalAddress()) ? ":" + device.getLocalPort() : ""));
            } else if(!device.getExternalAddress().equals("")) {
                mTVDeviceAddress.setText(device.getExternalAddress() +
                        (Utils.isIPAddress(device.getExternalAddress()) ? ":" + device.getExternalPort() : ""));
            } else {
                mTVDeviceAddress.setText("");
            }
        }
        mTVChannelCount.setText(getResources().getString(R.string.num_channels) + " " + (device.getNumberOfChannels()
                - device.getNumberOfZeroChannels()));
        // Re-allows swiping and unlocks the activity's pager in case a zoom on the previous device
        // had locked them.
        toggleSwipeBetweenChannels(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        // Nothing is written while the fragment is hidden, and super is not called in that case.
        if(!isFragmentShowing) {
            return;
        }
        Log.d(TAG, "Calling onSaveInstanceState");
        // The indices are narrowed to short, so a value above 32767 would wrap.
        outState.putShort(TAG_CHANNEL, (short) mSelectedChannel);
        outState.putShort(TAG_PAGE, (short) mSelectedPage);
        // The zoom scale is saved only when a touch listener exists for the selected channel.
        if(mListeners != null && mListeners.length > mSelectedChannel && mSelectedChannel != -1) {
            outState.putFloat(TAG_SCALE, mListeners[mSelectedChannel].getCurrentScale());
        }
        outState.putBooleanArray(TAG_HD, mHDEnabled);
        outState.putInt(TAG_PTZ, ptzIsActive ? 1 : 0);
        outState.putBooleanArray(TAG_MUTE, mMute);
        outState.putBoolean(TAG_PAUSED_ROTATION, pausedBecauseOfScreenRotation);
        outState.putInt(TAG_ORIENTATION, currentScreenOrientation);
        outState.putBoolean(TAG_FS, fullScreenActive);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        Device device = getDevice();
        Activity activity = getActivity();
        if(!isAdded() ||
                activity == null ||
                device == null
                || !isFragmentShowing)
            return;
        Log.d(TAG, "onPause");
        // currentScreenOrientation still holds the same value as it had before the orientation was changed
        // check if it was changed or not now
        WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        if(windowManager == null) return;
        // The stored rotation still reflects the state before this pause, so a different display
        // rotation now means the pause came from rotating the device.
        pausedBecauseOfScreenRotation = currentScreenOrientation != windowManager.getDefaultDisplay().getRotation();
        currentScreenOrientation = windowManager.getDefaultDisplay().getRotation();
        // Playback is stopped on every pause, rotation or not, and onResume restarts it.
        if (!shouldGridBeEnabled()) {
            stopSingleChannel(mSelectedChannel, true);
        } else {
            stopPageChannels(mSelectedPage, -1);
        }
        // For a rotation, fullScreenActive is flipped below. onSaveInstanceState runs after
        // onPause, so the flipped value is also what a recreated fragment restores.
        if (!pausedBecauseOfScreenRotation) {
            Log.d(TAG, "Pause was NOT because of a screen rotation");
        } else {
            Log.d(TAG, "Pause was because of a screen rotation");
            // A rotation switches between full screen and tab layout
            fullScreenActive = !fullScreenActive;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops every task still queued on mHandler, such as a pending setPageAspectRatio or a
        // posted createTabLayout. The full-screen menu handler is separate and keeps its tasks.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows the star only when the favorites feature is on and a favorite device exists. The star
     * is filled when the current device is the favorite device itself, whose channels are all
     * favorites, or when the favorite device already holds this channel.
     */
    private void checkIfFavoriteButtonShouldBeMarked(@NonNull Device device, @IntRange(from = 0) int channel) {
        if(mIbFavButton == null) return;
        if(!PreferenceManager.getInstance(getContext()).favEnabled()) {
            mIbFavButton.setVisibility(View.GONE);
            return;
        }
        // Without a manager the button keeps its previous visibility and image.
        if(DeviceManager.getInstance() == null) {
            return;
        }

        FavoriteDevice f = (DeviceManager.getInstance()).getFavouriteDevice();
        if(f == null) {
            mIbFavButton.setVisibility(View.GONE);
            return;
        }
        if(channel >= 0 && channel < device.getChannelList().size()
                && (device.getBrand() == Device.Brand.FAVORITE
                || f.hasChannel(device, device.getChannelList().get(channel)))) {
            mIbFavButton.setImageResource(R.drawable.fav_star_on);
        } else {
            mIbFavButton.setImageResource(R.drawable.fav_star_off);
        }
        mIbFavButton.setVisibility(View.VISIBLE);
    }

    /**
     * A smooth scroll fires onPageSelected, which stops the old page and plays the new one.
     */
    private void scrollTo(@IntRange(from = 0) int page) {
        if(fullScreenActive) {
            mVpFullScreen.setCurrentItem(page, true);
        } else {
            mScroll.setCurrentItem(page, true);
        }
    }

    @Nullable
    private Device getDevice() {
        // DeviceManager may not exist yet, in which case every caller sees no device.
        if(DeviceManager.getInstance() == null) return null;
        return DeviceManager.getInstance().getCurrentDevice();
    }

    /**
     * Replaces the channel area with a prompt. One layout is used when no device is configured at
     * all, and another when devices exist but none is selected.
     */
    public void showMessages() {
        if(!isAdded()) return;
        Activity activity = getActivity();
        if (activity == null || DeviceManager.getInstance() == null || DeviceManager.getInstance().getDevices() == null) return;
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        // The container is cleared first so repeated calls do not stack prompts.
        mLlMessage.removeAllViews();
        // Because a root is passed, inflate attaches the prompt and returns mLlMessage itself, so
        // the click listener below covers the whole container.
        View layout = inflater.inflate((DeviceManager.getInstance().getDevices().size() == 0) ?
                R.layout.no_device_configured : R.layout.no_device_selected, mLlMessage);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
               onMessageClicked();
            }
        });
        Button bStart = (Button) layout.findViewById(R.id.btnStart);
        if(bStart != null) {
            bStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View view) {
                    onMessageClicked();
                }
            });
        }
        mLlMessage.setVisibility(View.VISIBLE);
        mRlTabLayout.setVisibility(View.GONE);
    }

    /**
     * With no devices, the tap opens device management, whose result goes back to the activity;
     * otherwise the activity shows its device list.
     */
    private void onMessageClicked() {
        if (!isAdded() || getActivity() == null || DeviceManager.getInstance() == null ||
                DeviceManager.getInstance().getDevices() == null) return;
        if(DeviceManager.getInstance().getDevices().size() == 0) {
            Intent intent = new Intent(getActivity(), DeviceDetailsActivity.class);
            getActivity().startActivityForResult(intent, DeviceDetailsActivity.MANAGE_DEVICES);
        } else {
            ((MainActivity)getActivity()).showList();
        }
    }

    /**
     * Covers the channel with its hide layer and spinner. showSnapShot checks this spinner to
     * decide whether a still may be shown.
     */
    private void showLoadingIcon(@NonNull View liveView) {
        liveView.findViewById(R.id.hideChannel).setVisibility(View.VISIBLE);
        liveView.findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
    }

    /**
     * Clears every overlay of a channel, including the refresh button and the placeholder still,
     * so the live video is visible.
     */
    private void hideLoadingIcon(@NonNull View liveView) {
        liveView.findViewById(R.id.hideChannel).setVisibility(View.GONE);
        liveView.findViewById(R.id.pbLoading).setVisibility(View.GONE);
        liveView.findViewById(R.id.ibRefresh).setVisibility(View.GONE);
        liveView.findViewById(R.id.fakeSnap).setVisibility(View.GONE);
    }

    /**
     * With no device it shows the prompt. Otherwise it shows the spinner and builds the tab layout
     * on the next message loop, which is skipped if full screen was entered in between.
     */
    public void startLiveViewFragment(@Nullable Device device) {
        if (device == null) {
            mLlMessage.setVisibility(View.VISIBLE);
            mRlTabLayout.setVisibility(View.GONE);
        } else {
            mRlLoading.setVisibility(View.VISIBLE);
            mLlChannels.setVisibility(View.GONE);
            mRlTabLayout.setVisibility(View.VISIBLE);
            mIbRefresh.setVisibility(View.GONE);

            if(!fullScreenActive) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!fullScreenActive) {
                            createTabLayout();
                        }
                    }
                });
            }
            checkIfFavoriteButtonShouldBeMarked(device, mSelectedChannel);
        }
    }

    /**
     * Marks every channel as stopped and returns to the prompt. mPlayingChannels must already
     * exist from onDeviceSelected.
     */
    void clearSelectedDevice() {
        for (int i = 0; i < mPlayingChannels.length; i++) {
            mPlayingChannels[i] = false;
        }
        mRlLoading.setVisibility(View.GONE);
        mRlTabLayout.setVisibility(View.GONE);
        mLlMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Applies ptzIsActive to the PTZ overlay of the active layout; with no device the overlay is
     * hidden.
     */
    private void checkPTZ() {
        if(!isAdded()) return;
        Device device = getDevice();
        if (device == null) {
            if(fullScreenActive && mRlPTZFull != null)
                mRlPTZFull.setVisibility(View.GONE);
            else if(mRlPTZ != null)
                mRlPTZ.setVisibility(View.GONE);
            return;
        }
        if(fullScreenActive && mRlPTZFull != null) {
            // For this one brand the four diagonal controls are hidden; every other brand shows
            // them.
            if(device.getBrand() == Device.Brand.EZVIZ) {
                mRlPTZFull.findViewById(R.id.PTFullBottomLeft).setVisibility(View.GONE);
                mRlPTZFull.findViewById(R.id.PTFullBottomRight).setVisibility(View.GONE);
                mRlPTZFull.findViewById(R.id.PTFullTopLeft).setVisibility(View.GONE);
                mRlPTZFull.findViewById(R.id.PTFullTopRight).setVisibility(View.GONE);
            } else {
                mRlPTZFull.findViewById(R.id.PTFullBottomLeft).setVisibility(View.VISIBLE);
                mRlPTZFull.findViewById(R.id.PTFullBottomRight).setVisibility(View.VISIBLE);
                mRlPTZFull.findViewById(R.id.PTFullTopLeft).setVisibility(View.VISIBLE);
                mRlPTZFull.findViewById(R.id.PTFullTopRight).setVisibility(View.VISIBLE);
            }
            mRlPTZFull.setVisibility(ptzIsActive  ? View.VISIBLE : View.GONE);
            // While PTZ is on, drags go to the PTZ controls: the channel pager intercepts touches
            // and the activity's pager is locked.
            mScroll.setIntercept(ptzIsActive);
            if(getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).lockPager(ptzIsActive);
        } else {
            // The tab overlay's controls are looked up in the fragment's own view, which uses the
            // same ids.
            View view = getView();
            if(view == null) return;
            if(device.getBrand() == Device.Brand.EZVIZ) {
                view.findViewById(R.id.PTFullBottomLeft).setVisibility(View.GONE);
                view.findViewById(R.id.PTFullBottomRight).setVisibility(View.GONE);
                view.findViewById(R.id.PTFullTopLeft).setVisibility(View.GONE);
                view.findViewById(R.id.PTFullTopRight).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.PTFullBottomLeft).setVisibility(View.VISIBLE);
                view.findViewById(R.id.PTFullBottomRight).setVisibility(View.VISIBLE);
                view.findViewById(R.id.PTFullTopLeft).setVisibility(View.VISIBLE);
                view.findViewById(R.id.PTFullTopRight).setVisibility(View.VISIBLE);
            }
            mRlPTZ.setVisibility(ptzIsActive ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void toggleSwipeBetweenChannels(boolean availeableForSwipe) {
        // Swiping and the lock are opposites: when swiping is not allowed, the channel pager
        // intercepts touches and the activity's pager is locked as well.
        mScroll.setIntercept(!availeableForSwipe);
        if(isAdded() && getActivity() != null) {
            ((MainActivity)getActivity()).lockPager(!availeableForSwipe);
        }
    }

    @Override
    public boolean isPTZEnabled() {
        return ptzIsActive;
    }

    /**
     * Side length of the page grid: 2 for a four-channel page and 1 for single view.
     */
    @Override
    @IntRange(from = 1, to = 2)
    public int getGridSide() {
        return shouldGridBeEnabled() ? 2 : 1;
    }

    public void doSnap() {
        Device device = getDevice();
        Activity activity = getActivity();
        if(!isAdded() || activity == null || device == null ||
                mSelectedChannel < 0 || mSelectedChannel >= device.getChannelList().size())
            return;
        // Without storage permission the activity is asked for it, and nothing is saved on this
        // call.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ((MainActivity) activity).requestWritePermission(PERMISSION_WRITE_EXTERNAL);
        else {
            mCapturePath = device.saveScreenShot(device.getChannelList().get(mSelectedChannel), true,
                    MainActivity.SCREENSHOT_PATH);
            // An empty path is treated as a failed save, so no banner or scan follows.
            if (mCapturePath.equals(""))
                return;
            // Expands the open/dismiss banner from its current height to the standard item height
            // over the platform's short animation time.
            final ValueAnimator va = ValueAnimator.ofFloat(
                    mRLOpenSnap.getLayoutParams().height,
                    getResources().getDimensionPixelSize(R.dimen.default_item_height));
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mRLOpenSnap.getLayoutParams().height = ((Float) valueAnimator.getAnimatedValue()).intValue();
                    mRLOpenSnap.setLayoutParams(mRLOpenSnap.getLayoutParams());
                    mRLOpenSnap.invalidate();
                }
            });
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            va.setDuration(activity.getResources().getInteger(
                    android.R.integer.config_shortAnimTime));
            va.start();
            // The media scan makes the new image visible to gallery apps.
            scanPhoto(mCapturePath);
            Toast.makeText(activity, getActivity().getResources().getString(R.string.capture_saved), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Used to create a full screen layout for a fragment that has been rotated to full screen
     * status.
     */
    public void createFullScreenLayout() {
        // Enters sticky immersive full screen, where the status and navigation bars return only
        // briefly on a swipe. The system UI listener is cleared and the action bar and tabs are
        // hidden.
        if(!isAdded() || getActivity() == null) return;
        View decorView = getActivity().getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        decorView.setOnSystemUiVisibilityChangeListener(null);
        hideActionBar();
        // Grid pages hold four channels, so the selected page is passed; in single mode each page
        // is a channel, so the channel index is passed.
        if(shouldGridBeEnabled())
            createFullScreenLayout(mSelectedPage);
        else
            createFullScreenLayout(mSelectedChannel);
    }

    /**
     * Used to create a full screen layout for a fragment that has been rotated to full screen
     * status.
     * @param selectedPage Index of the page that should be selected first in the full screen
     *                     view layout.
     */
    private void createFullScreenLayout(@IntRange(from = 0) int selectedPage) {
        // Rebuilds the full-screen pager from scratch: page buttons, page views holding the
        // device's live views, touch listeners, then the adapter.
        Device device = getDevice();
        if(device == null || !isAdded() || mPageIndicatorFull == null) return;
        int numberOfZeroChannels = shouldGridBeEnabled() ? device.getNumberOfZeroChannels() : 0;
        int numberOfGrids = shouldGridBeEnabled() ? 2 : 1;
        // In grid mode zero channels are left out: 9 channels with 1 zero channel give ceil(8 / 4)
        // = 2 pages. In single mode all 9 channels are pages.
        int numberOfPages = (int) Math.ceil((((double) device.getNumberOfChannels()) - (double) numberOfZeroChannels)
                / (numberOfGrids * numberOfGrids));
        mPageButtonsFull = createPageButtons(numberOfPages);
        mPageIndicatorFull.removeItems();
        for (PageButton pb: mPageButtonsFull) {
            mPageIndicatorFull.addItem(pb);
        }
        ArrayList<View> views = createPages(numberOfZeroChannels, numberOfPages);
        addListenersToChannels(device);
        LiveChannelFullPagerAdapter adapter = new LiveChannelFullPagerAdapter(views);
        mVpFullScreen.setAdapter(adapter);
        // The page listener is off while the pager jumps to the selected page, so the jump does
        // not trigger onPageSelected and restart playback. It is added back once afterwards.
        mVpFullScreen.removeOnPageChangeListener(mOnPageChangeListener);

        mVpFullScreen.setCurrentItem(selectedPage, false);
        if (mOnPageChangeListener != null) {
            mVpFullScreen.removeOnPageChangeListener(mOnPageChangeListener);
        }
        if(mOnPageChangeListener != null)
            mVpFullScreen.addOnPageChangeListener(mOnPageChangeListener);

        mPageIndicatorFull.checkArrows();
        // The indicator is selected after a delay so that it has been laid out by then.
        mPageIndicatorFull.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageIndicatorFull.setItemSelected(mSelectedPage);
            }
        }, 500);
        if(mIbScreenShotFull != null)
            mRlFullScreen.setVisibility(View.VISIBLE);
        Log.d(TAG, "postDelayed hide runnable");
        // The menu hides itself three seconds after the layout appears, and a single tap shows it
        // again.
        mFullScreenHandler.postDelayed(mHideRunnable, FULL_SCREEN_MENU_HIDING_TIME /* 3 second menu */);
        mRlFullScreen.post(new Runnable() {
            @Override
            public void run() {
                // Once the views have moved into the full-screen pages, each one and its svChannel
                // child are invalidated so they redraw in their new parents. Then the page
                // selection and the PTZ overlay are applied.
                for(View view : getDevice().getDeviceLiveViews()) {
                    if(view == null) continue;
                    view.invalidate();
                    view.findViewById(R.id.svChannel).invalidate();
                }
                mPageIndicatorFull.checkArrows();
                setSelectedPage(mSelectedPage);
                checkPTZ();
            }
        });
    }

    /**
     * Utilized to create the layout containing the LiveView channels.
     * @param numberOfZeroChannels Index of the first channel to place in the pages.
     * @param numberOfPages The number of pages that we should have enabled.
     *                      Utilized mostly in grid mode to update the number
     *                      of enabled pages in our PageIndicator.
     * @return An ArrayList of View objects containing views that should be
     * added to the LiveViewFragment's PageIndicator in order to show different pages
     * of channels to the user.
     */
    @NonNull
    private ArrayList<View> createPages(int numberOfZeroChannels, int numberOfPages) {
        // Places the device's live views into pages row by row, taking them in order from
        // numberOfZeroChannels. With one zero channel, six channels and a 2 x 2 grid, page 0 holds
        // channels 1 to 4 and page 1 holds channel 5 plus three empty cells.
        if(!isAdded()) return new ArrayList<>();
        Device device = getDevice();
        if(device == null) {
            return new ArrayList<>();
        }
        LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        final ArrayList<View> liveViews = device.getDeviceLiveViews();
        ArrayList<View> views = new ArrayList<>(numberOfPages);
        int SIDE = shouldGridBeEnabled() ? 2 : 1;
        for(int page = 0, currentChannel = numberOfZeroChannels; page < numberOfPages; page++) {
            HorizontalPage pagerLayout = new HorizontalPage(getActivity());
            pagerLayout.setOrientation(LinearLayout.VERTICAL);
            pagerLayout.setLayoutParams(pageParams);
            for(int i = 0; i < SIDE; i++) {
                LinearLayout rowLayout = new LinearLayout(getActivity());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(rowParams);
                for(int j = 0; j < SIDE; j++) {
                    LinearLayout columnLayout = new LinearLayout(getActivity());
                    columnLayout.setLayoutParams(columnParams);
                    // Cells past the last view stay empty; the channel counter only advances when
                    // a view is placed.
                    if(currentChannel < liveViews.size() && liveViews.get(currentChannel) != null) {
                        // In grid mode the selected channel gets the accent background as a frame;
                        // in single view every channel has black.
                        liveViews.get(currentChannel).setBackgroundResource(
                                ((currentChannel == mSelectedChannel) &&
                                        (SIDE != 1)) ? R.color.color_accent : R.color.black);
                        liveViews.get(currentChannel).findViewById(R.id.ibRefresh).setVisibility(View.GONE);
                        liveViews.get(currentChannel).findViewById(R.id.llDeviceError).setVisibility(View.GONE);
                        // A view can have only one parent, so it is detached from its previous
                        // page before being added here.
                        if(liveViews.get(currentChannel).getParent() != null) {
                            ((ViewGroup) liveViews.get(currentChannel).getParent()).removeView(liveViews.get(currentChannel));
                        }
                        columnLayout.addView(liveViews.get(currentChannel++));
                    }
                    rowLayout.addView(columnLayout);
                }
                pagerLayout.addView(rowLayout);
            }
            views.add(pagerLayout);
        }
        return views;
    }

    /**
     * Gives each channel view a fresh touch listener and a refresh-button handler. mListeners has
     * one slot per live view, and in grid mode the slots below the first regular channel stay
     * null.
     */
    private void addListenersToChannels(@NonNull final Device device) {
        int numberOfZeroChannels = shouldGridBeEnabled() ? device.getNumberOfZeroChannels() : 0;
        ArrayList<View> liveViews = device.getDeviceLiveViews();
        if(liveViews.size() == 0) return;
        mListeners = new RealPTZTouchListener[liveViews.size()];
        for(int i = numberOfZeroChannels; i < liveViews.size(); i++) {
            RealPTZTouchListener ptzTouchListener = new RealPTZTouchListener(this, device, i);
            mListeners[i] = ptzTouchListener;
            if(liveViews.get(i) == null) continue;
            liveViews.get(i).setOnTouchListener(ptzTouchListener);
            // A refresh tap stops the channel, selects it and plays it alone. The index given to
            // the listener is read back as channel.
            liveViews.get(i).findViewById(R.id.ibRefresh).setOnClickListener(new RefreshChannelTouchListener(i) {
                @Override
                public void onClick(@NonNull View v) {
                    v.setVisibility(View.GONE);
                    device.stop(device.getChannelList().get(channel));
                    setSelectedChannel(channel);
                    playSingleChannel(channel);
                }
            });
        }
    }

    /**
     * Builds the tab pager the same way as the full-screen one (page count, page views, page
     * buttons, listeners and adapter), then reveals the channel area.
     */
    private void createTabLayout() {
        Device device = getDevice();
        if(!isAdded() || device == null) return;
        if(mLlMessage != null)
            mLlMessage.setVisibility(View.INVISIBLE);
        int numberOfZeroChannels = shouldGridBeEnabled() ? device.getNumberOfZeroChannels() : 0;
        int numberOfGrids = shouldGridBeEnabled() ? 2 : 1;
        int numberOfPages = (int) Math.ceil((((double) device.getNumberOfChannels()) - (double) numberOfZeroChannels)
                / (numberOfGrids * numberOfGrids));
        mPageIndicator.removeItems();
        ArrayList<View> views = createPages(numberOfZeroChannels, numberOfPages);
        mPageButtons = createPageButtons(numberOfPages);
        addListenersToChannels(device);
        for (PageButton pb: mPageButtons) {
            mPageIndicator.addItem(pb);
        }
        LiveChannelFullPagerAdapter adapter = new LiveChannelFullPagerAdapter(views);
        mScroll.setAdapter(adapter);
        // As in the full-screen layout, the page listener is removed before the pager moves to the
        // selected page and is only added back at the end.
        if (mOnPageChangeListener != null) {
            mScroll.removeOnPageChangeListener(mOnPageChangeListener);
        }
        mRlLoading.setVisibility(View.GONE);
        mLlChannels.setVisibility(View.VISIBLE);
        mRlTabLayout.setVisibility(View.VISIBLE);
        mPageIndicator.checkArrows();
        mPageIndicator.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageIndicator.setItemSelected(mSelectedPage);
            }
        }, 500);
        mScroll.setCurrentItem(mSelectedPage);
        setSelectedPage(mSelectedPage);
        if(mOnPageChangeListener != null)
            mScroll.addOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * Creates one indicator button per page. In single mode zero channels are labelled Z plus
     * their index and regular channels are numbered from 1, so with two zero channels the pages
     * read Z0, Z1, 1, 2 and so on. In grid mode pages are numbered from 1. Returns null when the
     * device or activity is gone.
     */
    @Nullable
    private PageButton[] createPageButtons(int numberOfPages) {
        PageButton[] pageButtons = new PageButton[numberOfPages];
        Device device = getDevice();
        FragmentActivity activity = getActivity();
        if(device == null || activity == null) return null;
        for (int i = 0; i < numberOfPages; i++) {
            if (!shouldGridBeEnabled()) {
                pageButtons[i] = new PageButton(activity);
                pageButtons[i].setPageNo(i, (i < device.getNumberOfZeroChannels()) ?
                        "Z" + i : i - device.getNumberOfZeroChannels() + 1 + "");
            } else {
                pageButtons[i] = new PageButton(activity);
                pageButtons[i].setPageNo(i, (i + 1) + "");
            }

            // Tapping a button scrolls to its page, which then plays through onPageSelected.
            pageButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View v) {
                    scrollTo(((PageButton) v).getPageNo());
                }
            });
        }
        return pageButtons;
    }

    /**
     * Starts one channel: shows the loading cover, requests a live capture while showing the
     * stored snapshot as a placeholder, then plays with the channel's HD flag and with audio on
     * unless the channel is muted.
     */
    private void playSingleChannel(@IntRange(from = 0) int channel) {
        Device device = getDevice();
        if(!isAdded() || device == null ||
                channel < 0 || channel >= device.getChannelList().size()) return;
        ArrayList<View> liveViews = device.getDeviceLiveViews();
        // The live view and the HD and mute arrays must exist for this index; without them nothing
        // starts.
        if(liveViews.size() == 0 ||
                liveViews.get(channel) == null ||
                mHDEnabled == null || mMute == null ||
                channel >= mHDEnabled.length || channel >= mMute.length) {
            return;
        }
        showLoadingIcon(liveViews.get(channel));
        Log.d(TAG, "Requesting live capture...");
        device.requestLiveCapture(device.getChannelList().get(channel));
        showSnapShot(getChannelCapture(channel), liveViews.get(channel));
        Log.d(TAG, "Requesting live play...");
        device.play(device.getChannelList().get(channel), mHDEnabled[channel], !mMute[channel]);
    }

    /**
     * Stops one channel after bounds checks; viaUI is passed on to the device's stop.
     */
    private void stopSingleChannel(@IntRange(from = 0) int channel, boolean viaUI) {
        Device device = getDevice();
        if(!isAdded() || device == null) return;
        if(mPlayingChannels != null && channel < mPlayingChannels.length &&
                channel >= 0 && channel < device.getChannelList().size()) {
            device.stop(device.getChannelList().get(channel), viaUI);
        }
    }

    /**
     * Stops every channel of a grid page except exceptionChannel. -1 matches no index, so it stops
     * them all. Does nothing in single mode.
     */
    private void stopPageChannels(@IntRange(from = 0) int page, @IntRange(from = -1) int exceptionChannel) {
        Device device = getDevice();
        if(device == null || !shouldGridBeEnabled()) return;
        ArrayList<View> liveViews = device.getDeviceLiveViews();
        if(liveViews.size() == 0) return;
        ArrayList<Integer> pageChannels = getChannelsFromPage(page);
        for(int i = 0; i < pageChannels.size(); i++) {
            if(pageChannels.get(i) != exceptionChannel) {
                device.stop(device.getChannelList().get(pageChannels.get(i)), false);
            }
        }
    }

    /**
     * Plays the four channels of a grid page and stops every other regular channel of the device.
     */
    private void playPageChannels(@IntRange(from = 0) int page, @IntRange(from = -1) int exceptionChannel) {
        Device device = getDevice();
        if(device == null || !shouldGridBeEnabled()) return;
        ArrayList<View> liveViews = device.getDeviceLiveViews();
        if(liveViews.size() == 0) return;
        int selectedChannel = mSelectedChannel;
        int NUM_GRIDS = 2;
        // A selection outside the page moves to the page's first channel. Example with one zero
        // channel: page 1 covers [5, 9), so a selected channel 2 becomes 5.
        if (selectedChannel >= (device.getNumberOfZeroChannels() + (page + 1) * NUM_GRIDS * NUM_GRIDS)
                || selectedChannel < (device.getNumberOfZeroChannels() + page * NUM_GRIDS * NUM_GRIDS)) {
            setSelectedChannel(device.getNumberOfZeroChannels() + page * NUM_GRIDS * NUM_GRIDS);
        }
        for (int i = device.getNumberOfZeroChannels(); i < device.getNumberOfChannels() &&
                i < liveViews.size(); i++) {
            liveViews.get(i).findViewById(R.id.llDeviceError).setVisibility(View.GONE);
            liveViews.get(i).findViewById(R.id.ibRefresh).setVisibility(View.GONE);
            // Channels within [numZero + page * 4, numZero + (page + 1) * 4) are started. The
            // exception channel is already playing, so only its cover is removed.
            if (!(i < device.getNumberOfZeroChannels() + (page * NUM_GRIDS * NUM_GRIDS) ||
                    i >= device.getNumberOfZeroChannels() + ((page + 1) * NUM_GRIDS * NUM_GRIDS))) {
                if (i != exceptionChannel) {
                    showSnapShot(getChannelCapture(i), liveViews.get(i));
                    device.requestLiveCapture(device.getChannelList().get(i));
                    device.play(device.getChannelList().get(i),
                            mHDEnabled != null && mHDEnabled[i],
                            mMute != null && !mMute[i]);
                    liveViews.get(i).findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
                } else {
                    liveViews.get(i).findViewById(R.id.hideChannel).setVisibility(View.GONE);
                }
            } else {
                // Off-page channels are stopped, marked as not playing and covered.
                device.stop(device.getChannelList().get(i), true);
                mPlayingChannels[i] = false;
                checkButtonsEnabled(i);
                liveViews.get(i).findViewById(R.id.hideChannel).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Chooses the placeholder still for a channel. It returns a black bitmap the size of the
     * fragment when no device or manager exists but the view does, the stored snapshot when a
     * device exists, and otherwise a 1 x 1 black bitmap.
     */
    @NonNull
    private Bitmap getChannelCapture(@IntRange(from = 0) int channel) {
        Device d = getDevice();
        if((d == null && getView() != null) ||
                (DeviceManager.getInstance() == null && getView() != null)) {
            Bitmap bitmap = Bitmap.createBitmap(getView().getWidth(), getView().getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
            return bitmap;
        } else if(d != null) {
            if(d.getBrand() == Device.Brand.FAVORITE) {
                // The channel index is mapped through getDeviceChannelForChannel, and the snapshot
                // is looked up under the favorite device's id with that mapped index.
                int cIndex = ((FavoriteDevice)d).getDeviceChannelForChannel(channel);
                return DeviceManager.getInstance().fetchSnapshot((int) d.getId(), cIndex);
            } else {
                return DeviceManager.getInstance().fetchSnapshot((int) d.getId(), channel);
            }
        } else {
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
            return bitmap;
        }
    }

    /**
     * Hides the activity's tabs and action bar for full screen. The action bar's show/hide
     * animation is switched off first so the bar disappears at once.
     */
    private void hideActionBar() {
        FragmentActivity activity = getActivity();
        if(!isAdded() || activity == null) return;
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if(actionBar == null) return;
        // If the activity has no tab layout, the method returns early and the action bar stays
        // visible.
        if(((MainActivity)activity).getTabLayout() == null) return;
        ((MainActivity)activity).getTabLayout().setVisibility(View.GONE);
        // First tries a declared setShowHideAnimationEnabled method on the bar's runtime class. If
        // that fails, it reads the superclass field mActionBar and clears the animation flag and
        // the running animation directly. Any failure is only printed, and hide still runs.
        try {
            Method m = actionBar.getClass().getDeclaredMethod("setShowHideAnimationEnabled", boolean.class);
            m.invoke(actionBar, false);
        } catch (Exception e) {
            try {
                Field f = (actionBar.getClass().getSuperclass()).getDeclaredField("mActionBar");
                f.setAccessible(true);
                Object v = f.get(actionBar);
                if(v == null) return;
                Field f2 = v.getClass().getDeclaredField("mShowHideAnimationEnabled");
                f2.setAccessible(true);
                f2.set(v, false);
                Field f1 = v.getClass().getDeclaredField("mCurrentShowAnim");
                f1.setAccessible(true);
                f1.set(v, null);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        actionBar.hide();
    }

    /**
     * The selection is stored before any check, so even an index without a live view becomes
     * selected. The label, buttons and star update only for a valid index.
     */
    @Override
    public void setSelectedChannel(@IntRange(from = 0) int channel) {
        if(!isAdded()) return;
        Device device = getDevice();
        if(device == null) return;
        mSelectedChannel = channel;
        final ArrayList<View> liveViews = device.getDeviceLiveViews();
        if(liveViews.size() == 0 || channel >= liveViews.size()
                || mTVChannelName == null) return;
        mTVChannelName.setText(device.getChannelList().get(channel).getChannelName());
        checkButtonsEnabled(channel);
        checkIfFavoriteButtonShouldBeMarked(device, mSelectedChannel);
    }

    private void checkHDButton() {
        // The no-HD icon appears only when HD is off on a regular channel; zero channels always
        // show the HD icon.
        int hdState = ((mHDEnabled != null && mHDEnabled[mSelectedChannel]) ? 1 : 0);
        if(mIbHD != null && getDevice() != null) {
            mIbHD.setImageResource((hdState == 0) && (mSelectedChannel >= getDevice().getNumberOfZeroChannels()) ?
                    R.drawable.white_nohd : R.drawable.white_hd);
        }
        if(mIbHDFull != null && mHDEnabled != null && getDevice() != null)
            mIbHDFull.setImageResource((hdState == 0) && (mSelectedChannel >= getDevice().getNumberOfZeroChannels()) ?
                    R.drawable.icon_no_hd_white : R.drawable.icon_hd_white);
    }

    /**
     * The grid is on only when the preferences allow it and the user has turned it on.
     * onCreateView must set prefManager before any call.
     */
    private boolean shouldGridBeEnabled() {
        return prefManager.canEnableGrid() && prefManager.gridEnabled();
    }

    /**
     * Updates the action buttons of the active layout for a channel, but only while that channel
     * is playing; a stopped channel leaves the buttons as they are.
     */
    private void checkButtonsEnabled(@IntRange(from = 0) int channel) {
        if (mPlayingChannels == null || channel >= mPlayingChannels.length || channel < 0) return;
        Device device = getDevice();
        if(device == null) return;
        List<? extends Channel> channels = device.getChannelList();
        if(channel >= channels.size()) return;
        // In single view, audio and snapshot are enabled, PTZ only for a regular channel with PTZ
        // support, and HD only for a regular channel.
        if (!shouldGridBeEnabled() && !fullScreenActive &&
                mPlayingChannels[channel]) {
            mIbChannelAudio.enable();
            if (device.hasPTZ(channels.get(channel)) && channel >= device.getNumberOfZeroChannels()) {
                mIbPTZ.enable();
            } else {
                mIbPTZ.disable();
            }
            mIbSnap.enable();
            if (channel >= device.getNumberOfZeroChannels()) {
                mIbHD.enable();
            } else {
                mIbHD.disable();
            }
            checkHDButton();
        } else if (!shouldGridBeEnabled() && fullScreenActive &&
                mPlayingChannels[channel]) {
            mIbChannelAudioFull.enable();
            if (device.hasPTZ(channels.get(channel)) && channel >= device.getNumberOfZeroChannels()) {
                mIbPTZFull.enable();
            } else {
                mIbPTZFull.disable();
            }
            mIbScreenShotFull.enable();
            if (channel >= device.getNumberOfZeroChannels()) {
                mIbHDFull.enable();
            } else {
                mIbHDFull.disable();
                mIbHDFull.setImageResource(R.drawable.icon_hd_white_disabled);
            }
        } else if (shouldGridBeEnabled() && !fullScreenActive &&
                mPlayingChannels[channel]) {
            // In grid view every channel action is disabled, whichever channel is given.
            mIbChannelAudio.disable();
            mIbPTZ.disable();
            mIbSnap.disable();
            mIbHD.disable();
        } else if (shouldGridBeEnabled() && fullScreenActive &&
                mPlayingChannels[channel]) {
            mIbChannelAudioFull.disable();
            mIbPTZFull.disable();
            mIbScreenShotFull.disable();
            mIbHDFull.disable();
        }
    }

    /**
     * Stores the page and marks it in the indicator and buttons of the active layout. In tablet
     * landscape the tab indicator is used even when fullScreenActive is set.
     */
    private void setSelectedPage(@IntRange(from = 0) int page) {
        Device device = getDevice();
        FragmentActivity activity = getActivity();
        if(device == null || activity == null) return;
        mSelectedPage = page;
        PageButton[] pageButtons = fullScreenActive ? mPageButtonsFull : mPageButtons;
        if(fullScreenActive && !((MainActivity)activity).mIsTabletLandscape) {
            mPageIndicatorFull.setItemSelected(mSelectedPage);
        } else {
            mPageIndicator.setItemSelected(mSelectedPage);
        }
        if(pageButtons != null) {
            // Only the button at the selected index is active; an index past the end of the array
            // leaves none active.
            for(int i = 0; i < pageButtons.length; i++) {
                if (i == mSelectedPage) {
                    pageButtons[i].setActive(true);
                } else {
                    pageButtons[i].setActive(false);
                }
            }
        }
    }

    private void scanPhoto(@NonNull final String imageFileName) {
        if(!isAdded()) return;
        // each scan keeps its own connection: a second snapshot must not take over the first one's
        final MediaScannerConnection[] conn = new MediaScannerConnection[1];
        // The one-element array lets the client refer to its own connection before the constructor
        // has returned. The sequence is connect, scan once connected, then disconnect when the
        // scan completes. msConn only keeps the latest connection.
        msConn = conn[0] = new MediaScannerConnection(getActivity(), new MediaScannerConnection.MediaScannerConnectionClient() {
            public void onMediaScannerConnected() {
                conn[0].scanFile(imageFileName, null);
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                conn[0].disconnect();
            }
        });
        msConn.connect();
    }

    /**
     * Switches to grid view around a channel and rebuilds the layout for the current mode.
     */
    private void enableGrid(@IntRange(from = 0) int channel) {
        if (!isAdded() || prefManager == null) return;
        Device device = getDevice();
        if(device == null) return;
        // Zero channels are not part of any grid page, so the selection moves to the first regular
        // channel.
        if (channel < device.getNumberOfZeroChannels()) {
            channel = device.getNumberOfZeroChannels();
        }
        prefManager.setGridEnabled(true);
        setSelectedPage(getPageFromChannel(channel));
        setSelectedChannel(channel);
        if(fullScreenActive) {
            createFullScreenLayout(mSelectedPage);
        } else {
            createTabLayout();
            scrollTo(mSelectedPage);
        }
        // After the switch only the chosen channel may stay in HD: with channel 3 chosen, every
        // other flag is cleared and channel 3 keeps its own.
        if (mHDEnabled == null)  return;
        for (int i = 0; i < mHDEnabled.length; i++) {
            if (channel != i) {
                mHDEnabled[i] = false;
            }
        }
        checkHDButton();
    }

    /**
     * Switches to single view on a channel: its grid neighbours are stopped while it keeps
     * playing. Single pages equal channels, so the channel index is also the page.
     */
    private void disableGrid(@IntRange(from = 0) int channel) {
        if(!isAdded()) return;
        Device device = getDevice();
        if (device == null || channel >= device.getNumberOfChannels()) return;
        stopPageChannels(getPageFromChannel(channel), channel);
        prefManager.setGridEnabled(false);
        setSelectedPage(channel);
        setSelectedChannel(channel);
        if(fullScreenActive) {
            createFullScreenLayout(mSelectedPage);
        } else {
            createTabLayout();
            scrollTo(mSelectedPage);
        }
    }

    /**
     * Shows a still over the channel only while its spinner is visible, so a capture that arrives
     * after the stream has started does not cover the video. The check runs on the view's thread.
     */
    private void showSnapShot(@NonNull final Bitmap bitmap, @NonNull final View liveView) {
        liveView.post(new Runnable() {
            @Override
            public void run() {
                if (liveView.findViewById(R.id.pbLoading).getVisibility() == View.VISIBLE) {
                    liveView.findViewById(R.id.hideChannel).setVisibility(View.GONE);
                    liveView.findViewById(R.id.ibRefresh).setVisibility(View.GONE);
                    setAspectRatio(liveView, bitmap.getWidth(), bitmap.getHeight());
                    ImageView snapShot = (ImageView) liveView.findViewById(R.id.fakeSnap);
                    snapShot.setVisibility(View.VISIBLE);
                    snapShot.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Starts the live work when the fragment becomes visible. The static flag makes repeated calls
     * do nothing until onHide.
     */
    @Override
    public void onShow() {
        if(!isAdded() || isFragmentShowing)
            return;
        Device device = getDevice();
        isFragmentShowing = true;
        Log.d(TAG, "onShow");
        // The prompt is shown when there is no device, or when the selected device is the favorite
        // device and it holds no channels.
        if(device == null ||
                (DeviceManager.getInstance() != null
                        && DeviceManager.getInstance().getFavouriteDevice() != null
                        && device.getBrand() == Device.Brand.FAVORITE
                        && DeviceManager.getInstance().getFavouriteDevice().getChannelList().size() == 0)) {
            showMessages();
        } else {
            // The device must still be in the manager's list; one that has been removed leads to
            // the prompt instead.
            if(DeviceManager.getInstance().getDevices().contains(device)) {
                // After createTabLayout builds the layout once, enableGrid or disableGrid rebuilds
                // it for the stored grid preference.
                createTabLayout();
                if (shouldGridBeEnabled()) {
                    enableGrid(mSelectedChannel);
                } else {
                    disableGrid(mSelectedChannel);
                }
                // Callbacks and the Wi-Fi monitor are registered before play, so the first results
                // and connection changes are handled.
                device.setDeviceCallback(mCallback);
                if(DeviceManager.getInstance().getFavouriteDevice() != null) {
                    DeviceManager.getInstance().getFavouriteDevice().setFavoriteDeviceCallback(mFavCallback);
                }
                setOnWifiStateChangedListener();
                play();
            } else {
                showMessages();
            }
        }
    }

    @Override
    public void onHide() {
        // The flag is cleared before the device check, so a later onShow runs even if no device is
        // selected now.
        if (!isAdded() || !isFragmentShowing)
            return;
        isFragmentShowing = false;
        if(getDevice() == null) return;
        Log.d(TAG, "onHide");
        if (!shouldGridBeEnabled()) {
            stopSingleChannel(mSelectedChannel, true);
        } else {
            stopPageChannels(mSelectedPage, -1);
        }
        // Favorite removals queued by the star button take effect only now, after playback has
        // stopped.
        if(DeviceManager.getInstance().getFavouriteDevice() != null) {
            for(FavoriteChannel channel : mChannelsToRemove)
                DeviceManager.getInstance().getFavouriteDevice().removeChannel(channel);
            mChannelsToRemove.clear();
            DeviceManager.getInstance().getFavouriteDevice().unsetFavoriteDeviceCallback();
        }
        deleteOnWifiStateChangedListener();
    }

    /**
     * Looks up the tab-layout views in the fragment's view and the full-screen views in the
     * activity's full-screen layout, then sets the PTZ and HD icons from the restored state.
     */
    private void initViews(@NonNull View view) {
        if(!isAdded()) return;
        mLlMessage = (LinearLayout) view.findViewById(R.id.bMessage);
        mLlChannels = (RelativeLayout) view.findViewById(R.id.llChannels);
        mRlPTZ = (RelativeLayout) view.findViewById(R.id.rlPTZ);
        mIbRefresh = (ImageButton) view.findViewById(R.id.ibRefresh);
        mScroll = (HorizontalPagerPTZ) view.findViewById(R.id.vpScreen);
        mRlTabLayout = (LinearLayout) view.findViewById(R.id.rLLiveGrid);
        mRLOpenSnap = (RelativeLayout) view.findViewById(R.id.rlOpenSnap);
        mBtnOpenSnap = (Button) view.findViewById(R.id.btnOpenSnap);
        mIbtDismissSnap = (ImageButton) view.findViewById(R.id.ibCloseSnap);
        mRlLoading = (LinearLayout) view.findViewById(R.id.rlLoading);
        mPageIndicator = (PageIndicator) view.findViewById(R.id.horizontal_pager);
        mTVChannelName = (TextView) view.findViewById(R.id.tvChannelName);
        mTVDeviceName = (TextView) view.findViewById(R.id.tvDeviceName);
        mTVDeviceAddress = (TextView) view.findViewById(R.id.tvDeviceAddress);
        mTVChannelCount = (TextView) view.findViewById(R.id.tvChannelCount);
        mIbFavButton = (ImageButton) view.findViewById(R.id.favButton);
        mIbChannelAudio = (VideoActionButton) view.findViewById(R.id.ibChannelAudio);
        mIbPTZ = (VideoActionButton) view.findViewById(R.id.ibPTZ);
        mIbSnap = (VideoActionButton) view.findViewById(R.id.ibSnap);
        mIbHD = (VideoActionButton) view.findViewById(R.id.ibHD);
        videoPlayerFrame = (ZoomableRelativeLayout) view.findViewById(R.id.video_container);

        mPageIndicator.setFragment(this);
        if(mHDEnabled != null && mSelectedChannel < mHDEnabled.length) {
            mIbHD.setImageResource((mHDEnabled[mSelectedChannel]) ? R.drawable.white_hd : R.drawable.white_nohd);
        } else {
            mIbHD.setImageResource(R.drawable.white_nohd);
        }
        // PTZ cannot be used in grid view, so its button is disabled and shown at half opacity.
        mIbPTZ.setEnabled(!shouldGridBeEnabled());
        mIbPTZ.setAlpha((shouldGridBeEnabled()) ? 0.5f : 1.0f);
        mIbPTZ.setImageResource(ptzIsActive ? R.drawable.white_ptz_active : R.drawable.white_ptz_noactive);
        if(getActivity() instanceof MainActivity) {
            mRlFullScreen = ((MainActivity)getActivity()).getFullScreenLayout();
            if(mRlFullScreen != null) {
                mRlPagerFull = (RelativeLayout) mRlFullScreen.findViewById(R.id.llPagerFull);
                mPageIndicatorFull = (PageIndicator) mRlFullScreen.findViewById(R.id.llChannelIndicatorFull);
                mIbHDFull = (VideoActionButton) mRlFullScreen.findViewById(R.id.ibHQFull);
                mIbPTZFull = (VideoActionButton) mRlFullScreen.findViewById(R.id.ibPTZFull);
                mIbScreenShotFull = (VideoActionButton) mRlFullScreen.findViewById(R.id.ibScreenshotFull);
                mVpFullScreen = (ViewPager) mRlFullScreen.findViewById(R.id.vpFullScreen);
                mRlPTZFull = (RelativeLayout) mRlFullScreen.findViewById(R.id.rlPTZFull);
                mIbChannelAudioFull = (VideoActionButton) mRlFullScreen.findViewById(R.id.ibChannelAudioFull);
                // checkPTZ runs once the full-screen views are found, so the full-screen overlay
                // matches ptzIsActive from the start.
                checkPTZ();
                mIbPTZFull.setEnabled(!shouldGridBeEnabled());
                mIbPTZFull.setAlpha((shouldGridBeEnabled()) ? 0.5f : 1.0f);
                mIbPTZFull.setImageResource(ptzIsActive ? R.drawable.white_ptz_active : R.drawable.white_ptz_noactive);
                if(mHDEnabled != null && mSelectedChannel >= 0 && mSelectedChannel < mHDEnabled.length) {
                    mIbHDFull.setImageResource((mHDEnabled[mSelectedChannel]) ? R.drawable.icon_hd_white : R.drawable.icon_no_hd_white);
                } else {
                    mIbHDFull.setImageResource(R.drawable.icon_no_hd_white);
                }
            }
        }
    }

    /**
     * Each setter returns early when its tab-layout button is missing, which also skips its
     * full-screen counterpart.
     */
    private void setButtonListeners() {
        setOpenScreenshotButtonListener();
        setCloseScreenshotButtonListener();
        setFavoriteButtonListener();
        setAudioButtonListener();
        setHDButtonListener();
        setPTZButtonListener();
        setTakeScreenshotButtonListener();
    }

    /**
     * Sets the listener for the receiver's button that is utilized to execute a snapshot
     * of the currently selected channel.
     */
    private void setTakeScreenshotButtonListener() {
        if(mIbSnap == null)
            return;
        // Both snapshot buttons share doSnap, which checks permission and the selection itself.
        mIbSnap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSnap();
            }
        });

        if(mIbScreenShotFull == null) {
            return;
        }
        mIbScreenShotFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSnap();
            }
        });
    }

    private void setPTZButtonListener() {
        if(mIbPTZ == null)
            return;
        // Both PTZ buttons flip the shared ptzIsActive flag. Each updates only its own icon, and
        // checkPTZ applies the flag to the active overlay.
        mIbPTZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIbPTZ == null)
                    return;
                ptzIsActive = !ptzIsActive;
                mIbPTZ.setImageResource(ptzIsActive ?
                        R.drawable.white_ptz_active : R.drawable.white_ptz_noactive);
                checkPTZ();
            }
        });
        if (mIbPTZFull == null)
            return;
        mIbPTZFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIbPTZFull == null) return;
                ptzIsActive = !ptzIsActive;
                mIbPTZFull.setImageResource(ptzIsActive ?
                        R.drawable.white_ptz_active : R.drawable.white_ptz_noactive);
                checkPTZ();
            }
        });
    }

    private void setHDButtonListener() {
        if(mIbHD == null) {
            return;
        }
        mIbHD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mHDEnabled == null || mSelectedChannel < 0 || mSelectedChannel >= mHDEnabled.length)
                    return;
                // hdClicked blocks further taps until onPlayChannel reports the restarted stream,
                // so a quick double tap cannot toggle HD twice while a restart is pending.
                if (!hdClicked) {
                    hdClicked = true;
                    mHDEnabled[mSelectedChannel] = !mHDEnabled[mSelectedChannel];
                    checkHDButton();
                    // Quality is changed by stopping the channel and playing it again with the new
                    // flag.
                    stopSingleChannel(mSelectedChannel, false);
                    playSingleChannel(mSelectedChannel);
                }
            }
        });
        if(mIbHDFull == null) {
            return;
        }
        mIbHDFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mHDEnabled == null || mSelectedChannel < 0 || mSelectedChannel >= mHDEnabled.length)
                    return;
                if (!hdClicked) {
                    hdClicked = true;
                    mHDEnabled[mSelectedChannel] = !mHDEnabled[mSelectedChannel];
                    checkHDButton();
                    stopSingleChannel(mSelectedChannel, false);
                    playSingleChannel(mSelectedChannel);
                }
            }
        });
    }

    private void setAudioButtonListener() {
        if(mIbChannelAudio == null)
            return;
        mIbChannelAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMute == null || mSelectedChannel < 0 || mSelectedChannel >= mMute.length || mIbChannelAudio == null)
                    return;
                // Muting is toggled in place on the running stream; unlike HD, it needs no
                // restart.
                mMute[mSelectedChannel] = !mMute[mSelectedChannel];
                mIbChannelAudio.setImageResource((mMute[mSelectedChannel]) ?
                        R.drawable.white_audio_off : R.drawable.white_audio_on);
                Device device = getDevice();
                if (device == null || mSelectedChannel < 0 || mSelectedChannel >= device.getChannelList().size())
                    return;
                // A muted channel has its audio disabled on the device, and unmuting enables it
                // again.
                if (mMute[mSelectedChannel]) {
                    device.disableAudio(device.getChannelList().get(mSelectedChannel));
                } else {
                    device.enableAudio(device.getChannelList().get(mSelectedChannel));
                }
            }
        });
        if(mIbChannelAudioFull == null) {
            return;
        }
        mIbChannelAudioFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMute == null || mSelectedChannel < 0 || mSelectedChannel >= mMute.length || mIbChannelAudioFull == null)
                    return;
                mMute[mSelectedChannel] = !mMute[mSelectedChannel];
                mIbChannelAudioFull.setImageResource((mMute[mSelectedChannel]) ?
                        R.drawable.white_audio_off : R.drawable.white_audio_on);
                if (getDevice() == null) return;
                if (mMute[mSelectedChannel]) {
                    getDevice().disableAudio(getDevice().getChannelList().get(mSelectedChannel));
                } else {
                    getDevice().enableAudio(getDevice().getChannelList().get(mSelectedChannel));
                }
            }
        });
    }

    /**
     * Does nothing without a favorite device, so the star is left without a handler; onResume
     * calls this again to attach one later.
     */
    private void setFavoriteButtonListener() {
        if(mIbFavButton == null) return;
        if((DeviceManager.getInstance() == null) ||
                ((DeviceManager.getInstance()).getFavouriteDevice() == null))
            return;
        mIbFavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                Device device = getDevice();
                // On the favorite device itself, the tap only queues or unqueues the channel for
                // removal, which onHide applies; the star flips at once. contains and remove rely
                // on the channel objects' equality.
                if(device != null && device.getBrand() == Device.Brand.FAVORITE && mSelectedChannel >= 0
                        && mSelectedChannel < device.getChannelList().size()) {
                    if(!mChannelsToRemove.contains(device.getChannelList().get(mSelectedChannel))) {
                        mChannelsToRemove.add((FavoriteChannel) device.getChannelList().get(mSelectedChannel));
                        mIbFavButton.setImageResource(R.drawable.fav_star_off);
                    } else {
                        mChannelsToRemove.remove(device.getChannelList().get(mSelectedChannel));
                        mIbFavButton.setImageResource(R.drawable.fav_star_on);
                    }
                } else if(device != null && mSelectedChannel >= 0 && mSelectedChannel < device.getChannelList().size()) {
                    FavoriteDevice f = (DeviceManager.getInstance()).getFavouriteDevice();
                    if(f.hasChannel(device, device.getChannelList().get(mSelectedChannel))) {
                        f.removeChannel(f.getFavoriteChannelFromDeviceChannel(device,
                                device.getChannelList().get(mSelectedChannel)));
                        mIbFavButton.setImageResource(R.drawable.fav_star_off);
                    } else {
                        Log.d(TAG, "Add channel to favorites");
                        f.addChannel(getDevice(), mSelectedChannel);
                        mIbFavButton.setImageResource(R.drawable.fav_star_on);
                    }
                }
            }
        });
    }

    private void setCloseScreenshotButtonListener() {
        if(mIbtDismissSnap == null) {
            return;
        }
        // Collapses the snapshot banner to zero height without opening the image.
        mIbtDismissSnap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAdded() && getActivity() != null) {
                    final ValueAnimator va = ValueAnimator.ofFloat(
                            mRLOpenSnap.getLayoutParams().height, 0);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            mRLOpenSnap.getLayoutParams().height = ((Float) valueAnimator.getAnimatedValue()).intValue();
                            mRLOpenSnap.setLayoutParams(mRLOpenSnap.getLayoutParams());
                            mRLOpenSnap.invalidate();
                        }
                    });
                    va.setInterpolator(new AccelerateDecelerateInterpolator());
                    va.setDuration(getActivity().getResources().getInteger(
                            android.R.integer.config_shortAnimTime));
                    va.start();
                }
            }
        });
    }

    private void setOpenScreenshotButtonListener() {
        if(mBtnOpenSnap == null) {
            return;
        }
        // Collapses the banner and opens the last saved capture in an image viewer through a
        // FileProvider content URI, with read permission granted. doSnap sets mCapturePath before
        // it expands the banner.
        mBtnOpenSnap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                if(isAdded() && getActivity() != null) {
                    final ValueAnimator va = ValueAnimator.ofFloat(
                            mRLOpenSnap.getLayoutParams().height, 0);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            mRLOpenSnap.getLayoutParams().height = ((Float) valueAnimator.getAnimatedValue()).intValue();
                            mRLOpenSnap.setLayoutParams(mRLOpenSnap.getLayoutParams());
                            mRLOpenSnap.invalidate();
                        }
                    });
                    va.setInterpolator(new AccelerateDecelerateInterpolator());
                    va.setDuration(getActivity().getResources().getInteger(
                            android.R.integer.config_shortAnimTime));
                    va.start();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(FileProvider.getUriForFile(getActivity(),
                            "com.hyperbox.easyview.provider",
                            new File(mCapturePath)), "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
            }
        });
    }

    private void createFullScreenMenuHideRunnable() {
        // Slides the full-screen menu up by its own height over 400 ms; fillAfter keeps it drawn
        // off screen afterwards.
        mHideRunnable = new Runnable() {
            public void run() {
                if(mRlPagerFull == null)
                    return;
                TranslateAnimation scrollDown = new TranslateAnimation(
                        0,
                        0,
                        0,
                        -mRlPagerFull.getHeight());
                scrollDown.setFillAfter(true);
                scrollDown.setDuration(400);
                mRlPagerFull.clearAnimation();
                mRlPagerFull.startAnimation(scrollDown);
            }
        };
    }

    private void createFullScreenMenuShowRunnable() {
        // A 0-to-0 translation with fillAfter replaces the hide animation and draws the menu in
        // place again. Any pending hide is cancelled and rescheduled three seconds later.
        mShowRunnable = new Runnable() {
            @Override
            public void run() {
                if(mRlPagerFull == null) {
                    return;
                }
                mFullScreenHandler.removeCallbacks(mHideRunnable);

                TranslateAnimation scrollUp = new TranslateAnimation(0, 0, 0, 0);
                scrollUp.setFillAfter(true);
                scrollUp.setDuration(400);
                mRlPagerFull.clearAnimation();
                mRlPagerFull.startAnimation(scrollUp);

                mFullScreenHandler.postDelayed(mHideRunnable, FULL_SCREEN_MENU_HIDING_TIME);
            }
        };
    }

    /**
     * Assigned in the constructor and handed to each zoom container in assignVideoPlayer, which
     * reports zoom changes and single and double taps through it.
     */
    private ChannelPlayerCallback mChannelPlayerCallback;
}
