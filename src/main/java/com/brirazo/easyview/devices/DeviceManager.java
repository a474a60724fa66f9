package com.brirazo.easyview.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendavex.devicelib.devices.Device;
import com.fendavex.devicelib.devices.EZVIZDevice;
import com.fendavex.devicelib.devices.FavoriteDevice;
import com.brirazo.easyview.database.DeviceDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Manages accessing the App's available list of Devices.
 * Provides functions to create, delete and edit Devices,
 * and also access to the list of defined Devices.
 */
public class DeviceManager {
    /**
     * Id handed to the data source when building the favourite device. It is negative and differs
     * from -1, which storeDevice reads as "not yet stored".
     */
    public static final int COMPOSED_ID = -2;

    private static final String TAG = "DeviceManager";

    /**
     * The single instance holds a Context. getInstance(Context) replaces it on every call, so the
     * latest caller's context is the one used.
     */
    @SuppressLint("StaticFieldLeak")
    private static DeviceManager sInstance = null;

    private List<Device> mDevices;
    private Context mContext;
    private Device mCurrentDevice;

    /**
     * The first getInstance(Context) reads every device from the database on the calling thread.
     */
    private DeviceManager(@NonNull Context context) {
        mContext = context;
        mDevices = new ArrayList<>();
        fetchDevices();
    }

    /**
     * @param context Requires a valid context, will be always initialized with the current context
     * @return the instance of DeviceManager, creating one if necessary
     */
    @NonNull
    public static DeviceManager getInstance(@NonNull Context context) {
        // Not synchronized. The first call builds the instance; later calls only swap the context.
        if (sInstance == null) {
            sInstance = new DeviceManager(context);
        } else {
            sInstance.setContext(context);
        }
        return sInstance;
    }

    /**
     * Returns an instance of DeviceManager only if one was initialized using {@code getInstance(Context)},
     * else returns null
     *
     * @return an instance of DeviceManager only if one was initialized using {@code getInstance(Context)},
     * else returns null
     */
    @Nullable
    public static DeviceManager getInstance() {
        return sInstance;
    }

    @Nullable
    public FavoriteDevice getFavouriteDevice() {
        // When a favourite device exists it sits at index 0. sortDevices and fetchFavouriteDevice
        // keep it there.
        if (mDevices != null && mDevices.size() != 0 && mDevices.get(0).getBrand() == Device.Brand.FAVORITE) {
            return (FavoriteDevice) mDevices.get(0);
        }
        return null;
    }

    public void updateEasyConnectDevices(List<EZVIZDevice> devices) {
        if (devices == null) return;
        // Devices with the same local address as a listed EZVIZ device are skipped. All others go
        // through updateDevice.
        for (EZVIZDevice d : devices) {
            // A device already in the list (same serial number) is not inserted again
            boolean listed = false;
            for (Device existing : mDevices) {
                listed |= existing.getBrand() == Device.Brand.EZVIZ && existing.getLocalAddress().equals(d.getLocalAddress());
            }
            if (!listed)
                updateDevice(d);
        }
    }

    /**
     * Tries to add the specified device parameter to the current list of devices.
     * If it already exists, the function updates the device data, else the device
     * is added to the list.
     * For FavoriteDevice, it does not add a new one, instead it updates it.
     *
     * @param device Existing device or new device.
     */
    public void updateDevice(@NonNull Device device) {
        // The favourite is only written to the database here; it is never added to mDevices.
        if (device.getBrand() == Device.Brand.FAVORITE) {
            updateFavoriteDevice((FavoriteDevice) device);
            return;
        }
        // We need to iterate the list of devices to find the one that need to be updated
        for (Device d : mDevices) {
            // If the brand changed, the old entry is swapped for the new object. The return right
            // after the removal stops the for-each before it continues over the changed list.
            if (d.equals(device)) {
                if (d.getBrand() == device.getBrand()) {
                    storeDevice(device);
                } else {
                    mDevices.remove(d);
                    mDevices.add(device);
                    storeDevice(device);
                }
                return;
            }
        }
        // No match: storeDevice adds it to the list only when its id is -1. Otherwise it just
        // updates the database row.
        storeDevice(device);
    }

    public void removeFavouriteDevice() {
        if (mDevices != null && mDevices.size() > 0 && mDevices.get(0).getBrand() == Device.Brand.FAVORITE) {
            mDevices.remove(0);
        }
        if (mCurrentDevice != null && mCurrentDevice.getBrand() == Device.Brand.FAVORITE) {
            mCurrentDevice = null;
        }
    }

    /**
     * Inserts at index 0 without removing an existing favourite, so call removeFavouriteDevice
     * first to avoid two. It receives the current list, so mDevices must already be loaded.
     */
    public void fetchFavouriteDevice() {
        DeviceDataSource dds = new DeviceDataSource(mContext);
        dds.open();
        mDevices.add(0, dds.getFavoriteDevice(COMPOSED_ID, mDevices));
        dds.close();
    }

    /**
     * Tries to get a Device from the list of existing Devices.
     *
     * @param id Given ID of the Device, will try to match the device ID.
     * @return On success, the device is returned, otherwise the method
     * will return null
     */
    @Nullable
    public Device getDeviceById(long id) {
        Device aux = null;
        for (Device d : mDevices) {
            if (d.getId() == id) {
                aux = d;
                break;
            }
        }
        // A device found only in the database is cached and the list re-sorted, so the favourite
        // stays at index 0.
        if (aux == null) {
            // Last attempt, to check if the Device is inside the DB
            DeviceDataSource dds = new DeviceDataSource(mContext);
            dds.open();
            aux = dds.getDevice(id);
            dds.close();
            if (aux != null) {
                mDevices.add(aux);
                sortDevices();
            }
        }
        return aux;
    }

    public void updateFavoriteDevice(@NonNull FavoriteDevice device) {
        Log.d(TAG, "Update favorite device");
        DeviceDataSource dds = new DeviceDataSource(mContext);
        dds.open();
        dds.updateDevice(device);
        dds.close();
    }

    @Nullable
    public Device getCurrentDevice() {
        return mCurrentDevice;
    }

    public void setCurrentDevice(@Nullable Device device) {
        mCurrentDevice = device;
    }

    @Nullable
    public List<Device> getDevices() {
        return mDevices;
    }

    /**
     * synchronizedList guards single calls only. Iterating the list from getDevices still needs
     * external locking.
     */
    public void setDevices(@NonNull List<Device> devices) {
        mDevices = Collections.synchronizedList(devices);
    }

    private void disconnectFromAll() {
        if (mDevices != null) {
            for (Device d : mDevices) {
                d.disconnect();
            }
        }
    }

    /**
     * This method reads the information regarding available Devices
     * from the database.
     */
    public void fetchDevices() {
        // The old device objects are dropped by the reload, so they are disconnected first.
        disconnectFromAll();
        DeviceDataSource dds = new DeviceDataSource(mContext);
        dds.open();
        mDevices = Collections.synchronizedList(dds.getAllDevices());
        dds.close();
    }

    private void storeDevice(@NonNull final Device d) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                DeviceDataSource dds = new DeviceDataSource(mContext);
                dds.open();
                // An id of -1 means not yet in the database. createDevice returns the copy with
                // the generated id, and that copy is what gets listed.
                if (d.getId() != -1) {
                    dds.updateDevice(d);
                } else {
                    Device dev = dds.createDevice(d);
                    mDevices.add(dev);
                }
                sortDevices();
                dds.close();
            }
        };

        task.run();//On the calling thread, so that the devices list sees the device as soon as it is told
    }

    private void sortDevices() {
        FavoriteDevice favorite = null;
        // The favourite is taken out so the natural ordering cannot move it from index 0, then put
        // back.
        if (mDevices.size() > 0 && mDevices.get(0).getBrand() == Device.Brand.FAVORITE) {
            favorite = (FavoriteDevice) mDevices.remove(0);
        }
        Collections.sort(mDevices);
        if (favorite != null) {
            mDevices.add(0, favorite);
        }
    }

    /**
     * Creates a new Device and adds it to the database
     *
     * @param device Device to add
     * @return the added device (Includes the generated ID)
     */
    public Device createDevice(@NonNull Device device) {
        Log.d(TAG, "Creating device...");
        DeviceDataSource dds = new DeviceDataSource(mContext);
        dds.open();
        Device d = dds.createDevice(device);
        dds.close();
        mDevices.add(d);
        sortDevices();
        return d;
    }

    /**
     * Removes a Device from the database
     *
     * @param device Device to remove
     */
    public void deleteDevice(@NonNull final Device device) {
        mDevices.remove(device);
        DeviceDataSource dds = new DeviceDataSource(mContext);
        dds.open();
        dds.deleteDevice(device);
        // Channels of the deleted device are also removed from the favourite. If the favourite is
        // current and left with no channels, it is deactivated and cleared.
        if (getFavouriteDevice() != null) {
            getFavouriteDevice().removeAllChannelsFromDevice(device);
            if (getCurrentDevice() == getFavouriteDevice() &&
                    getFavouriteDevice() != null && getFavouriteDevice().getChannelList().size() == 0) {
                mCurrentDevice.setActive(false);
                mCurrentDevice = null;
            }
        }
        dds.close();
        // Should also disconnect the device
        new Thread(new Runnable() {
            @Override
            public void run() {
                device.disconnect();
            }
        }).start();
    }

    /**
     * This method sets the current context (Should be called from outside everytime there is a context change)
     *
     * @param mContext Current context
     */
    public void setContext(@NonNull Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Delete all EZVIZ devices added in the device manager list
     */
    public void clearEzvizDevices() {
        Device d;
        for (int i = 0; i < mDevices.size(); i++) {
            d = mDevices.get(i);
            if (d.getBrand() == Device.Brand.EZVIZ) {
                d.disconnect();
                mDevices.remove(i);
                // Steps back because the removal shifts later elements down one place.
                i--;
            }
        }
        // Only from this app: the devices stay in the EZVIZ account
        DeviceDataSource dds = new DeviceDataSource(mContext);
        dds.open();
        dds.clearEasyConnectDevices();
        dds.close();
    }

    /**
     * Get snapshot of the given deviceId - channelNumber pair
     * @param deviceId the ID of the snapshot device
     * @param channelNumber the number of the channel to take snapshot
     * @return the cached snapshot, or a 1x1 black bitmap if there is none
     */
    @NonNull
    public Bitmap fetchSnapshot(int deviceId, int channelNumber) {
        Bitmap b;
        // For example, device 3 and channel 1 give <cacheDir>/snapshots/3-1.png.
        String s = mContext.getCacheDir() + "/snapshots/" + deviceId + "-" + channelNumber + ".png";
        b = BitmapFactory.decodeFile(s);
        // With no cached file, a 1x1 black bitmap is returned, so callers never get null.
        if (b == null) {
            b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.BLACK);
            return b;
        }
        return BitmapFactory.decodeFile(s);
    }
}
