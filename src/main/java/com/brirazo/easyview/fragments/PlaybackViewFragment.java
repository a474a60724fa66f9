/*
 * Plays back recorded video for the device chosen in the app-wide DeviceManager. The user picks a
 * date, a record search for a 48-hour window around it runs on a background thread, and the
 * results arrive through mCallback, which fills the calendar and starts the current record. There
 * are two presentations: a tab pager with its own calendar in this fragment's layout, and a
 * full-screen overlay owned by MainActivity. fullScreenActive chooses which set of views
 * getCurrentView and most methods use. The host drives visibility through onShow and onHide, and
 * isFragmentShowing gates the lifecycle callbacks. Channel numbers are device channel indices, and
 * a page or view index is that number minus getNumberOfZeroChannels().
 */
package com.brirazo.easyview.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.fendavex.devicelib.channels.Channel;
import com.fendavex.devicelib.channels.FavoriteChannel;
import com.fendavex.devicelib.devices.Device;
import com.fendavex.devicelib.records.Record;
import com.fendavex.devicelib.records.RecordDate;
import com.fendavex.devicelib.status.PlayingStatus;
import com.brirazo.easyview.PreferenceManager;
import com.brirazo.easyview.R;
import com.brirazo.easyview.activities.DeviceDetailsActivity;
import com.brirazo.easyview.activities.MainActivity;
import com.brirazo.easyview.adapters.LiveChannelFullPagerAdapter;
import com.brirazo.easyview.callbacks.ChannelPlayerCallback;
import com.brirazo.easyview.devices.DeviceManager;
import com.brirazo.easyview.listeners.OnDateChangedListener;
import com.brirazo.easyview.listeners.RefreshChannelTouchListener;
import com.brirazo.easyview.views.CalendarView;
import com.brirazo.easyview.views.HorizontalPagerPTZ;
import com.brirazo.easyview.views.PageButton;
import com.brirazo.easyview.views.PageIndicator;
import com.brirazo.easyview.views.ZoomableRelativeLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Implements the host's paging contracts: onShow and onHide come from the host, and the view
 * reports a single-channel grid with PTZ disabled.
 */
public class PlaybackViewFragment extends Fragment implements ShowableFragment, VideoFragment {
    private static final String TAG = "PlaybackViewFragment";
    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreateView. The channel is
     * stored as a short, the date as a Parcelable RecordDate, and the rest as boolean or int.
     */
    private static final String TAG_FS = "fullscreen";
    private static final String TAG_PAUSED_ROTATION = "pausedRotation";
    private static final String TAG_ORIENTATION = "orientation";
    private static final String CURRENT_CHANNEL_TAG = "currentchannel";
    private static final String CURRENT_DATE_TAG = "currentdate";
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds the fragment. It carries both the one-second OSD timer and the debounced record
     * search, and both are cancelled through it.
     */
    private final Handler mTimerHandler = new Handler();
    public static final int FRAGMENT_POSITION = 2;
    /**
     * Request code passed with the storage permission request in doSnap.
     */
    public static final int PERMISSION_WRITE_EXTERNAL = 255;
    private LinearLayout mLlMessage;
    private RelativeLayout mLlChannels;
    private LinearLayout mRlLiveGrid;
    private LinearLayout mRlLoading;
    private RelativeLayout mRLOpenSnap;
    private HorizontalPagerPTZ mScroll;
    private TextView mTvDate;
    private TextView mTvDeviceInfo;
    private ImageButton mIBCalendar;
    private ImageButton mIBSnap;
    /**
     * Buttons for the tab pager and the full-screen pager. Index i stands for channel
     * getNumberOfZeroChannels()+i, and the field is null when createPageButtons found no device or
     * activity.
     */
    private PageButton[] mPageButtons;
    private PageButton[] mPageButtonsFull;
    private PageIndicator mPageIndicator;
    /**
     * Flipped by the audio button. Its negation is passed as the audio flag every time playRecord
     * starts a record.
     */
    private boolean mMute;
    /**
     * Set to true once onPlayRecord reports success. While it is false, doSnap shows an error
     * toast instead of the open-snapshot bar.
     */
    private boolean mSnapEnabled;
    /**
     * Path returned by saveScreenShot. It is scanned into the media store and opened by the
     * open-snapshot button.
     */
    private String mCapturePath;
    private RelativeLayout mRlFullScreen;
    private RelativeLayout mRlPagerFull;
    private PageIndicator mPageIndicatorFull;
    private ImageButton mIbScreenShotFull;
    private ViewPager mVpFullScreen;
    private ImageButton mIBChannelAudio;
    private ImageButton mIbtDismissSnap;
    private CalendarView mCalendarView;
    private CalendarView mCalendarViewFull;
    private RelativeLayout mRlCalendarFull;
    private Button mBtnOpenSnap;
    private TextView mTvDateFull;
    /**
     * True while the full-screen overlay is in use. createFullScreenLayout sets it, onPause flips
     * it on a rotation, and onCreateView derives or restores it.
     */
    private boolean fullScreenActive;
    /**
     * Every date read, date write and record lookup goes through this method, so flipping
     * fullScreenActive switches them all to the other calendar at once.
     */
    @NonNull
    private CalendarView getCurrentView() {
        return !fullScreenActive ? mCalendarView : mCalendarViewFull;
    }
    /**
     * Runnables built in onCreateView that slide the full-screen pager bar away or back. They are
     * posted on mFullScreenHandler.
     */
    private Runnable mHideRunnable;
    private ImageView mIvPlayView;
    private ImageView mIvPlayViewFull;
    private Handler mFullScreenHandler;
    private Runnable mShowRunnable;
    /**
     * Pending debounced search from the calendar listener. It is replaced and cancelled on each
     * date change.
     */
    private Runnable mSearchRunnable;
    /**
     * Set in onPause and restored from the bundle. onShow resumes playback directly when it is
     * true, and asks for a date first when it is false.
     */
    private boolean pausedBecauseOfScreenRotation = false;
    /**
     * Blocks a second playRecord until the device answers. onPlayRecord clears it, and so does a
     * successful onStopRecord.
     */
    private boolean isRecordQueued = false;
    /**
     * Last runnable posted by onPlayRecord. onStopRecord removes it from the channel view so a
     * stopped record does not update the UI.
     */
    private Runnable playRunnable;
    /**
     * Device channel index, including any zero channels. setSelectedChannel clamps it to the range
     * from getNumberOfZeroChannels() to channel count minus one.
     */
    @IntRange(from = 0)
    private int mSelectedChannel = 0;
    private boolean isFragmentShowing = false;
    /**
     * Zoom container of the channel last passed to setAspectRatio. The double-tap and reset-zoom
     * paths act on it.
     */
    private ZoomableRelativeLayout container;

    /**
     * Gesture callbacks from ZoomableRelativeLayout, wired into the container in setAspectRatio.
     */
    private ChannelPlayerCallback mChannelPlayerCallback = new ChannelPlayerCallback() {
        @Override
        public void onScaleChanged(@FloatRange(from = 1.0, to = 4.0) float scale) {
            // A scale of 1.05 or less counts as unzoomed. For example, 1.02 keeps swiping between
            // channels, while 1.5 locks paging so drags pan the video.
            if (scale <= 1.05)
                toggleSwipeBetweenChannels(true);
            else
                toggleSwipeBetweenChannels(false);
        }

        @Override
        public void onSingleTap() {
            // A tap toggles pause on the selected channel. onPauseRecord and onResumeRecord then
            // show or hide the play icon.
            if (getDevice() != null) {
                getDevice().togglePause(getDevice().getChannelList().get(mSelectedChannel));
            }
            if (fullScreenActive) {
                // In full screen, a tap also reveals the controls, and the show runnable schedules
                // them to hide again after 3 s.
                mFullScreenHandler.post(mShowRunnable);
            }
        }

        @Override
        public void onDoubleTap() {
            // A double tap resets the zoom only when it is above 1.05.
            if (container.getDigitalZoomScaleFactor() > 1.05f) {
                returnToInitialState();
            }
        }
    };

    /**
     * Surface.ROTATION_* value taken at creation or at the last onPause. onPause compares it with
     * the current rotation to detect a rotation.
     */
    private int currentScreenOrientation;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // When the fragment is not attached, no view is created.
        if (!isAdded())
            return null;
        View view = inflater.inflate(R.layout.fragment_calendar,
                container, false);

        Log.d(TAG, "onCreateView");
        // When the state is restored, fullScreenActive comes from the bundle rather than from the
        // display, since onPause already flipped it for the rotation that caused the recreation.
        if (savedInstanceState != null) {
            Log.d(TAG, "Recovering variables");
            if (savedInstanceState.containsKey(CURRENT_CHANNEL_TAG))
                mSelectedChannel = savedInstanceState.getShort(CURRENT_CHANNEL_TAG);
            if (savedInstanceState.containsKey(TAG_PAUSED_ROTATION))
                pausedBecauseOfScreenRotation = savedInstanceState.getBoolean(TAG_PAUSED_ROTATION);
            if (savedInstanceState.containsKey(TAG_FS)) {
                fullScreenActive = savedInstanceState.getBoolean(TAG_FS);
                Log.d(TAG, "Now fullScreenActive is " + fullScreenActive);
            }
            if (savedInstanceState.containsKey(TAG_ORIENTATION)) {
                currentScreenOrientation = savedInstanceState.getInt(TAG_ORIENTATION);
            }

        } else {
            // On a fresh start, the mode follows the display: ROTATION_90 or ROTATION_270 on a
            // phone means full screen, and a tablet in landscape stays in tab mode.
            Activity activity = getActivity();
            if (activity != null) {
                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    Log.e(TAG, "Getting here");
                    currentScreenOrientation = windowManager.getDefaultDisplay().getRotation();
                    // For example, a phone created at ROTATION_90 starts with fullScreenActive
                    // true, while mIsTabletLandscape forces false at any rotation.
                    fullScreenActive = ((MainActivity) activity).mIsTabletLandscape ?
                            false :
                            currentScreenOrientation == Surface.ROTATION_90 || currentScreenOrientation == Surface.ROTATION_270;
                    Log.e(TAG, "Current screen orientation: " + currentScreenOrientation + ", full screen active: " + fullScreenActive);
                }
            }
        }
        // initViews must run first, because the listener setup and the runnables read the views it
        // assigns.
        initViews(view);
        setButtonListeners();
        createFullScreenMenuHideRunnable();
        createFullScreenMenuShowRunnable();
        mFullScreenHandler = new Handler();
        // This runs after fullScreenActive is settled, so the saved date lands in the calendar of
        // the mode being restored.
        if (savedInstanceState != null && savedInstanceState.containsKey(CURRENT_DATE_TAG))
            getCurrentView().setCurrentDate(savedInstanceState.<RecordDate>getParcelable(CURRENT_DATE_TAG));

        return view;
    }

    /**
     * Does work only while the host shows this page. It re-attaches the date listener, refreshes
     * both date labels and restarts the OSD timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        Device device = getDevice();
        Activity activity = getActivity();
        if (!isAdded() || device == null || activity == null || !isFragmentShowing)
            return;
        setOnDateChangedListener(getCurrentView());
        Log.d(TAG, "onResume");

        if (mTvDate != null)
            mTvDate.setText(getCurrentView() .getCurrentDate().toString());
        if (mTvDateFull != null)
            mTvDateFull.setText(getCurrentView() .getCurrentDate().toString());
        startTimer();
    }

    /**
     * Only starts a record search around the current calendar date. Playback begins later, in
     * onRecordsRetrieved, once records arrive.
     */
    private void play() {
        Device device = getDevice();
        RecordDate recordDate = getCurrentView() .getCurrentDate();
        if (device == null)
            return;

        requestRecords(device, mSelectedChannel, recordDate);
    }

    /**
     * Ignores indices outside the channel list, so a stale mSelectedChannel after a device change
     * does nothing.
     */
    private void stopPlayback(@IntRange(from = 0) int channel) {
        Device device = getDevice();
        if (device != null && channel >= 0 && channel < device.getChannelList().size())
            device.stopPlayback(device.getChannelList().get(channel));
    }

    /**
     * When the page is hidden, nothing is put into the bundle.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (!isFragmentShowing)
            return;
        Log.d(TAG, "Calling onSaveInstanceState");
        outState.putShort(CURRENT_CHANNEL_TAG, (short) mSelectedChannel);
        // The date is taken from the calendar of the opposite mode. When onPause has already
        // flipped fullScreenActive for a rotation, that is the calendar that was on screen before
        // the rotation.
        if (fullScreenActive && mCalendarView != null) {
            outState.putParcelable(CURRENT_DATE_TAG, mCalendarView.getCurrentDate());
        } else if (!fullScreenActive && mCalendarViewFull != null){
            outState.putParcelable(CURRENT_DATE_TAG, mCalendarViewFull.getCurrentDate());
        }

        outState.putBoolean(TAG_PAUSED_ROTATION, pausedBecauseOfScreenRotation);
        outState.putInt(TAG_ORIENTATION, currentScreenOrientation);
        outState.putBoolean(TAG_FS, fullScreenActive);
        super.onSaveInstanceState(outState);
    }

    /**
     * Each pause stops the selected channel's playback and the timer. A rotation also flips the
     * mode, so the next view opens in the other layout.
     */
    @Override
    public void onPause() {
        super.onPause();
        Device device = getDevice();
        Activity activity = getActivity();
        if (!isAdded() || activity == null || device == null || !isFragmentShowing)
            return;
        Log.d(TAG, "onPause");

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return;

        // For example, if ROTATION_0 was stored and the display now reports ROTATION_90, this is
        // treated as a rotation. The new rotation is then stored for the next comparison.
        pausedBecauseOfScreenRotation = currentScreenOrientation != windowManager.getDefaultDisplay().getRotation();
        currentScreenOrientation = windowManager.getDefaultDisplay().getRotation();
        stopPlayback(mSelectedChannel);
        mTimerHandler.removeCallbacks(mTimerRunnable);

        if (!pausedBecauseOfScreenRotation) {
            Log.d(TAG, "Pause was NOT because of a screen rotation");
        } else {
            Log.d(TAG, "Pause was because of a screen rotation");
            fullScreenActive = !fullScreenActive;
        }
    }

    /**
     * Passes the inverse flag to the pager and to the host's pager lock, so active=true unlocks
     * both swipe levels and false locks them.
     */
    @Override
    public void toggleSwipeBetweenChannels(boolean active) {
        if (!isAdded() || getActivity() == null)
            return;
        mScroll.setIntercept(!active);
        ((MainActivity) getActivity()).lockPager(!active);
    }

    /**
     * Widens one date into a 48-hour window. For example, a date of 10:00 on day D searches from
     * 10:00 on D-1 to 10:00 on D+1. Clones are used so the caller's RecordDate is not shifted.
     */
    private void requestRecords(@NonNull Device device, @IntRange(from = 0) final int channel,
                                @NonNull RecordDate recordDate) {
        RecordDate recordDate1 = recordDate.clone();
        recordDate1.addHours(-24, true);
        RecordDate recordDate2 = recordDate.clone();
        recordDate2.addHours(24, true);

        requestRecords(device, channel, recordDate1, recordDate2);
    }

    /**
     * Shows the loading overlay on the channel's page, then runs startSearch on a new thread. The
     * records come back through the device callback, as onRecordsRetrieved.
     */
    private void requestRecords(@NonNull final Device device, @IntRange(from = 0) final int channel,
                                @NonNull final RecordDate startDate, @NonNull final RecordDate endDate) {
        Log.d(TAG, "Requesting records on channel " + channel + " with start date: " +
                startDate.toString() + ", and end date: " + endDate.toString());
        ArrayList<View> recordViews = device.getDeviceRecordViews();
        // Returns quietly when the device has no record views or the channel falls outside that
        // list.
        if (recordViews.size() == 0 || channel < 0 || channel >= recordViews.size())
            return;

        // Converts the channel number into a page index by subtracting the zero-channel count.
        View v = recordViews.get(channel - device.getNumberOfZeroChannels());
        showLoadingIcon(v);

        new Thread(new Runnable() {
            @Override
            public void run() {
                device.startSearch(device.getChannelList().get(channel), startDate,
                        endDate);
            }
        }).start();
    }

    /**
     * Resets to the first channel, clears the calendar's records and collapses the snapshot bar
     * when another device is chosen.
     */
    public void onDeviceSelected(Device device) {
        mSelectedChannel = 0;
        getCurrentView().emptyRecords();
        getCurrentView().postInvalidate();
        hideSnapControls();
    }

    /**
     * Replaces the content area with a tappable message. The click acts only while there is still
     * no current device.
     */
    public void showNoDeviceSelectedMessage() {
        Activity a = getActivity();
        DeviceManager deviceManager = DeviceManager.getInstance();
        if (a == null || deviceManager == null)
            return;
        List<Device> devices = deviceManager.getDevices();
        if (devices == null) return;
        Log.d(TAG, "Inflating layout");
        // With zero devices configured, the message tap opens DeviceDetailsActivity. Otherwise it
        // returns to the device list through showList.
        int layout = devices.size() == 0 ? R.layout.no_device_configured : R.layout.no_device_selected;
        mLlMessage.removeAllViews();
        // inflate with a non-null root returns the root, so the click listener is set on
        // mLlMessage itself rather than on the inflated child.
        LayoutInflater.from(a.getApplicationContext()).inflate(layout, mLlMessage).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDevice() == null)
                    onMessageClicked();
            }
        });

        // Only the message container stays visible; loading, channel and grid views are hidden.
        mRlLoading.setVisibility(GONE);
        mLlChannels.setVisibility(GONE);
        mRlLiveGrid.setVisibility(GONE);
        mLlMessage.setVisibility(VISIBLE);
    }

    /**
     * Asks the user to choose a date before any search runs. When no known device is current, it
     * falls back to the no-device message.
     */
    private void showPickDateMessage() {
        if (!isAdded())
            return;

        Activity a = getActivity();
        DeviceManager deviceManager = DeviceManager.getInstance();
        if (a == null || deviceManager == null)
            return;
        List<Device> devices = deviceManager.getDevices();
        if (devices == null) return;
        LayoutInflater inflater = LayoutInflater.from(a.getApplicationContext());
        mLlMessage.removeAllViews();
        final Device device = getDevice();
        // If there is a device selected, only then ask to select the date
        if (device == null || !devices.contains(device)) {
            showNoDeviceSelectedMessage();
        } else {
            View v = inflater.inflate(R.layout.calendar_select_date, mLlMessage);
            TextView tvDevices = (TextView) v.findViewById(R.id.calendar_device_name);
            // Favorite devices gather channels from several devices, so a fixed title replaces a
            // device name.
            tvDevices.setText(device.getBrand() == Device.Brand.FAVORITE ?
                    getString(R.string.title_activity_edit_fav_device) :
                    device.getName());
            View bSelectDate = v.findViewById(R.id.btn_select_date);
            bSelectDate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInitialDatePicker();
                }
            });
        }
        mRlLoading.setVisibility(GONE);
        mLlChannels.setVisibility(GONE);
        mRlLiveGrid.setVisibility(GONE);
        mLlMessage.setVisibility(VISIBLE);
    }

    /**
     * Opens device setup when no devices exist, and the device list otherwise.
     */
    private void onMessageClicked() {
        if (!isAdded() || getActivity() == null)
            return;
        if (DeviceManager.getInstance().getDevices().size() == 0) {
            Intent intent = new Intent(getActivity(), DeviceDetailsActivity.class);
            getActivity().startActivityForResult(intent, DeviceDetailsActivity.MANAGE_DEVICES);
        } else {
            ((MainActivity) getActivity()).showList();
        }
    }

    /**
     * Builds one button per record view, labels it and adds it to the indicator of the current
     * mode. The array is allocated before the device check, but null is returned when there is no
     * device or activity.
     */
    @Nullable
    private PageButton[] createPageButtons(@IntRange(from = 0) int pages) {
        PageButton[] pageButtons = new PageButton[pages];
        final Device device = getDevice();
        Activity activity = getActivity();
        if (device == null || activity == null)
            return null;

        for (int i = 0; i < pages; i++) {
            pageButtons[i] = new PageButton(activity);
            // Labels are 1-based when there are no zero channels. For example, with 0 zero
            // channels, page 0 gets pageNo 0 and label "1". With 2 zero channels, page 0 gets
            // pageNo 2 and label "2".
            pageButtons[i].setPageNo(device.getNumberOfZeroChannels() + i, "" + (device
                    .getNumberOfZeroChannels() == 0 ? (i + 1) : (device.getNumberOfZeroChannels() + i)));
            pageButtons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turns the button's channel number back into a page index and scrolls the
                    // pager of the current mode to it with animation.
                    int toShow = ((PageButton) v).getPageNo() - device.getNumberOfZeroChannels();
                    if (!fullScreenActive)
                        mScroll.setCurrentItem(toShow, true);
                    else
                        mVpFullScreen.setCurrentItem(toShow, true);
                }
            });
            if (!fullScreenActive)
                mPageIndicator.addItem(pageButtons[i]);
            else
                mPageIndicatorFull.addItem(pageButtons[i]);
        }
        Log.d(TAG, "Created page buttons: " + pageButtons.length);
        return pageButtons;
    }

    /**
     * Builds the tab-mode pager. It does nothing in full screen or while the page is hidden.
     */
    private void createTabLayout() {
        if (!isAdded() || getDevice() == null)
            return;

        if (!isFragmentShowing || fullScreenActive)
            return;
        final Device device = getDevice();

        mPageIndicator.removeItems();
        final ArrayList<View> pageViews = device.getDeviceRecordViews();
        List<Channel> channels = device.getChannelList();
        // setSelectedChannel(0) also raises the value to the first non-zero channel.
        if (mSelectedChannel < 0 || mSelectedChannel >= channels.size()) {
            setSelectedChannel(0);
        }
        String s;

        // A favorite channel carries its own source device, so the label takes the device name
        // from the channel.
        if (device.getBrand() == Device.Brand.FAVORITE) {
            String channelName = channels.get(mSelectedChannel).getChannelName();
            String deviceName = ((FavoriteChannel) channels.get(mSelectedChannel)).getDevice().getName();
            s = deviceName + " - " + channelName;
        } else {
            try {
                s = device.getName() + " - " + device.getChannelList().get(mSelectedChannel).getChannelName();
            } catch (ArrayIndexOutOfBoundsException e) {
                s = device.getName() + " - Channel " + mSelectedChannel;
            }
        }
        mTvDeviceInfo.setText(s);
        mPageButtons = createPageButtons(pageViews.size());
        Log.d(TAG, "CreateTabLayout: create page buttons with " + pageViews.size() + " buttons");
        if (mPageButtons == null)
            return;
        Log.d(TAG, "Page buttons created");
        // Each refresh button replays the calendar's current record on the selected channel after
        // checking the bounds.
        for (int index = 0; index < pageViews.size(); index++) {
            pageViews.get(index).findViewById(R.id.ibRefresh).setOnClickListener(new RefreshChannelTouchListener(index) {
                @Override
                public void onClick(@NonNull View v) {
                    final Device device = getDevice();
                    if (device == null || mSelectedChannel < device.getNumberOfZeroChannels() || mSelectedChannel >= device.getChannelList().size()
                            || channel >= device.getChannelList().size()) {
                        return;
                    }
                    View v2 = device.getDeviceRecordViews().get(mSelectedChannel - device.getNumberOfZeroChannels());
                    showLoadingIcon(v2);
                    playRecord(device.getChannelList().get(mSelectedChannel), getCurrentView().getCurrentRecord());
                }
            });
            // The same record views are shared with the full-screen pager. A view can have only
            // one parent, so it is detached before this adapter adds it.
            if (pageViews.get(index).getParent() != null) {
                ((ViewGroup) pageViews.get(index).getParent()).removeView(pageViews.get(index));
            }
        }

        final LiveChannelFullPagerAdapter pagerAdapter = new LiveChannelFullPagerAdapter(pageViews);
        mScroll.setAdapter(pagerAdapter);

        mScroll.addOnPageChangeListener(mOnPageChangeListener);

        mRlLoading.setVisibility(GONE);
        mLlChannels.setVisibility(VISIBLE);
        mRlLiveGrid.setVisibility(VISIBLE);
        mPageIndicator.checkArrows();
        // When a record is already playing, the full-screen play icon is made visible.
        if (device.getPlayingStatus() == PlayingStatus.PLAYING_RECORD) {
            if (mIvPlayViewFull != null)
                mIvPlayViewFull.setVisibility(VISIBLE);
        }
    }

    /**
     * Shared by the tab pager and the full-screen pager. A swipe changes the selected channel and
     * starts a new record search.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(@IntRange(from = 0) int position) {
            Device device = getDevice();
            if (device == null)
                return;
            Log.d(TAG, "Selected position: " + position + ", channel: " + (device.getNumberOfZeroChannels() + position));
            // Reacts only when the page maps to a different channel than the selected one. For
            // example, with 1 zero channel, position 2 means channel 3.
            if (device.getNumberOfZeroChannels() + position != mSelectedChannel && mSelectedChannel >= 0
                    && mSelectedChannel < device.getChannelList().size()) {

                // The old channel is stopped before mSelectedChannel changes, because stopPlayback
                // must receive the old channel.
                device.stopPlayback(device.getChannelList().get(mSelectedChannel));
                setSelectedChannel(position + device.getNumberOfZeroChannels());

                // Searches with the date of the calendar on screen, so the new channel opens at
                // the same moment in time.
                if (fullScreenActive) {
                    requestRecords(device, mSelectedChannel, mCalendarViewFull.getCurrentDate());
                } else {
                    requestRecords(device, mSelectedChannel, mCalendarView.getCurrentDate());
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Clamps the index and updates the indicator, the label and the active page button. For
     * example, with 1 zero channel and 5 channels, 0 becomes 1 and 7 becomes 4.
     */
    @Override
    public void setSelectedChannel(@IntRange(from = 0) int channel) {
        if (!isAdded())
            return;
        Device device = getDevice();
        if (device == null)
            return;

        mSelectedChannel = channel >= device.getNumberOfZeroChannels() ?
                channel : device.getNumberOfZeroChannels();
        if (mSelectedChannel >= device.getChannelList().size())
            mSelectedChannel = device.getChannelList().size() - 1;

        // Picks the button set of the current mode. The other set may belong to a pager that is
        // not showing.
        PageButton[] pageButtons = !fullScreenActive ? mPageButtons : mPageButtonsFull;
        if (!fullScreenActive)
            mPageIndicator.setItemSelected(mSelectedChannel);
        else
            mPageIndicatorFull.setItemSelected(mSelectedChannel);

        String s;
        if (getDevice().getBrand() == Device.Brand.FAVORITE) {
            String channelName = device.getChannelList().get(mSelectedChannel).getChannelName();
            String deviceName = ((FavoriteChannel) device.getChannelList().get(mSelectedChannel))
                    .getDevice()
                    .getName();
            s = deviceName + " - " + channelName;
        } else {
            try {
                s = device.getName() + " - " + device.getChannelList().get(mSelectedChannel).getChannelName();
            } catch (ArrayIndexOutOfBoundsException e) {
                s = device.getName() + " - Channel " + mSelectedChannel;
            }
        }
        mTvDeviceInfo.setText(s);

        if (pageButtons != null) {
            for (int index = 0; index < pageButtons.length; index++) {
                // Buttons are indexed by page, so the selected channel is shifted by the
                // zero-channel count before the comparison.
                if (index == mSelectedChannel - device.getNumberOfZeroChannels()) {
                    pageButtons[index].setActive(true);
                } else {
                    pageButtons[index].setActive(false);
                }
            }
        }

        Log.d(TAG, "Set selected channel to channel: " + channel);
    }

    // Full screen

    private void createFullScreenLayout() {
        if (!isAdded() || getDevice() == null)
            return;

        if (!fullScreenActive)
            return;
        createFullScreenLayout(mSelectedChannel, getDevice().getDeviceRecordViews().get(mSelectedChannel -
                getDevice().getNumberOfZeroChannels()));
    }

    /**
     * Switches the window to immersive full screen, hides the app bar, and moves the shared record
     * views into the full-screen pager with fresh page buttons.
     */
    private void createFullScreenLayout(int channel, View channelView) {
        if (!isAdded())
            return;
        Activity activity = getActivity();
        final Device device = getDevice();
        if (activity == null || device == null)
            return;

        if (device.getDeviceRecordViews() == null)
            return;

        Log.d(TAG, "Create full screen layout");
        View decorView = activity.getWindow().getDecorView();
        // Hides the status and navigation bars. With sticky immersive mode they show only briefly
        // after an edge swipe.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
        decorView.setOnSystemUiVisibilityChangeListener(null);
        hideActionBar();

        mPageIndicatorFull.removeItems();
        mPageButtonsFull = createPageButtons(device.getDeviceRecordViews().size());
        Log.d(TAG, "Create page buttons with " + device.getDeviceRecordViews().size() + "buttons");

        // Clears the background and padding so the video fills the overlay edge to edge.
        for (View channelv : getDevice().getDeviceRecordViews()) {
            channelv.setBackgroundResource(R.color.transparent);
            channelv.setPadding(0, 0, 0, 0);
        }

        LiveChannelFullPagerAdapter pagerAdapter = new LiveChannelFullPagerAdapter(getDevice().getDeviceRecordViews());
        mVpFullScreen.setAdapter(pagerAdapter);
        // The listener is removed before it is added, so repeated entries into full screen
        // register it once on this pager.
        mVpFullScreen.removeOnPageChangeListener(mOnPageChangeListener);
        mVpFullScreen.addOnPageChangeListener(mOnPageChangeListener);

        mRlFullScreen.findViewById(R.id.ibPTZFull).setVisibility(View.INVISIBLE);
        mRlFullScreen.findViewById(R.id.ibHQFull).setVisibility(View.INVISIBLE);
        mIbScreenShotFull.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doSnap();
            }
        });
        mRlFullScreen.setVisibility(VISIBLE);
        // This posts the auto-hide only if fullScreenActive was already true before this call. The
        // flag is set a few lines below.
        hideFullControls();
        // Invalidation is posted so it runs after the overlay has become visible and laid out.
        mRlFullScreen.post(new Runnable() {
            @Override
            public void run() {
                for (View view : getDevice().getDeviceRecordViews()) {
                    view.invalidate();
                    view.findViewById(R.id.svChannel).invalidate();
                }
            }
        });
        mRlCalendarFull.setVisibility(VISIBLE);
        mTvDateFull.setText(mCalendarViewFull.getCurrentDate().toString());

        fullScreenActive = true;

        mPageIndicatorFull.checkArrows();
        // The selection is applied 500 ms later through the indicator's own message queue.
        mPageIndicatorFull.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageIndicatorFull.setItemSelected(mSelectedChannel);
            }
        }, 500);

        if (device.getPlayingStatus() == PlayingStatus.PLAYING_RECORD) {
            mIvPlayViewFull.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the channel cover with the refresh button and no spinner, so the user can retry.
     */
    private void showNoRecordIcon(@NonNull View view) {
        view.findViewById(R.id.hideChannel).setVisibility(VISIBLE);
        view.findViewById(R.id.pbLoading).setVisibility(GONE);
        view.findViewById(R.id.ibRefresh).setVisibility(VISIBLE);
        view.findViewById(R.id.fakeSnap).setVisibility(GONE);
    }

    /**
     * Shows the channel cover with the spinner while a search or playback start is pending.
     */
    private void showLoadingIcon(@NonNull View view) {
        view.findViewById(R.id.hideChannel).setVisibility(VISIBLE);
        view.findViewById(R.id.pbLoading).setVisibility(VISIBLE);
        view.findViewById(R.id.ibRefresh).setVisibility(GONE);
        view.findViewById(R.id.fakeSnap).setVisibility(GONE);
    }

    /**
     * Removes every overlay element so the video surface shows.
     */
    private void hideLoadingIcon(@NonNull View view) {
        view.findViewById(R.id.hideChannel).setVisibility(GONE);
        view.findViewById(R.id.pbLoading).setVisibility(GONE);
        view.findViewById(R.id.ibRefresh).setVisibility(GONE);
        view.findViewById(R.id.fakeSnap).setVisibility(GONE);
    }

    /**
     * Hides the tab strip and the app bar in full screen. The bar's show/hide animation is
     * switched off first so the bar disappears at once.
     */
    private void hideActionBar() {
        FragmentActivity activity = getActivity();
        if (!isAdded() || activity == null)
            return;

        ActionBar appBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (appBar == null) return;

        MainActivity mainActivity = (MainActivity) activity;

        mainActivity.getTabLayout().setVisibility(View.GONE);
        try {
            // Tries the animation setter on the bar's runtime class through reflection.
            Method showHideAnimationEnabled = appBar.getClass().getDeclaredMethod("setShowHideAnimationEnabled", boolean.class);
            showHideAnimationEnabled.invoke(appBar, false);
        } catch (final Exception ex) {
            // Fall back to disabling the animation through the wrapped action bar's fields
            try {
                // The fallback reads the wrapped bar from the superclass field mActionBar, turns
                // its animation flag off and clears any running animation. Failures are only
                // printed, and hide() still runs.
                Class<?> aClass = appBar.getClass().getSuperclass();
                Field mActionBar = aClass.getDeclaredField("mActionBar");
                mActionBar.setAccessible(true);
                Object actionBarImpl = mActionBar.get(appBar);
                aClass = actionBarImpl.getClass();
                Field field = aClass.getDeclaredField("mShowHideAnimationEnabled");
                field.setAccessible(true);
                field.set(actionBarImpl, false);
                field = aClass.getDeclaredField("mCurrentShowAnim");
                field.setAccessible(true);
                field.set(actionBarImpl, null);
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        appBar.hide();
    }

    /**
     * A null record means nothing is there to play, so the not-found path runs. The overlay update
     * goes through runOnUiThread because this is also reached from device callbacks.
     */
    private void playRecord(@NonNull final Channel channel, @Nullable Record record) {
        final Device device = getDevice();
        if (device == null || !isAdded() || getActivity() == null || isRecordQueued)
            return;
        if (record == null) {
            onRecordsNotFound();
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View v = device.getDeviceRecordViews().get(mSelectedChannel -
                                device.getNumberOfZeroChannels());
                showLoadingIcon(v);
            }
        });
        // The flag is set before the request so a second trigger is ignored until the device
        // answers. The channel is stopped first, and audio follows mMute.
        isRecordQueued = true;
        Log.d(TAG, "Calling playRecord on channel " + channel);
        device.stopPlayback(channel);
        device.playRecord(channel, true, record, !mMute);
    }

    /**
     * Shows a toast and the refresh overlay for the selected channel. Both are posted to the UI
     * thread.
     */
    private void onRecordsNotFound() {
        final Activity activity = getActivity();
        Device device = getDevice();
        if (activity == null || device == null)
            return;

        final View currentView = device.getDeviceRecordViews().get(mSelectedChannel -
                device.getNumberOfZeroChannels());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, R.string.no_records_found, Toast
                        .LENGTH_LONG).show();
                showNoRecordIcon(currentView);
            }
        });
    }

    /**
     * Receives device events for searches and playback. UI changes in most handlers are posted to
     * a view or to runOnUiThread.
     */
    private DeviceCallback mCallback = new DeviceCallback() {
        @Override
        public void onRecordsRetrieved(@NonNull final Channel channel, @NonNull List<Record>
                records, boolean hadSuccess) {
            // Drops results for any other channel, such as a search still finishing after the user
            // has swiped to a new page.
            if (channel.getChannelIndex() != mSelectedChannel) {
                return;
            }

            Activity activity = getActivity();
            if (activity == null)
                return;

            Log.d(TAG, "onRecordsRetrieved on channel " + channel + ", had success? " + hadSuccess);
            // Records go to the calendar on screen, and that calendar's current record is then
            // played.
            if (fullScreenActive) {
                mCalendarViewFull.setRecords(records);
                mCalendarViewFull.postInvalidate();
                Log.d(TAG, "Set records for full screen");
            } else {
                mCalendarView.setRecords(records);
                mCalendarView.postInvalidate();
                Log.d(TAG, "Set records for normal screen");
            }

            if (hadSuccess) {
                Log.d(TAG, "Success finding records: starting play on channel: " + channel.getChannelName());
                playRecord(channel, fullScreenActive ?
                        mCalendarViewFull.getCurrentRecord() :
                        mCalendarView.getCurrentRecord());
            } else {
                onRecordsNotFound();
            }
        }

        @Override
        public void onStopChannel(@NonNull Channel channel, boolean success) {
        }

        // Only a successful stop cancels the pending UI runnable and re-enables playRecord.
        @Override
        public void onStopRecord(@NonNull final Channel channel, boolean success) {
            if (!success) return;
            final View v = channel.getChannelRecordView();
            v.removeCallbacks(playRunnable);
            isRecordQueued = false;
        }

        // The play icon is shown on pause and hidden on resume, and both changes run on the
        // channel view's thread.
        @Override
        public void onPauseRecord(@NonNull Channel channel, boolean success) {
            if (!success) return;
            View v = channel.getChannelRecordView();
            v.post(new Runnable() {
                @Override
                public void run() {
                    showPlay();
                }
            });

        }

        @Override
        public void onResumeRecord(@NonNull Channel channel, boolean success) {
            if (!success) return;
            channel.getChannelRecordView().post(new Runnable() {
                @Override
                public void run() {
                    hidePlay();
                }
            });
        }

        @Override
        public void onCaptureReceived(@NonNull Channel channel, @NonNull Bitmap image) {
        }

        @Override
        public void onPlayChannel(@NonNull Channel channel, boolean hd, boolean success, int error) {
        }

        @Override
        public void onStopAll(boolean success) {
        }

        // The queue flag is cleared as soon as the answer arrives, while the UI work waits in
        // playRunnable on the channel view.
        @Override
        public void onPlayRecord(@NonNull final Channel channel, @NonNull final Record
                record, final boolean success, final int error) {
            final View channelView = channel.getChannelRecordView();
            playRunnable = new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    Device device = getDevice();
                    if (activity == null || device == null) return;
                    // On success, the code restarts the OSD timer, enables snapshots, relabels the
                    // channel, fits the aspect ratio and keeps the screen on while playing.
                    if (success) {
                        startTimer();
                        hidePlay();
                        mSnapEnabled = true;
                        Log.d(TAG, "OnplayRecord success");
                        String s;
                        if (device.getBrand() == Device.Brand.FAVORITE) {
                            String channelName = channel.getChannelName();
                            String deviceName = ((FavoriteChannel) channel).getDevice().getName();
                            s = deviceName + " - " + channelName;
                        } else {
                            s = device.getName();
                            s += " - " + channel.getChannelName();
                        }

                        mTvDeviceInfo.setText(s);
                        setAspectRatio(channelView, channel.getChannelWidth(),
                                channel.getChannelHeight());
                        activity.getWindow().addFlags(WindowManager.LayoutParams
                                .FLAG_KEEP_SCREEN_ON);
                        hideLoadingIcon(channelView);
                    } else {
                        // Error code 1: the device is encrypted and needs a password
                        if (error == ENCRYPTION_KEY_ERROR) {
                            ((MainActivity) activity).showPasswordDialogForEncryptedDevice(getDevice());
                        }
                        // The not-found toast appears only when the calendar has no current
                        // record. Otherwise the overlay just offers refresh.
                        if (fullScreenActive ? mCalendarViewFull.getCurrentRecord() == null : mCalendarView.getCurrentRecord() == null) {
                            onRecordsNotFound();
                        }
                        hideLoadingIcon(channelView);
                        channelView.findViewById(R.id.ibRefresh).setVisibility(VISIBLE);
                    }
                    // Clears the manual-time flag so the timer again advances the date from the
                    // OSD clock.
                    getCurrentView().manuallyChangedTime = false;
                }
            };
            channelView.post(playRunnable);
            isRecordQueued = false;
        }
    };

    /**
     * First date choice for a device. The picker opens on the calendar's date, and choosing a date
     * builds the tab layout, attaches mCallback and starts the search.
     */
    private void showInitialDatePicker() {
        final Device device = getDevice();
        FragmentActivity activity = getActivity();
        if (!isAdded() || device == null || activity == null)
            return;

        Calendar calendar = getCurrentView().getCurrentDate().toGreg();
        DatePickerDialog picker = new DatePickerDialog(activity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(@NonNull DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
                        // set(year, month, day) changes only the date fields, so the time of day
                        // stays at the current time. For example, choosing 5 March at 14:20 gives
                        // 14:20 on 5 March, and one hour less is 13:20.
                        GregorianCalendar gregorian =
                                new GregorianCalendar();
                        gregorian.set(year, monthOfYear, dayOfMonth);
                        gregorian.add(Calendar.HOUR_OF_DAY, -1);
                        final RecordDate recordDate = new RecordDate(gregorian);
                        mTvDate.setText(recordDate.toString());
                        createTabLayout();

                        setOnDateChangedListener(getCurrentView());

                        if (mTvDateFull != null)
                            mTvDateFull.setText(recordDate.toString());
                        String s;
                        if (device.getBrand() == Device.Brand.FAVORITE) {
                            // The label names the channel at index getNumberOfZeroChannels().
                            String channelName = device.getChannelList().get(device.getNumberOfZeroChannels()).getChannelName();
                            String deviceName = ((FavoriteChannel) device.getChannelList().get(mSelectedChannel))
                                    .getDevice()
                                    .getName();
                            s = deviceName + " - " + channelName;
                        } else {
                            try {
                                s = device.getName() + " - " + device.getChannelList().get(device.getNumberOfZeroChannels()).getChannelName();
                            } catch (ArrayIndexOutOfBoundsException e) {
                                s = device.getName() + " - Channel " + mSelectedChannel;
                            }
                        }

                        mTvDeviceInfo.setText(s);

                        // Stops every channel, then re-clamps the selection for this device before
                        // storing the date. The callback is set before requestRecords, so the
                        // results reach this fragment.
                        device.stopAllChannels();
                        setSelectedChannel(mSelectedChannel);
                        getCurrentView().setCurrentDate(recordDate);
                        Log.d(TAG, "Setting current date to: " + recordDate.toString());
                        device.setDeviceCallback(mCallback);
                        requestRecords(device, mSelectedChannel, recordDate);

                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));
        Log.d(TAG, "Showing initial date picker dialog");
        picker.show();
    }

    /**
     * Changes the date while playing. It stops the selected channel and searches again, relying on
     * the callback attached when the first date was chosen.
     */
    private void showDatePickerDialog() {
        final Device device = getDevice();
        if (!isAdded() || getActivity() == null || device == null)
            return;

        device.stopPlayback(device.getChannelList().get(mSelectedChannel));
        Calendar calendar = getCurrentView().getCurrentDate().toGreg();
        DatePickerDialog picker = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(@NonNull DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
                        // This is the same date-building as in showInitialDatePicker: the picked
                        // day at the current time of day, minus one hour.
                        GregorianCalendar gregorian =
                                new GregorianCalendar();
                        gregorian.set(year, monthOfYear, dayOfMonth);
                        gregorian.add(Calendar.HOUR_OF_DAY, -1);
                        RecordDate recordDate = new RecordDate(gregorian);
                        mTvDate.setText(recordDate.toString());

                        if (mTvDateFull != null)
                            mTvDateFull.setText(recordDate.toString());

                        getCurrentView().setCurrentDate(recordDate);
                        Log.d(TAG, "Setting current date to: " + recordDate.toString());

                        requestRecords(device, mSelectedChannel, recordDate);

                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));
        picker.show();
    }

    /**
     * Shows the message area and hides loading and grid for callers outside this class.
     */
    void clearSelectedDevice() {
        mRlLoading.setVisibility(GONE);
        mRlLiveGrid.setVisibility(GONE);
        mLlMessage.setVisibility(VISIBLE);
    }

    /**
     * The tab-mode views come from this fragment's layout. The full-screen views come from
     * MainActivity's overlay, so those fields stay null under any other host or without that
     * overlay.
     */
    private void initViews(@NonNull View view) {
        if (!isAdded())
            return;

        mLlMessage = (LinearLayout) view.findViewById(R.id.bMessage);
        mLlChannels = (RelativeLayout) view.findViewById(R.id.llChannels);
        mScroll = (HorizontalPagerPTZ) view.findViewById(R.id.vpScreen);
        mRlLiveGrid = (LinearLayout) view.findViewById(R.id.rLLiveGrid);
        mRLOpenSnap = (RelativeLayout) view.findViewById(R.id.rlOpenSnap);
        mBtnOpenSnap = (Button) view.findViewById(R.id.btnOpenSnap);
        mIbtDismissSnap = (ImageButton) view.findViewById(R.id.ibCloseSnap);
        mRlLoading = (LinearLayout) view.findViewById(R.id.rlLoading);
        mPageIndicator = (PageIndicator) view.findViewById(R.id.horizontal_pager);
        mCalendarView = (CalendarView) view.findViewById(R.id.calendarview);
        mCalendarView.setSingleLine(true);
        mTvDate = (TextView) view.findViewById(R.id.tv_current_date);
        mTvDeviceInfo = (TextView) view.findViewById(R.id.tv_device_info);
        mIvPlayView = (ImageView) view.findViewById(R.id.ivPlay);
        mIBCalendar = (ImageButton) view.findViewById(R.id.ibCalendar);
        mIBChannelAudio = (ImageButton) view.findViewById(R.id.ibChannelAudio);
        mIBSnap = (ImageButton) view.findViewById(R.id.ibSnap);
        mPageIndicator.setFragment(this);
        if (mCalendarView != null) {
            mCalendarView.getCurrentDate();
            mTvDate.setText(mCalendarView.getCurrentDate().toString());
        }
        // The overlay belongs to the activity, so these references outlive this view and are
        // shared with whatever else uses that layout.
        if (getActivity() instanceof MainActivity) {
            mRlFullScreen = ((MainActivity) getActivity()).getFullScreenLayout();

            if (mRlFullScreen != null) {
                mRlPagerFull = (RelativeLayout) mRlFullScreen.findViewById(R.id.llPagerFull);
                mPageIndicatorFull = (PageIndicator) mRlFullScreen.findViewById(R.id.llChannelIndicatorFull);
                mIbScreenShotFull = (ImageButton) mRlFullScreen.findViewById(R.id.ibScreenshotFull);
                mVpFullScreen = (ViewPager) mRlFullScreen.findViewById(R.id.vpFullScreen);
                mRlCalendarFull = (RelativeLayout) mRlFullScreen.findViewById(R.id.rlCalendarFull);
                mCalendarViewFull = (CalendarView) mRlFullScreen.findViewById(R.id.calendarFullView);
                mCalendarViewFull.setSingleLine(true);
                mTvDateFull = (TextView) mRlFullScreen.findViewById(R.id.tvTimeFull);
                mIvPlayViewFull = (ImageView) mRlFullScreen.findViewById(R.id.ivPlayFull);
                if (mCalendarView != null && mTvDateFull != null)
                    mTvDateFull.setText(mCalendarView.getCurrentDate().toString());
            }
        }
    }

    /**
     * Each setter returns early when its button is missing from the layout.
     */
    private void setButtonListeners() {
        setOpenScreenshotButtonListener();
        setCloseScreenshotButtonListener();
        setAudioButtonListener();
        setTakeScreenshotButtonListener();
        setCalendarButtonListener();
    }

    private void setCloseScreenshotButtonListener() {
        mIbtDismissSnap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSnapControls();
            }
        });
    }

    /**
     * Collapses the snapshot bar and opens the saved image in a viewer. A content URI from the
     * app's FileProvider is used, with a read grant so the viewer can load it.
     */
    private void setOpenScreenshotButtonListener() {
        if (mBtnOpenSnap == null)
            return;

        mBtnOpenSnap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAdded() || getActivity() == null)
                    return;

                // Animates the bar height from its current layout height down to 0. Each frame
                // writes the height and reapplies the layout params so the change is laid out.
                ValueAnimator anim = ValueAnimator.ofFloat(mRLOpenSnap.getLayoutParams().height, 0);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        mRLOpenSnap.getLayoutParams().height = ((Float) valueAnimator
                                .getAnimatedValue()).intValue();
                        mRLOpenSnap.setLayoutParams(mRLOpenSnap.getLayoutParams());
                        mRLOpenSnap.invalidate();
                    }
                });
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setDuration(getActivity().getResources().getInteger(android.R.integer.config_shortAnimTime));
                anim.start();

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.hyperbox.easyview.provider",
                        new File(mCapturePath));
                intent.setDataAndType(photoURI, "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(intent);
            }
        });

    }

    private void setTakeScreenshotButtonListener() {
        if (mIBSnap == null)
            return;

        mIBSnap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doSnap();
            }
        });
    }

    private void setCalendarButtonListener() {
        if (mIBCalendar == null)
            return;
        mIBCalendar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });
    }

    /**
     * Toggles audio on the selected channel and swaps the icon. The state is kept in mMute for
     * later playRecord calls.
     */
    private void setAudioButtonListener() {
        if (mIBChannelAudio == null)
            return;
        mIBChannelAudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDevice() == null)
                    return;

                mMute = !mMute;
                if (mMute) {
                    getDevice().disableAudio(getDevice().getChannelList().get(mSelectedChannel));
                    mIBChannelAudio.setImageResource(R.drawable.white_audio_off);
                } else {
                    getDevice().enableAudio(getDevice().getChannelList().get(mSelectedChannel));
                    mIBChannelAudio.setImageResource(R.drawable.white_audio_on);
                }
            }
        });
    }

    /**
     * Debounces scrubbing on the calendar. Each change cancels the pending search and schedules a
     * new one 1 s later, so three changes within 600 ms cause one search, 1 s after the last
     * change.
     */
    private void setOnDateChangedListener(@NonNull final CalendarView calendarView) {
        calendarView.setOnDateChangedListener(new OnDateChangedListener() {
            @Override
            public void onDateChanged(@NonNull RecordDate oldDate, @NonNull final RecordDate newDate) {
                // The OSD timer is stopped so it does not overwrite the date the user is setting.
                // onPlayRecord restarts it on success.
                mTimerHandler.removeCallbacks(mTimerRunnable);
                // An unchanged date starts no search, but the timer stays stopped.
                if (oldDate.equals(newDate))
                    return;
                calendarView.setCurrentDate(newDate);
                calendarView.postInvalidate();

                mTimerHandler.removeCallbacks(mSearchRunnable);
                mSearchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The calendar's current record is moved to the new date before the
                        // search, so the record it holds when results arrive matches the chosen
                        // time.
                        calendarView.setCurrentRecord(newDate);

                        final Device device = getDevice();
                        if (device != null) {
                            requestRecords(device, mSelectedChannel, newDate);
                            final View v = device.getDeviceRecordViews().get(mSelectedChannel -
                                    device.getNumberOfZeroChannels());
                            showLoadingIcon(v);
                        }
                    }
                };
                mTimerHandler.postDelayed(mSearchRunnable, 1000);
            }

            // While the user is dragging, only the tab-mode label follows the date.
            @Override
            public void onDateChanging(@NonNull RecordDate newDate) {
                mTvDate.setText(newDate.toString());
            }
        });
        Log.d(TAG, "Set onDateChangedListener");
    }

    private void scanPhoto(final String imageFileName) {
        if (!isAdded()) return;
        // each scan keeps its own connection: a second snapshot must not take over the first one's
        final MediaScannerConnection[] conn = new MediaScannerConnection[1];
        msConn = conn[0] = new MediaScannerConnection(getActivity(), new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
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

    private MediaScannerConnection msConn;

    /**
     * Needs storage permission. Without it, the permission is requested and no capture is taken on
     * this tap. With it, the frame is saved first, and the result depends on whether playback has
     * ever succeeded.
     */
    public void doSnap() {
        if (!isAdded() || getActivity() == null || getDevice() == null) return;

        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_WRITE_EXTERNAL);

        } else {
            mCapturePath = getDevice()
                    .saveScreenShot(getDevice().getChannelList().get(mSelectedChannel),
                            false,
                            MainActivity.SCREENSHOT_PATH);
            if (mSnapEnabled) {
                // Expands the snapshot bar from its current height to the default item height,
                // scans the file into the media store and confirms with a toast.
                ValueAnimator anim = ValueAnimator.ofFloat(mRLOpenSnap.getLayoutParams().height, getResources()
                        .getDimensionPixelSize(R.dimen.default_item_height));
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        mRLOpenSnap.getLayoutParams().height = ((Float) valueAnimator
                                .getAnimatedValue()).intValue();
                        mRLOpenSnap.setLayoutParams(mRLOpenSnap.getLayoutParams());
                        mRLOpenSnap.invalidate();
                    }
                });
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setDuration(getActivity().getResources().getInteger(android.R.integer
                        .config_shortAnimTime));
                anim.start();

                scanPhoto(mCapturePath);
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string
                        .capture_saved), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string
                        .capture_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Skips the animation when the bar is missing or already collapsed to 0 px.
     */
    private void hideSnapControls() {
        if (!isAdded() || mRLOpenSnap == null || mRLOpenSnap.getHeight() == 0 || getActivity() == null)
            return;
        ValueAnimator anim = ValueAnimator.ofFloat(mRLOpenSnap.getLayoutParams().height, 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mRLOpenSnap.getLayoutParams().height = ((Float) valueAnimator
                        .getAnimatedValue()).intValue();
                mRLOpenSnap.setLayoutParams(mRLOpenSnap.getLayoutParams());
                mRLOpenSnap.invalidate();
            }
        });
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(getActivity().getResources().getInteger(android.R.integer
                .config_shortAnimTime));
        anim.start();
    }

    /**
     * Schedules the controls to slide away 3 s after they were last shown, in full screen only.
     */
    private void hideFullControls() {
        if (fullScreenActive)
            mFullScreenHandler.postDelayed(mHideRunnable, 3000);
    }

    /**
     * Cancels a pending hide and shows the controls again. The show runnable then schedules a
     * fresh hide.
     */
    private void showFullControls() {
        if (fullScreenActive) {
            if (mFullScreenHandler != null)
                mFullScreenHandler.removeCallbacks(mHideRunnable);
            if (mShowRunnable != null)
                mShowRunnable.run();
        }
    }

    /**
     * Wires the zoom container to this fragment, then pads it to letterbox or pillarbox the video.
     * When the keep-aspect preference is off, padding is 0 and the video stretches to fill.
     */
    private void setAspectRatio(@NonNull View channel, final double videoWidth, final double videoHeight) {
        if (!isAdded())
            return;
        Log.d(TAG, "Set aspect ratio: " + videoWidth + "x" + videoHeight);
        container = (ZoomableRelativeLayout) channel.findViewById(R.id.video_container);
        container.mCallback = mChannelPlayerCallback;
        container.playbackViewFragment = this;
        container.mDevice = getDevice();
        container.mChannel = mSelectedChannel;
        if (!PreferenceManager.getInstance(getActivity()).keepAspectRatio()) {
            container.setPadding(0, 0, 0, 0);
            return;
        }
        // For example, a 1920x1080 video (ratio 1.78) in a 1000x800 view (1.25) is wider. Its
        // padding is (800 - 1000*1080/1920)/2 = 118 px at top and bottom.
        if (videoWidth / videoHeight > (double) channel.getWidth() / channel.getHeight()) {
            // If the video is wider than the container, pad top and bottom to keep its aspect ratio
            int padding = (int) ((channel.getHeight() - (channel.getWidth() * videoHeight) / videoWidth) / 2);
            container.setPadding(0, padding, 0, padding);
        } else {
            // For example, a 640x480 video (1.33) in a 1000x500 view (2.0) is narrower. Its
            // padding is (1000 - 500*640/480)/2 = 166 px at left and right.
            int padding = (int) ((channel.getWidth() - (channel.getHeight() * videoWidth) / videoHeight) / 2);
            container.setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * Reads the current device from the DeviceManager singleton on every call, so a device change
     * is seen at once.
     */
    @Nullable
    private Device getDevice() {
        return DeviceManager.getInstance() == null ? null :
                DeviceManager.getInstance().getCurrentDevice();
    }

    /**
     * The full-screen icon is used only when it exists. Otherwise the tab-mode icon is hidden.
     */
    private void hidePlay() {
        if (fullScreenActive && mIvPlayViewFull != null) {
            mIvPlayViewFull.setVisibility(View.INVISIBLE);
        } else {
            mIvPlayView.setVisibility(View.INVISIBLE);
        }
    }

    private void showPlay() {
        if (fullScreenActive) {
            mIvPlayViewFull.setVisibility(VISIBLE);
        } else {
            mIvPlayView.setVisibility(VISIBLE);
        }
    }

    /**
     * Resets mLastTime so the first tick re-bases on the OSD clock instead of jumping. The first
     * tick runs after 1 s.
     */
    private void startTimer() {
        mLastTime = 0;
        mTimerHandler.removeCallbacks(mTimerRunnable);
        mTimerHandler.postDelayed(mTimerRunnable, 1000);
    }

    private long mLastTime = 0;
    /**
     * Each second, it advances the calendar date by the time the device's OSD clock moved. Without
     * a device, the loop ends because it is not reposted.
     */
    private Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            Device device = getDevice();
            if (device == null) return;
            // Reposted before any work, so an exception in the body does not stop the loop.
            mTimerHandler.postDelayed(this, 1000);
            try {
                if (device.getPlayingStatus() == PlayingStatus.PLAYING_RECORD) {
                    if (getCurrentView().manuallyChangedTime) {
                        return;
                    }
                    GregorianCalendar now = getDevice().getOSDTime(getDevice().getChannelList().get
                            (mSelectedChannel));
                    // When the OSD time goes backwards, the tick is skipped and mLastTime is kept,
                    // so the date never moves back.
                    if (mLastTime != 0 && mLastTime > now.getTimeInMillis()) {
                        return;
                    }
                    if (mLastTime == 0)
                        mLastTime = now.getTimeInMillis();

                    if (mLastTime != 0) {
                        // For example, last 10:00:00.000 and now 10:00:01.040 adds 1040 ms. The
                        // first tick sets mLastTime to now and adds 0.
                        getCurrentView().getCurrentDate().addMilis(((int) (now.getTimeInMillis() - mLastTime)), true);
                        getCurrentView().invalidate();
                        mTvDate.setText(getCurrentView().getCurrentDate().toString());
                        mLastTime = now.getTimeInMillis();
                    }
                    if (mTvDateFull != null) {

                        mTvDateFull.setText(getCurrentView().getCurrentDate().toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs once per show. With no device it shows the no-device message. After a non-rotation
     * pause it asks for a date. After a rotation it rebuilds the current mode and resumes
     * playback.
     */
    @Override
    public void onShow() {
        if (!isAdded() || isFragmentShowing)
            return;
        Device device = getDevice();
        isFragmentShowing = true;
        Log.d(TAG, "onShow");
        if (device == null) {
            showNoDeviceSelectedMessage();
            return;
        }
        if (!pausedBecauseOfScreenRotation) {
            Log.d(TAG, "Should get here!");
            showPickDateMessage();
            return;
        }
        if (fullScreenActive)
            createFullScreenLayout();
        else
            createTabLayout();
        // Reselecting after the layout is built clamps the index and highlights the matching
        // button.
        setSelectedChannel(mSelectedChannel);
        play();
        device.setDeviceCallback(mCallback);
    }

    /**
     * Detaches the date listener, stops the timer and stops the selected channel. The mode and
     * channel are kept for the next onShow.
     */
    @Override
    public void onHide() {
        if (!isAdded() || !isFragmentShowing) return;

        removeOnDateChangedListener(getCurrentView());
        isFragmentShowing = false;
        mTimerHandler.removeCallbacks(mTimerRunnable);
        Device device = getDevice();
        if (device != null && mSelectedChannel >= 0 && mSelectedChannel < device.getChannelList
                ().size()) {
            Log.d(TAG, "onHide, stop playback");
            device.stopPlayback(device.getChannelList().get(mSelectedChannel));
        }
    }

    private void removeOnDateChangedListener(CalendarView currentView) {
        currentView.setOnDateChangedListener(null);
    }

    /**
     * A single channel is shown at a time, and PTZ is not offered during playback.
     */
    @Override
    public int getGridSide() {
        return 1;
    }

    @Override
    public boolean isPTZEnabled() {
        return false;
    }

    /**
     * Resets zoom and pan on the container of the last played channel, if there is one.
     */
    private void returnToInitialState() {
        if (container != null) {
            container.returnToInitialState();
        }
    }

    /**
     * Slides the full-screen pager bar up by its own height over 400 ms and hides the calendar
     * bar. fillAfter keeps the bar off-screen.
     */
    private void createFullScreenMenuHideRunnable() {
        mHideRunnable = new Runnable() {
            @Override
            public void run() {
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -mRlPagerFull.getHeight());
                animation.setFillAfter(true);
                animation.setDuration(400);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                mRlPagerFull.clearAnimation();
                mRlPagerFull.startAnimation(animation);
                mRlCalendarFull.setVisibility(GONE);
            }
        };
    }

    /**
     * A 0-to-0 translation with fillAfter replaces the hide animation's final offset, so the bar
     * snaps back in place. It then re-shows the calendar and schedules the next auto-hide.
     */
    private void createFullScreenMenuShowRunnable() {
        mShowRunnable = new Runnable() {
            @Override
            public void run() {
                TranslateAnimation animation = new TranslateAnimation(0,
                        0, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(400);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mRlPagerFull.clearAnimation();
                mRlPagerFull.startAnimation(animation);
                mRlCalendarFull.setVisibility(VISIBLE);
                hideFullControls();
            }
        };
    }
}
