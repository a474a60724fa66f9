package com.brirazo.easyview.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.fendavex.devicelib.callbacks.EZVIZDeviceDeletedCallback;
import com.fendavex.devicelib.channels.Channel;
import com.fendavex.devicelib.channels.FavoriteChannel;
import com.fendavex.devicelib.devices.Device;
import com.fendavex.devicelib.devices.EZVIZDevice;
import com.fendavex.devicelib.devices.FavoriteDevice;
import com.fendavex.devicelib.devices.SafireDevice;
import com.fendavex.devicelib.devices.UniviewDevice;
import com.fendavex.devicelib.devices.UnknownDevice;
import com.fendavex.devicelib.devices.XSecurityDevice;
import com.brirazo.easyview.R;
import com.brirazo.easyview.devices.DeviceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps devices.db. Every method except open, close and the constructor needs open() to have been
 * called first, or it fails on a null database.
 */
public class DeviceDataSource {
    private static final String TAG = "DeviceDataSource";

    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;

    /**
     * The order of this projection fixes the column indexes that cursorToDevice reads (0 = id ...
     * 9 = brand). Reorder both together.
     */
    private String[] allColumns = {
            MySQLiteHelper.DEVICES_COLUMN_ID,
            MySQLiteHelper.DEVICES_COLUMN_NAME,
            MySQLiteHelper.DEVICES_COLUMN_LOCAL_ADDRESS,
            MySQLiteHelper.DEVICES_COLUMN_EXTERNAL_ADDRESS,
            MySQLiteHelper.DEVICES_COLUMN_LOCAL_PORT,
            MySQLiteHelper.DEVICES_COLUMN_EXTERNAL_PORT,
            MySQLiteHelper.DEVICES_COLUMN_USERNAME,
            MySQLiteHelper.DEVICES_COLUMN_PASSWORD,
            MySQLiteHelper.DEVICES_COLUMN_NUMBER_CHANNELS,
            MySQLiteHelper.DEVICES_COLUMN_BRAND_ID
    };

    /**
     * Indexes 1 to 4 of this projection are read positionally in getFavoriteDevice.
     */
    private String[] allFavsColumns = {
            MySQLiteHelper.FAV_FAV_ID,
            MySQLiteHelper.FAV_DEVICE_ID,
            MySQLiteHelper.FAV_CHAN_NUM,
            MySQLiteHelper.FAV_ORDER,
            MySQLiteHelper.FAV_CHAN_NAME
    };

    private Context mContext;

    /**
     * Class constructor. How to use:
     * <ul>
     * <li>Create an instance of this call with the current instance as argument:
     *  <code>DeviceDataSource dataSource = new DeviceDataSource(this)</code></li>
     * <li>Open the connection <code>dataSource.open()</code></li>
     * <li>Call any necessary method</li>
     * <li><b>IMPORTANT! After finishing, remember to close the connection:</b>
     *  <code>dataSource.close()</code></li>
     * </ul>
     *
     * @param context The current execution context.
     */
    public DeviceDataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
        mContext = context;
    }

    /**
     * Opens a new connection to the database.
     * <b>Leaving a connection open is dangerous! Don´t forget to call the
     * {@link #close()} method after your job finishes.</b>
     *
     * @throws SQLException                if the database cannot be opened for
     *                                     writing
     */
    public void open() throws SQLException {
        // Repeated open() calls reuse the same handle. close() clears it so that the next open()
        // fetches a fresh one.
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Closes the currently opened connection.
     * <b>Call it everytime you open the connection using the {@link #open()}
     * method.</b>
     */
    public void close() {
        dbHelper.close();
        database = null;
    }

    /**
     * Creates a new {@link Device} object by adding a new row on the table of
     * devices using the specified ID.
     *
     * @param device The {@link Device} object to be added.
     * @param id The ID of the device.
     * @return The {@link Device} object created.
     */
    public Device createDevice(@NonNull Device device, long id) {
        ContentValues values = new ContentValues();
        Log.d(TAG, "Creating device: " + device.getBrand() + ", address: " + device.getLocalAddress());
        values.put(MySQLiteHelper.DEVICES_COLUMN_NAME, device.getName());
        values.put(MySQLiteHelper.DEVICES_COLUMN_LOCAL_ADDRESS, device.getLocalAddress());
        values.put(MySQLiteHelper.DEVICES_COLUMN_EXTERNAL_ADDRESS, device.getExternalAddress());
        values.put(MySQLiteHelper.DEVICES_COLUMN_LOCAL_PORT, device.getLocalPort());
        values.put(MySQLiteHelper.DEVICES_COLUMN_EXTERNAL_PORT, device.getExternalPort());
        values.put(MySQLiteHelper.DEVICES_COLUMN_USERNAME, device.getUsername());
        values.put(MySQLiteHelper.DEVICES_COLUMN_PASSWORD, device.getPassword());
        values.put(MySQLiteHelper.DEVICES_COLUMN_NUMBER_CHANNELS, device.getNumberOfChannels());
        values.put(MySQLiteHelper.DEVICES_COLUMN_BRAND_ID, device.getBrandOrdinal());
        // The explicit id replaces the autoincrement value. The query below then reads the row
        // back under that id.
        values.put(MySQLiteHelper.DEVICES_COLUMN_ID, id);

        database.insert(MySQLiteHelper.DEVICES_TABLE, null, values);
        Cursor cursor = database.query(MySQLiteHelper.DEVICES_TABLE,
                allColumns, MySQLiteHelper.DEVICES_COLUMN_ID + " = " + id, null,
                null, null, null);

        cursor.moveToFirst();
        Device newDevice = cursorToDevice(cursor);
        cursor.close();
        Log.d(TAG, "Created device: " + device.toString());
        return newDevice;
    }

    /**
     * Creates a new {@link Device} by adding a new row on the table of devices
     * using the default and automatically generated ID.
     *
     * @param device The {@link Device} object to be added.
     * @return The {@link Device} object created.
     */
    @NonNull
    public Device createDevice(@NonNull Device device) {
        ContentValues values = new ContentValues();
        Log.d(TAG, "Creating device: " + device.getBrand() + ", address: " + device.getLocalAddress());
        values.put(MySQLiteHelper.DEVICES_COLUMN_NAME, device.getName());
        values.put(MySQLiteHelper.DEVICES_COLUMN_LOCAL_ADDRESS, device.getLocalAddress());
        values.put(MySQLiteHelper.DEVICES_COLUMN_EXTERNAL_ADDRESS, device.getExternalAddress());
        values.put(MySQLiteHelper.DEVICES_COLUMN_LOCAL_PORT, device.getLocalPort());
        values.put(MySQLiteHelper.DEVICES_COLUMN_EXTERNAL_PORT, device.getExternalPort());
        values.put(MySQLiteHelper.DEVICES_COLUMN_USERNAME, device.getUsername());
        values.put(MySQLiteHelper.DEVICES_COLUMN_PASSWORD, device.getPassword());
        values.put(MySQLiteHelper.DEVICES_COLUMN_NUMBER_CHANNELS, device.getNumberOfChannels());
        values.put(MySQLiteHelper.DEVICES_COLUMN_BRAND_ID, device.getBrandOrdinal());

        // insert returns the new rowid, which equals _id here. On failure it returns -1, no row
        // matches the query, and cursorToDevice is handed an empty cursor.
        long insertId = database.insert(MySQLiteHelper.DEVICES_TABLE, null, values);

        Cursor cursor = database.query(MySQLiteHelper.DEVICES_TABLE,
                allColumns, MySQLiteHelper.DEVICES_COLUMN_ID + " = " + insertId, null,
                null, null, null);

        cursor.moveToFirst();
        Device newDevice = cursorToDevice(cursor);
        cursor.close();

        Log.d(TAG, "Created device: " + device.toString());

        return newDevice;
    }

    /**
     * Returns the {@link Device} object that matches the given ID.
     * If no device with the given ID exists, <code>null</code> will be
     * returned.
     *
     * @param id The ID that matches the {@link Device} object that is being
     *        searched.
     * @return The {@link Device} object that matches the given ID, or null if
     *         it doesn't exist.
     */
    @Nullable
    public Device getDevice(long id) {
        Device device = null;
        Cursor cursor = database.query(MySQLiteHelper.DEVICES_TABLE,
                allColumns, MySQLiteHelper.DEVICES_COLUMN_ID + "=?", new String[] {id + ""},
                null, null, null);

        cursor.moveToFirst();
        // _id is the primary key, so at most one row is found. With none, null is returned.
        while (!cursor.isAfterLast()) {
            device = cursorToDevice(cursor);
            cursor.moveToNext();
        }

        cursor.close();
        return device;
    }

    /**
     * Deletes all the devices that had been added via Easyconnect from the
     * database
     */
    public void clearEasyConnectDevices() {
        // The delete matches on the stored brand ordinal, so it depends on the EZVIZ enum position
        // staying unchanged.
        database.delete(MySQLiteHelper.DEVICES_TABLE,
                MySQLiteHelper.DEVICES_COLUMN_BRAND_ID + " = " +
                        Device.Brand.EZVIZ.ordinal(), null);
    }

    /**
     * Updates the given {@link Device} object on the database. The
     * {@link Device} object that match the same ID as the one passed as
     * argument will be replaced.
     * <p>
     * If the given {@link Device} is a {@link FavoriteDevice}, the whole list
     * of channels from the given device will be added as a favorite device.
     * </p>
     *
     * @param device The {@link Device} to be changed to.
     */
    public void updateDevice(@NonNull Device device) {
        // If the given device is a Favorite Device...
        if (device.getBrand() == Device.Brand.FAVORITE) {

            Log.d(TAG, "Update favorite device");

            // Eliminates the previous settings on the database
            database.delete(MySQLiteHelper.FAV_TABLE,
                    MySQLiteHelper.FAV_FAV_ID + " = " + DeviceManager.COMPOSED_ID, null);

            // Favourite rows are rewritten from scratch with consecutive chan_order values 0, 1,
            // 2, and so on. This closes any gaps left by deleted devices.
            int i = 0;
            // For every channel that is in the favorite device...
            // Adds it on the same order and position on the database
            for (Channel c : device.getChannelList()) {
                // Every channel of a FAVORITE device must be a FavoriteChannel, or the casts below
                // throw ClassCastException.
                ContentValues values = new ContentValues();
                values.put(MySQLiteHelper.FAV_FAV_ID, DeviceManager.COMPOSED_ID);
                values.put(MySQLiteHelper.FAV_DEVICE_ID,
                        ((FavoriteChannel) c).getDevice().getId());
                values.put(MySQLiteHelper.FAV_CHAN_NUM,
                        ((FavoriteChannel) c).getOriginalChannelIndex());
                values.put(MySQLiteHelper.FAV_ORDER, i);
                // This keeps the in-memory index equal to the stored chan_order, so what is
                // displayed matches what is reloaded.
                c.setChannelIndex(i);
                values.put(MySQLiteHelper.FAV_CHAN_NAME,
                        c.getChannelName());
                database.insert(MySQLiteHelper.FAV_TABLE, null, values);

                i++;
            }
        } else {

            ContentValues values = new ContentValues();

            values.put(MySQLiteHelper.DEVICES_COLUMN_NAME, device.getName());
            values.put(MySQLiteHelper.DEVICES_COLUMN_LOCAL_ADDRESS, device.getLocalAddress());
            values.put(MySQLiteHelper.DEVICES_COLUMN_EXTERNAL_ADDRESS, device.getExternalAddress());
            values.put(MySQLiteHelper.DEVICES_COLUMN_LOCAL_PORT, device.getLocalPort());
            values.put(MySQLiteHelper.DEVICES_COLUMN_EXTERNAL_PORT, device.getExternalPort());
            values.put(MySQLiteHelper.DEVICES_COLUMN_USERNAME, device.getUsername());
            values.put(MySQLiteHelper.DEVICES_COLUMN_PASSWORD, device.getPassword());
            values.put(MySQLiteHelper.DEVICES_COLUMN_NUMBER_CHANNELS, device.getNumberOfChannels());
            values.put(MySQLiteHelper.DEVICES_COLUMN_BRAND_ID, device.getBrandOrdinal());

            // The id is used only to match the row and is never written. If no row has that id,
            // nothing changes.
            database.update(MySQLiteHelper.DEVICES_TABLE, values,
                    MySQLiteHelper.DEVICES_COLUMN_ID + " = " + device.getId(),
                    null);
        }
    }

    /**
     * Deletes the given {@link Device} object from the database. The
     * {@link Device} object that matches the same ID as the one passed as
     * argument will be deleted.
     * <p>
     * An EZVIZ device is first deleted on the cloud and then removed from the
     * database from the callback. If the given {@link Device} is a
     * {@link FavoriteDevice}, its stored channel list is removed. For any
     * other device, its channels are also removed from the favorite device.
     * </p>
     *
     * @param device The {@link Device} to be deleted.
     */
    public void deleteDevice(@NonNull final Device device) {
        // EZVIZ rows are removed only from the cloud-deletion callback, not synchronously here.
        if (device.getBrand() == Device.Brand.EZVIZ) {
            ((EZVIZDevice) device).deleteOnCloud(new EZVIZDeviceDeletedCallback() {
                @Override
                public void onDeleteDevice(int errorCode) {
                    // On an expired session the local row is kept. Any other error code, including
                    // failures, still removes the row.
                    if (errorCode == ERR_SESSION_EXPIRED) {
                        return;
                    }

                    long id = device.getId();

                    // Open a connection of its own for deleting easyconnect device: the caller's may be open
                    DeviceDataSource dataSource = new DeviceDataSource(mContext);
                    dataSource.open();
                    dataSource.database.delete(MySQLiteHelper.DEVICES_TABLE,
                            MySQLiteHelper.DEVICES_COLUMN_ID + " = " + id, null);
                    dataSource.close();
                }
            });
        } else {
            // If the given device to be deleted is the favorite device...
            if (device.getBrand() == Device.Brand.FAVORITE) {

                Log.d(TAG, "Delete favorite device");

                // Remove the stored favorite channels
                database.delete(MySQLiteHelper.FAV_TABLE,
                        MySQLiteHelper.FAV_FAV_ID + " = " + DeviceManager.COMPOSED_ID, null);
            } else {
                // If the given device is a normal device...
                long id = device.getId();

                // Eliminates all the channels of the current device from the
                // favorite device
                database.delete(MySQLiteHelper.FAV_TABLE,
                        MySQLiteHelper.FAV_DEVICE_ID + " = " + device.getId(),
                        null);

                // Remove the old device
                database.delete(MySQLiteHelper.DEVICES_TABLE,
                        MySQLiteHelper.DEVICES_COLUMN_ID + " = " + id, null);
            }
        }
    }

    /**
     * Returns the favorite {@link Device} according to the favorite ID
     * specified parameter.
     *
     * @param favoriteId The favorite ID to be searched for.
     * @param existingDevices The devices the favorite channels may belong to.
     * @return A {@link FavoriteDevice} instance according to the ID given.
     */
    public FavoriteDevice getFavoriteDevice(long favoriteId, List<Device> existingDevices) {
        Log.d(TAG, "Get favorite device where id is " + favoriteId);

        Cursor cursor = database.query(MySQLiteHelper.FAV_TABLE,
                allFavsColumns, MySQLiteHelper.FAV_FAV_ID + "=?", new String[] {favoriteId + ""},
                null, null, null);

        cursor.moveToFirst();
        List<FavoriteChannel> favChans = new ArrayList<>();
        SparseArray<Device> mapping = new SparseArray<>();
        Device iterDevice = null;
        while (!cursor.isAfterLast()) {
            // The columns follow allFavsColumns: 1 device_id, 2 chan_num, 3 chan_order, 4
            // chan_name.
            int devId = cursor.getInt(1);
            int chanNum = cursor.getInt(2);
            int order = cursor.getInt(3);
            String chanName = cursor.getString(4);

            Log.d(TAG, "---------------------");
            Log.d(TAG, "Device ID: " + devId);
            Log.d(TAG, "Channel number in the original device: " + chanNum);
            Log.d(TAG, "Channel position in the favorite device: " + order);
            Log.d(TAG, "Channel  name: " + chanName);
            Log.d(TAG, "---------------------");

            iterDevice = null;
            // If several devices share the id, the last match in the list wins.
            for (Device d : existingDevices) {
                if (d.getId() == devId) {
                    iterDevice = d;
                }
            }

            // In case the device still exists ...
            if (iterDevice != null) {
                // This keeps one Device instance per id, so all channels of the same device share
                // the object first mapped for it.
                if (mapping.indexOfKey(devId) < 0) {
                    mapping.put(devId, iterDevice);
                }

                // Channels are appended in cursor order, not placed at index order. A row is taken
                // only while the list is no longer than its order, which drops repeated orders.
                // Example: orders 0, 1 and 2, where the device for order 1 is gone. Order 0 is
                // added, then order 2 is added at position 1 (size 1 ≤ 2), giving 2 channels.
                if (favChans.size() <= order) {
                    favChans.add(new FavoriteChannel(order, mapping.get(devId), chanNum, chanName));
                }

                cursor.moveToNext();
            } else {
                // Rows whose device no longer exists are skipped, but they stay in the table until
                // the next favourite update rewrites it.
                cursor.moveToNext();
            }
        }

        cursor.close();

        Log.d(TAG, "Returning new favorite device with " + favChans.size() + " channels");
        FavoriteDevice returnedDevice = new FavoriteDevice(favChans);
        returnedDevice.setId(DeviceManager.COMPOSED_ID);
        return returnedDevice;
    }

    /**
     * Returns a list of {@link Device} objects that are stored on the database.
     *
     * @return The list of devices contained in the database.
     */
    @NonNull
    public List<Device> getAllDevices() {
        List<Device> devices = new ArrayList<>();

        Cursor cursor = database.query(MySQLiteHelper.DEVICES_TABLE,
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Device device = cursorToDevice(cursor);
            devices.add(device);
            cursor.moveToNext();
        }

        cursor.close();

        // Sorting requires Device to be Comparable. It is done before the favourite device is
        // added, so that entry is never sorted.
        Collections.sort(devices);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (prefs.getBoolean(mContext.getResources().getString(R.string.pref_key_pro_favourites), false)) {
            // The favourite device is built against the real devices only, because it is not yet
            // in the list. Inserting at index 0 keeps it first.
            devices.add(0, getFavoriteDevice(DeviceManager.COMPOSED_ID, devices));
        }

        return devices;
    }

    /**
     * Returns a <code>Device</code> built from the row the cursor points to.
     *
     * @param cursor The cursor that points to the row.
     * @return A <code>Device</code> object from the data contained in the
     *         database.
     * @throws IndexOutOfBoundsException when the given cursor doesn't point to
     *         any register.
     */
    @NonNull
    private Device cursorToDevice(@NonNull Cursor cursor) {
        Device device;
        // Getting the brand of the device
        Device.Brand brand = Device.Brand.values()[cursor.getInt(9)];

        // Creates and prepares the device according to the device's brand
        switch (brand) {
            case SAFIRE:
                device = new SafireDevice(cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4), cursor.getInt(5), cursor.getString(6),
                        cursor.getString(7), cursor.getInt(8));
                device.setId(cursor.getLong(0));
                break;
            case XSECURITY:
                device = new XSecurityDevice(cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4), cursor.getInt(5), cursor.getString(6),
                        cursor.getString(7), cursor.getInt(8));
                device.setId(cursor.getLong(0));
                break;
            case UNIVIEW:
                device = new UniviewDevice(cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4), cursor.getInt(5), cursor.getString(6),
                        cursor.getString(7), cursor.getInt(8));
                device.setId(cursor.getLong(0));
                break;
            case EZVIZ:
                device = new EZVIZDevice(cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4), cursor.getInt(5), cursor.getString(6),
                        cursor.getString(7), cursor.getInt(8));
                device.setId(cursor.getLong(0));

                ((EZVIZDevice) device).setKey(((EZVIZDevice) device).getKey());
                break;
            // Any brand without its own case, including FAVORITE, is loaded as an UnknownDevice.
            default:
                device = new UnknownDevice(cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4), cursor.getInt(5), cursor.getString(6),
                        cursor.getString(7), cursor.getInt(8));
                device.setId(cursor.getLong(0));
                break;
        }
        return device;
    }
}
