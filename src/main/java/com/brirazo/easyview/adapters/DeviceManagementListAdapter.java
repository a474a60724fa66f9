package com.brirazo.easyview.adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendavex.devicelib.callbacks.ChannelCallback;
import com.fendavex.devicelib.callbacks.ConnectionCallback;
import com.fendavex.devicelib.callbacks.LoginCallback;
import com.fendavex.devicelib.channels.Channel;
import com.fendavex.devicelib.devices.Device;
import com.fendavex.devicelib.utils.Utils;
import com.brirazo.easyview.R;
import com.brirazo.easyview.activities.DeviceDetailsActivity;
import com.brirazo.easyview.activities.MainActivity;
import com.brirazo.easyview.devices.DeviceManager;

import java.util.Collections;
import java.util.List;

/**
 * Adapter of the devices list: shows each saved device, connects the one clicked and creates its channel views,
 * and offers to edit or delete it.
 */
public class DeviceManagementListAdapter extends BaseAdapter {
    private static final String TAG = "DeviceManagementAdapter";

    @NonNull private final Activity mActivity;
    //Id of the device being connected, -1 when none
    private long mLoadingId = -1;

    public DeviceManagementListAdapter(@NonNull Activity activity) {
        mActivity = activity;
    }

    @NonNull
    private List<Device> getDevices() {
        // Read from DeviceManager on every call, so count and rows follow its current list. A null
        // list gives an empty adapter.
        List<Device> devices = DeviceManager.getInstance(mActivity).getDevices();
        return devices == null ? Collections.<Device>emptyList() : devices;
    }

    @Override
    public int getCount() {
        return getDevices().size();
    }

    @Override
    public Device getItem(int position) {
        return getDevices().get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    /**
     * @return the saved device with that address (local or external) and port, or null
     */
    @Nullable
    public Device getDevice(@Nullable String address, int port) {
        // Matches on the local address and port, or on the external address and port. A null
        // address matches nothing, as long as the device addresses are non-null.
        for (Device device : getDevices()) {
            if ((device.getLocalAddress().equals(address) && device.getLocalPort() == port)
                    || (device.getExternalAddress().equals(address) && device.getExternalPort() == port))
                return device;
        }
        return null;
    }

    /**
     * Connects the device with that id, as a click on its row does
     */
    public void connectToLastDevice(long deviceId) {
        // An unknown id, such as -1 from getReconnectId, does nothing.
        Device device = DeviceManager.getInstance(mActivity).getDeviceById(deviceId);
        if (device != null)
            connect(device);
    }

    /**
     * Hides the loading state of the device being connected
     */
    public void stopLoading() {
        mLoadingId = -1;
        // Redraws so the progress bar of the device's row is hidden.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_device, parent, false);

        final Device device = getItem(position);
        // Favourites show a fixed title and cannot be edited or deleted.
        boolean favorite = device.getBrand() == Device.Brand.FAVORITE;
        ((TextView) convertView.findViewById(R.id.tvDeviceName)).setText(favorite ?
                mActivity.getString(R.string.title_activity_edit_fav_device) : device.getName());
        ((TextView) convertView.findViewById(R.id.tvDeviceAddress)).setText(
                device.getLocalAddress() + (device.getLocalPort() > 0 ? ":" + device.getLocalPort() : ""));
        ((ImageView) convertView.findViewById(R.id.ivLogoDevice)).setImageResource(favorite ?
                (device.isActive() ? R.drawable.icon_fav_sel : R.drawable.icon_fav) :
                (device.getNumberOfChannels() == 1 ? R.drawable.sv_cam : R.drawable.sv_rec));
        // Only the row of the device being connected shows progress.
        convertView.findViewById(R.id.pbLoading).setVisibility(device.getId() == mLoadingId ? View.VISIBLE : View.GONE);

        // Rows are recycled, so every listener is set again on each bind for this row's device.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect(device);
            }
        });
        View edit = convertView.findViewById(R.id.ibEditDevice);
        edit.setVisibility(favorite ? View.GONE : View.VISIBLE);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, DeviceDetailsActivity.class);
                intent.putExtra(DeviceDetailsActivity.EXTRA_DEVICE_ID, device.getId());
                intent.putExtra(DeviceDetailsActivity.EXTRA_DEVICE_MODE, getMode(device));
                mActivity.startActivityForResult(intent, DeviceDetailsActivity.MANAGE_DEVICES);
            }
        });
        View delete = convertView.findViewById(R.id.ibDeleteDevice);
        delete.setVisibility(favorite ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mActivity).deleteDevice(device);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * @return the mode of DeviceDetailsActivity the device was added with
     */
    private static int getMode(@NonNull Device device) {
        // The order matters: brand first, then the address shape decides between the serial, cloud
        // and IP modes.
        if (device.getBrand() == Device.Brand.EZVIZ)
            return DeviceDetailsActivity.MODE_EZVIZ;
        if (device.getBrand() == Device.Brand.XSECURITY && Utils.isSerialNumber(device.getLocalAddress()))
            return DeviceDetailsActivity.MODE_SN;
        // A UNIVIEW device with no local address was added through the cloud.
        if (device.getBrand() == Device.Brand.UNIVIEW && device.getLocalAddress().isEmpty())
            return DeviceDetailsActivity.MODE_CLOUD;
        return DeviceDetailsActivity.MODE_IP_DDNS;
    }

    /**
     * Logs in to the device off the UI thread, creates its channels and makes it the current device
     */
    private void connect(@NonNull final Device device) {
        // One connection at a time. Clicks made while loading are ignored until stopLoading resets
        // the id.
        if (mLoadingId != -1)
            return;
        mLoadingId = device.getId();
        notifyDataSetChanged();
        final MainActivity activity = (MainActivity) mActivity;
        // Logging in may block, so it runs off the UI thread. The callback may come on any thread,
        // so the result is posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                device.connect(new ConnectionCallback() {
                    @Override
                    public void onConnectionFinished(final int channelCount) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onConnected(device, channelCount);
                            }
                        });
                    }
                }, activity);
            }
        }).start();
    }

    private void onConnected(@NonNull final Device device, int channelCount) {
        final MainActivity activity = (MainActivity) mActivity;
        // An unknown device hands login errors through the channel count; it takes its brand on success
        if (channelCount < 0 || device.getBrand() == Device.Brand.UNKNOWN) {
            Log.d(TAG, "Connection to " + device.getName() + " failed: " + channelCount);
            stopLoading();
            activity.showErrorToast(device.getBrand() == Device.Brand.FAVORITE ? LoginCallback.ERROR_CODE_NOT_FAV_CHANNELS : channelCount);
            return;
        }
        // Channels left from an earlier connection are reused. If the device reports zero
        // channels, this always returns here, so the loop below runs at least once.
        if (device.getChannelList().size() >= channelCount) {
            stopLoading();
            activity.setClickedDeviceAsCurrentDevice(device);
            return;
        }
        ChannelCallback channelCallback = new ChannelCallback() {
            @Override
            public void onChannelCreated(@NonNull Channel channel) {
                // Fills the device's channel list. Loading ends only when the device reports the
                // last channel created.
                device.addChannelToList(channel);
            }

            @Override
            public void onAllChannelsCreated() {
                stopLoading();
                activity.setClickedDeviceAsCurrentDevice(device);
            }
        };
        // UNIVIEW devices use their own tile layout. Both layouts must contain svChannel.
        int tile = device.getBrand() == Device.Brand.UNIVIEW ? R.layout.channel_view_uniview : R.layout.channel_view;
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < channelCount; i++) {
            // Inflated without a parent because the tiles are attached elsewhere. Each channel
            // gets separate live and record tiles.
            RelativeLayout liveLayout = (RelativeLayout) inflater.inflate(tile, null);
            RelativeLayout recordLayout = (RelativeLayout) inflater.inflate(tile, null);
            device.createChannel(i, liveLayout, (SurfaceView) liveLayout.findViewById(R.id.svChannel),
                    recordLayout, (SurfaceView) recordLayout.findViewById(R.id.svChannel), channelCallback);
        }
    }
}
