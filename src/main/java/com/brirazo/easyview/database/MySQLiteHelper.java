/*
 * Defines the schema of the devices database, which has two tables. The devices table is keyed by
 * an autoincrement _id. The favourites table links a favourite-set ID to device IDs, channel
 * numbers, display order and channel names. SQLiteOpenHelper calls onCreate for a new file and
 * onUpgrade when the stored version is lower than DATABASE_VERSION. Both statements use "if not
 * exists", so running one against a table that is already there does not fail.
 */
package com.brirazo.easyview.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper class to support SQLite databases
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    public static final String DEVICES_TABLE = "devices";
    /**
     * Named _id because Android cursor adapters expect that column name.
     */
    public static final String DEVICES_COLUMN_ID = "_id";
    public static final String DEVICES_COLUMN_NAME = "name";
    public static final String DEVICES_COLUMN_LOCAL_ADDRESS = "local_address";
    public static final String DEVICES_COLUMN_EXTERNAL_ADDRESS = "external_address";
    public static final String DEVICES_COLUMN_LOCAL_PORT = "local_port";
    public static final String DEVICES_COLUMN_EXTERNAL_PORT = "external_port";
    public static final String DEVICES_COLUMN_USERNAME = "username";
    public static final String DEVICES_COLUMN_PASSWORD = "password";
    public static final String DEVICES_COLUMN_NUMBER_CHANNELS = "numberchannels";
    /**
     * Holds the ordinal of Device.Brand, so reordering that enum changes the meaning of rows
     * already stored.
     */
    public static final String DEVICES_COLUMN_BRAND_ID = "brand";

    public static final String FAV_TABLE = "favourites";
    public static final String FAV_FAV_ID = "fav_id";
    public static final String FAV_DEVICE_ID = "device_id";
    public static final String FAV_CHAN_NUM = "chan_num";
    public static final String FAV_ORDER = "chan_order";
    public static final String FAV_CHAN_NAME = "chan_name";

    private static final String DEVICES_CREATE = "create table if not exists " + DEVICES_TABLE + "(" +
            DEVICES_COLUMN_ID + " integer primary key autoincrement, " +
            DEVICES_COLUMN_NAME + " text not null, " +
            DEVICES_COLUMN_LOCAL_ADDRESS + " text not null, " +
            DEVICES_COLUMN_EXTERNAL_ADDRESS + " text, " +
            DEVICES_COLUMN_LOCAL_PORT + " integer not null, " +
            DEVICES_COLUMN_EXTERNAL_PORT + " integer, " +
            DEVICES_COLUMN_USERNAME + " text not null, " +
            DEVICES_COLUMN_PASSWORD + " text not null, " +
            DEVICES_COLUMN_NUMBER_CHANNELS + " integer not null, " +
            DEVICES_COLUMN_BRAND_ID + " integer not null);";

    /**
     * This table has no primary key or unique constraint, so nothing stops duplicate rows, and
     * rows are removed by matching fav_id or device_id.
     */
    private static final String FAVS_CREATE = "create table if not exists " +
            FAV_TABLE + " (" + FAV_FAV_ID + " integer not null, " +
            FAV_DEVICE_ID + " integer not null, " +
            FAV_CHAN_NUM + " integer not null, " +
            FAV_ORDER + " integer not null," +
            FAV_CHAN_NAME + " text" + ");";

    private static final String DATABASE_NAME = "devices.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases the next time
     * they are opened.
     */
    private static final int DATABASE_VERSION = 5;

    /**
     * Constructor of the class
     *
     * @param context The context used to open or create the database.
     */
    public MySQLiteHelper(Context context) {
        // A null CursorFactory selects the default cursor implementation.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
     * .SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DEVICES_CREATE);
        database.execSQL(FAVS_CREATE);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
     * .SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases below version 3 get the favourites table created here; databases at
        // version 3 or 4 are left as they are, and existing devices rows are never altered.
        if (oldVersion < 3)
            db.execSQL(FAVS_CREATE);
    }

}
