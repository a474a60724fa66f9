/*
 * Shows the device list in a swipe-to-refresh ListView backed by DeviceManagementListAdapter, and
 * on creation acts on launch extras from the hosting activity's intent: a device already known by
 * address and port, or by EZVIZ serial number, is connected through clickItem, otherwise
 * DeviceDetailsActivity is started to add it. The hosting MainActivity drives the rest: the add
 * button opens its add-device dialog, a swipe asks it to refresh EZVIZ devices, and it calls the
 * public methods here to show or hide the refresh spinner, redraw the list and delete devices.
 * Device data is read through the DeviceManager singleton, which the methods using it check for
 * null first.
 */
package com.brirazo.easyview.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendavex.devicelib.devices.Device;
import com.fendavex.devicelib.devices.EZVIZDevice;
import com.fendavex.devicelib.utils.EZVIZBridge;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirazo.easyview.R;
import com.brirazo.easyview.activities.DeviceDetailsActivity;
import com.brirazo.easyview.activities.MainActivity;
import com.brirazo.easyview.adapters.DeviceManagementListAdapter;
import com.brirazo.easyview.devices.DeviceManager;

/**
 * Fragment containing list of supported DVRs.
 */
public class DeviceManagementFragment extends Fragment implements ShowableFragment {
    public static final int FRAGMENT_POSITION = 1;

    @Nullable
    private ListView mList;
    @Nullable
    private DeviceManagementListAdapter mAdapter;
    @Nullable
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private final String TAG = "DManagementFragment";

    public DeviceManagementFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_device_management_list, container, false);
        // Get the list:
        mList = v.findViewById(R.id.lvManagementDevices);
        // Without the list view the inflated layout is returned with no adapter, button or refresh
        // listener set up; later calls then find null fields and do nothing.
        if (mList == null) return v;
        // With no activity attached the adapter stays null and the list is given a null adapter.
        if(getActivity() != null) {
            mAdapter = new DeviceManagementListAdapter(getActivity());
            // The external-app extras are checked before the EZVIZ ones; a port of -1 is used when
            // none was passed.
            if (getActivity().getIntent().getStringExtra("externalAppAddress") != null) {
                Device device = mAdapter.getDevice(getActivity().getIntent().getStringExtra("externalAppAddress"),
                        getActivity().getIntent().getIntExtra("externalAppPort", -1));
                // clickItem runs before the adapter is set on the list; its guards only need the
                // list and adapter fields to be non-null, which they are at this point.
                if (device != null) {
                    clickItem(device.getId());
                } else {
                    // Address, port and credentials are forwarded unchanged to the details screen,
                    // opened in IP/DDNS mode; its result comes back to the activity under the
                    // MANAGE_DEVICES request code.
                    Intent intent = new Intent(getActivity().getApplicationContext(), DeviceDetailsActivity.class);
                    intent.putExtra(DeviceDetailsActivity.EXTRA_DEVICE_MODE, DeviceDetailsActivity.MODE_IP_DDNS);
                    intent.putExtra("externalAppAddress", getActivity().getIntent().getStringExtra("externalAppAddress"));
                    intent.putExtra("externalAppPort", getActivity().getIntent().getIntExtra("externalAppPort", -1));
                    intent.putExtra("externalAppUsername", getActivity().getIntent().getStringExtra("externalAppUsername"));
                    intent.putExtra("externalAppPassword", getActivity().getIntent().getStringExtra("externalAppPassword"));
                    getActivity().startActivityForResult(intent, DeviceDetailsActivity.MANAGE_DEVICES);
                }
            } else if (getActivity().getIntent().getStringExtra("easyConnectDeviceName") != null) {
                Device device = mAdapter.getDevice(getActivity().getIntent().getStringExtra("easyConnectDeviceSerialNumber"), 0);
                if (device != null) {
                    clickItem(device.getId());
                } else {
                    Intent intent = new Intent(getActivity().getApplicationContext(), DeviceDetailsActivity.class);
                    intent.putExtra(DeviceDetailsActivity.EXTRA_DEVICE_MODE, DeviceDetailsActivity.MODE_EZVIZ);
                    intent.putExtra("easyConnectDeviceName", getActivity().getIntent().getStringExtra("easyConnectDeviceName"));
                    intent.putExtra("easyConnectDeviceSerialNumber", getActivity().getIntent().getStringExtra("easyConnectDeviceSerialNumber"));
                    intent.putExtra("easyConnectDeviceVerificationCode", getActivity().getIntent().getStringExtra("easyConnectDeviceVerificationCode"));
                    getActivity().startActivityForResult(intent, DeviceDetailsActivity.MANAGE_DEVICES);
                }
            }
        }
        mList.setAdapter(mAdapter);

        // Getting notified of clicks on the FAB:
        FloatingActionButton fab = v.findViewById(R.id.fab);
        // The handler casts the host activity to MainActivity; only a detached fragment is guarded
        // against.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                if(getActivity() == null) return;
                ((MainActivity)getActivity()).showAddDeviceMethodDialog();
            }
        });

        // Getting notified of swipe on the list
        mSwipeRefreshLayout = v.findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner started by the swipe is only stopped through
                        // hideRefreshingDevicesIcon; when the host is not a MainActivity nothing
                        // is refreshed.
                        if(!(getActivity() instanceof MainActivity)) return;
                        MainActivity activity = (MainActivity) getActivity();
                        activity.refreshEZVIZDevices();
                    }
                }
        );
        return v;
    }

    /**
     * Both icon methods may be called before onCreateView or when the layout had no list, in which
     * case they do nothing.
     */
    public void showRefreshingDevicesIcon() {
        if(mSwipeRefreshLayout == null) return;
        mSwipeRefreshLayout.setRefreshing(true);
    }

    public void hideRefreshingDevicesIcon() {
        if(mSwipeRefreshLayout == null) return;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Redraws the list and, when the manager knows the id, asks the adapter to connect to that
     * device. getDeviceById falls back to the database and, on a hit, adds the device to the
     * manager's list and re-sorts it, so an id not yet in memory can still connect.
     */
    public void clickItem(long deviceId) {
        if (mAdapter == null || mList == null || DeviceManager.getInstance() == null) return;
        Log.d(TAG, "Clicked on item: " + deviceId);
        mAdapter.notifyDataSetChanged();
        if(DeviceManager.getInstance().getDeviceById(deviceId) != null) {
            mAdapter.connectToLastDevice(deviceId);
        }
    }

    public void invalidateAdapter() {
        if(mAdapter == null) return;
        mAdapter.notifyDataSetChanged();
    }

    public void stopLoading() {
        if(mAdapter == null) return;
        mAdapter.stopLoading();
    }

    /**
     * Deletes the device through the manager first, then clears it from a live view or playback
     * fragment showing it, removes it from the manager's list and lets MainActivity refresh its
     * data.
     */
    public void deleteDevice(@NonNull final Device device) {
        if(DeviceManager.getInstance() == null) return;
        DeviceManager.getInstance().deleteDevice(device);
        if (getFragmentManager() == null) return;
        LiveViewFragment currentLiveViewFragment = null;
        PlaybackViewFragment currentPlayBackViewFragment = null;
        // Scans the fragment manager's fragments for a live view and a playback fragment, stopping
        // as soon as one of each has been found.
        for (int i = 0; i < getFragmentManager().getFragments().size(); i++) {
            if (getFragmentManager().getFragments().get(i) instanceof LiveViewFragment) {
                currentLiveViewFragment = (LiveViewFragment) getFragmentManager().getFragments().get(i);
            }
            if (getFragmentManager().getFragments().get(i) instanceof PlaybackViewFragment) {
                currentPlayBackViewFragment = (PlaybackViewFragment) getFragmentManager().getFragments().get(i);
            }
            if (currentLiveViewFragment != null && currentPlayBackViewFragment != null) break;
        }
        if (currentLiveViewFragment != null) {
            // The views are cleared only when the manager's current device has the deleted
            // device's id; deleting any other device leaves them as they are.
            if (this.getDevice() != null && this.getDevice().getId() == device.getId()) {
                currentLiveViewFragment.clearSelectedDevice();
                currentLiveViewFragment.showMessages();
            }
        }
        if (currentPlayBackViewFragment != null) {
            if (this.getDevice() != null && this.getDevice().getId() == device.getId()) {
                currentPlayBackViewFragment.clearSelectedDevice();
                currentPlayBackViewFragment.showNoDeviceSelectedMessage();
            }
        }
        // When the manager has no list the method returns here and MainActivity is not notified.
        if (DeviceManager.getInstance().getDevices() != null) {
            DeviceManager.getInstance().getDevices().remove(device);
        } else {
            return;
        }
        if(!(getActivity() instanceof MainActivity)) return;
        ((MainActivity) getActivity()).notifyDatasetChanged();
    }

    /**
     * postInvalidate lets this redraw be requested from a thread other than the UI thread.
     */
    public void updateDevices() {
        if (mAdapter != null && mList != null){
            mAdapter.notifyDataSetChanged();
            mList.postInvalidate();
        }
    }

    /**
     * Returns the manager's current device, or null when the manager has not been created yet.
     */
    @Nullable
    private Device getDevice() {
        if(DeviceManager.getInstance() == null) return null;
        return DeviceManager.getInstance().getCurrentDevice();
    }

    @Override
    public void onShow() {
        // Called when the fragment becomes visible; the list is refreshed only while the fragment
        // is attached and has an adapter.
        if (isAdded() && getActivity() != null && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The refresh gesture is enabled only while logged into EZVIZ; when EZVIZ is not allowed
        // the layout's enabled state is left unchanged.
        if(EZVIZDevice.ezvizAllowed && mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(EZVIZBridge.isLoggedIn());
        }
    }
}
