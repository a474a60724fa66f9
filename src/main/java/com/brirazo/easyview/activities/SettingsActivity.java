/*
 * Hosts the settings fragment and moves the device list in and out of an XML file. Export and
 * import both start with a storage permission check; if the permission is missing, the request is
 * made and onRequestPermissionsResult reopens the matching step once it is granted. Export reads
 * every device and the favorite device from DeviceDataSource and writes devices.xml in the app's
 * external files folder. Import starts from a file chooser: onActivityResult hands the picked Uri
 * to importDevicesFromXML, which parses the file, saves the devices and favorite channels, and
 * then asks DeviceManager to fetch devices again.
 */
package com.brirazo.easyview.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Xml;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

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
import com.brirazo.easyview.database.DeviceDataSource;
import com.brirazo.easyview.devices.DeviceManager;
import com.brirazo.easyview.fragments.SettingsFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Activity for settings
 */

public class SettingsActivity extends ActivityWithCloseDetection {

    /**
     * Request codes that link permission and chooser results back to this activity; the two
     * permission codes are checked in onRequestPermissionsResult and REQUEST_FILE_PICK in
     * onActivityResult.
     */
    public static final int WRITE_PERMISSION_REQUEST = 577;
    public static final int READ_PERMISSION_REQUEST = 578;
    public static final int REQUEST_FILE_PICK = 112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The fragment is added by replace on every creation, so a recreated activity shows a
        // single settings fragment in content_frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
                new SettingsFragment()).commit();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the activity instead of going to a parent.
            case android.R.id.home:
                finish();
                break;
        }
        // The item is still passed to the superclass after finish(), so the return value comes
        // from the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method that check if storage permission is on to save or load devices
     */
    public boolean checkWriteExternalStoragePermission() {
        // Below API 23 storage permissions are granted at install time, so true is returned
        // without any check.
        boolean permissionEnabled = true;//Permission enabled by default
        if (Build.VERSION.SDK_INT >= 23) {//Check permission if api level is equal or higher than 23
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                permissionEnabled = false;//Still not permission granted
                // The request is asynchronous: false is returned at once, and the export dialog is
                // shown later from onRequestPermissionsResult if the user grants access.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST);
            }
        }
        return permissionEnabled;
    }

    /**
     * Method that check if storage permission is on to save or load devices
     */
    public boolean checkReadExternalStoragePermission() {
        // Same rule as the write check: true on old API levels, otherwise false plus an
        // asynchronous request under READ_PERMISSION_REQUEST.
        boolean permissionEnabled = true;//Permission enabled by default
        if (Build.VERSION.SDK_INT >= 23) {//Check permission if api level is equal or higher than 23
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                permissionEnabled = false;//Still not permission granted
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_PERMISSION_REQUEST);
            }
        }
        return permissionEnabled;
    }

    /**
     * Method that shows a dialog to confirm exporting all devices to an XML file
     */
    public void showExportDevicesDialog(){
        // The path is built only for the success toast, so the user can see where devices.xml was
        // written; it matches the folder used by exportDevicesToXML.
        final String XML_BASE_PATH = getExternalFilesDir(null) + "/";
        //Build dialog box to confirm export
        AlertDialog.Builder infoDialog = new AlertDialog.Builder(this);
        infoDialog.setTitle(R.string.export_devices);
        infoDialog.setMessage(R.string.sure_title_delete_ezviz);

        //Option in dialog box to export devices
        infoDialog.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The export runs on the UI thread inside the button callback, and its boolean
                // result picks the toast.
                if(exportDevicesToXML()){
                    Toast.makeText(SettingsActivity.this, getString(R.string.success_export) +
                            " (" + XML_BASE_PATH + ")", Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(SettingsActivity.this, R.string.error_import_export,
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        //Option in dialog box to cancel action
        infoDialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        infoDialog.show();
    }

    /**
     * Writes devices.xml with a DeviceList element followed by an optional FavoriteList, and
     * returns false when the file can't be created or opened, or when any write fails. The
     * database is opened only to read the lists and is closed before any file work, so file errors
     * never leave it open. An existing file is overwritten from the start.
     */
    public boolean exportDevicesToXML(){
        final String BASE_PATH = getExternalFilesDir(null) + "/";
        File folder = new File(BASE_PATH);
        File filePath = new File(BASE_PATH + "devices.xml");
        DeviceDataSource mDataSource = new DeviceDataSource(this);
        mDataSource.open();
        List<Device> devices = mDataSource.getAllDevices();

        // The favorite device is resolved against the same device list that is exported below.
        FavoriteDevice favoriteDevice = mDataSource.getFavoriteDevice(DeviceManager.COMPOSED_ID,
                devices);
        mDataSource.close();

        //Create folder and file if it doesn't exist
        try {
            if (!folder.exists())
                folder.mkdir();
            // createNewFile returns false when the file already exists; that result is ignored,
            // and the FileOutputStream below truncates the old content.
            filePath.createNewFile();
        } catch (IOException e) {
            return false;
        }

        //Create output stream for file
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(filePath);
        } catch (FileNotFoundException e) {
            return false;
        }

        //Create xml serializer for output
        XmlSerializer xmlSerializer = Xml.newSerializer();
        try {
            xmlSerializer.setOutput(fileOutputStream, "UTF-8");
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag(null, "DeviceList");

            // Exported ids are renumbered from 99901 and set on the in-memory Device objects: with
            // two normal devices, the first gets 99901 and the second 99902. The favorite list is
            // written after this loop and reads f.getDevice().getId(), so its DeviceID values are
            // the new ids wherever a favorite channel refers to one of these same objects.
            long i = 99901L;
            for(Device d : devices) {
                // The favorite device is skipped as a device entry; its channels are written only
                // in the FavoriteList section.
                if(d instanceof FavoriteDevice)
                    continue;//Do not export favorite device
                d.setId(i);
                xmlSerializer.startTag(null, "Device");
                    xmlSerializer.startTag(null, "ID");
                    xmlSerializer.text(Long.toString(i++));
                    xmlSerializer.endTag(null, "ID");
                    xmlSerializer.startTag(null, "Name");
                    xmlSerializer.text(d.getName());
                    xmlSerializer.endTag(null, "Name");
                    xmlSerializer.startTag(null, "LocalAddress");
                    xmlSerializer.text(d.getLocalAddress());
                    xmlSerializer.endTag(null, "LocalAddress");
                    xmlSerializer.startTag(null, "ExternalAddress");
                    xmlSerializer.text(d.getExternalAddress());
                    xmlSerializer.endTag(null, "ExternalAddress");
                    xmlSerializer.startTag(null, "LocalPort");
                    xmlSerializer.text(Integer.toString(d.getLocalPort()));
                    xmlSerializer.endTag(null, "LocalPort");
                    xmlSerializer.startTag(null, "ExternalPort");
                    xmlSerializer.text(Integer.toString(d.getExternalPort()));
                    xmlSerializer.endTag(null, "ExternalPort");
                    xmlSerializer.startTag(null, "Username");
                    xmlSerializer.text(d.getUsername());
                    xmlSerializer.endTag(null, "Username");
                    xmlSerializer.startTag(null, "Password");
                    xmlSerializer.text(d.getPassword());
                    xmlSerializer.endTag(null, "Password");
                    xmlSerializer.startTag(null, "Brand");
                    // Brand is stored as the enum ordinal, and importDevicesFromXML turns it back
                    // into a brand through Device.Brand.values().
                    xmlSerializer.text(Integer.toString(d.getBrandOrdinal()));
                    xmlSerializer.endTag(null, "Brand");
                    xmlSerializer.startTag(null, "NumberOfChannels");
                    xmlSerializer.text(Integer.toString(d.getNumberOfChannels()));
                    xmlSerializer.endTag(null, "NumberOfChannels");
                xmlSerializer.endTag(null, "Device");
            }

            // DeviceList is closed before FavoriteList starts, so the file has two sibling
            // root-level elements rather than a single root; importDevicesFromXML reads it event
            // by event and accepts this layout.
            xmlSerializer.endTag(null, "DeviceList");

            if(favoriteDevice != null) {
                xmlSerializer.startTag(null, "FavoriteList");
                // ChannelOrder is the position in the favorite channel list, counted from 0, so
                // three favorites are written with orders 0, 1 and 2.
                int channelOrder = 0;
                for (Channel c : favoriteDevice.getChannelList()) {
                    // The cast assumes that every channel of the favorite device is a
                    // FavoriteChannel; any other type throws ClassCastException, which the catch
                    // below turns into a false result.
                    FavoriteChannel f = (FavoriteChannel) c;
                    xmlSerializer.startTag(null, "FavoriteChannel");
                    xmlSerializer.startTag(null, "DeviceID");
                    xmlSerializer.text(Long.toString(f.getDevice().getId()));
                    xmlSerializer.endTag(null, "DeviceID");
                    xmlSerializer.startTag(null, "OriginalChannelIndex");
                    xmlSerializer.text(Integer.toString(f.getOriginalChannelIndex()));
                    xmlSerializer.endTag(null, "OriginalChannelIndex");
                    xmlSerializer.startTag(null, "ChannelOrder");
                    xmlSerializer.text(Integer.toString(channelOrder++));
                    xmlSerializer.endTag(null, "ChannelOrder");
                    xmlSerializer.startTag(null, "ChannelName");
                    xmlSerializer.text(f.getChannelName());
                    xmlSerializer.endTag(null, "ChannelName");
                    xmlSerializer.endTag(null, "FavoriteChannel");
                }
                xmlSerializer.endTag(null, "FavoriteList");
            }

            xmlSerializer.endDocument();
            xmlSerializer.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            try {
                fileOutputStream.close();
            } catch (IOException ignored) {
            }
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array means the permission dialog was interrupted, so neither action is
        // started.
        if (grantResults.length < 1)
            return;

        // A granted read permission goes straight to the file chooser; a granted write permission
        // reopens the export confirmation. A denial does nothing.
        if (requestCode == READ_PERMISSION_REQUEST &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showImportDevicesDialog();
        }
        if (requestCode == WRITE_PERMISSION_REQUEST &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showExportDevicesDialog();
        }
    }

    /**
     * Method that opens a file chooser to select the XML file to import devices from
     */
    public void showImportDevicesDialog(){
        Intent intent = new Intent();
        intent.setType("text/xml"); //Filters to only show xml files
        // ACTION_GET_CONTENT wrapped in a chooser lets any app that can supply XML content return
        // a Uri, which arrives in onActivityResult under REQUEST_FILE_PICK.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,getString(R.string.select_import_devices_file)),
                REQUEST_FILE_PICK);
    }

    /**
     * Reads the XML written by exportDevicesToXML and returns true only when parsing and saving
     * both complete. Field values are collected from START_TAG events; an END_TAG of Device builds
     * a device, and an END_TAG of FavoriteChannel adds a channel to the current favorite device.
     * Nothing reaches the database until the whole file has been parsed, so a parse error stores
     * no devices.
     */
    public boolean importDevicesFromXML(Uri uri){
        DeviceDataSource mDataSource = new DeviceDataSource(this);
        XmlPullParser xmlPullParser = Xml.newPullParser();
        InputStream inputStream;

        // The favorite device comes from DeviceManager and receives the imported channels; if it
        // is null, any FavoriteList entries are ignored.
        FavoriteDevice favoriteDevice = DeviceManager.getInstance(SettingsActivity.this).
                getFavouriteDevice();

        try {
            ContentResolver resolver = getApplicationContext().getContentResolver();
            inputStream = resolver.openInputStream(uri);
        } catch (FileNotFoundException e) {
            // An unreadable Uri fails before the parser is created, so there is no stream to
            // close.
            return false;
        }

        try {
            //Create parser for stream
            xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xmlPullParser.setInput(inputStream, null);

            //Create temporal list of devices
            List<Device> deviceList = new ArrayList<>();

            //Variable to create device
            long id = -1L;
            String name = "";
            String externalAddress = "";
            String localAddress = "";
            int externalPort = -1;
            int localPort = -1;
            String username = "";
            String password = "";
            int brand = -1;
            int numberOfChannels = 0;
            long deviceId = -1L;
            int originalChannelNumber = 0;
            int orderChannel = 0;
            String channelName = "";

            //Parsing
            for (int eventType = xmlPullParser.getEventType();
                 eventType != XmlPullParser.END_DOCUMENT;
                 eventType = xmlPullParser.next()){
                switch (eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        switch (xmlPullParser.getName()) {
                            // Each nextText call reads the element's text and moves to its end
                            // tag. A non-numeric value in a numeric tag throws
                            // NumberFormatException, which the outer catch turns into false.
                            case "ID": id = Long.parseLong(xmlPullParser.nextText());break;
                            case "Name": name = xmlPullParser.nextText();break;
                            case "LocalAddress": localAddress = xmlPullParser.nextText();break;
                            case "ExternalAddress": externalAddress = xmlPullParser.nextText();break;
                            case "LocalPort": localPort = Integer.parseInt(xmlPullParser.nextText());break;
                            case "ExternalPort": externalPort = Integer.parseInt(xmlPullParser.nextText());break;
                            case "Username": username = xmlPullParser.nextText();break;
                            case "Password": password = xmlPullParser.nextText();break;
                            case "Brand": brand = Integer.parseInt(xmlPullParser.nextText());break;
                            case "NumberOfChannels": numberOfChannels = Integer.parseInt(xmlPullParser.nextText());break;
                            case "DeviceID": deviceId = Long.parseLong(xmlPullParser.nextText());break;
                            case "OriginalChannelIndex": originalChannelNumber = Integer.parseInt(xmlPullParser.nextText());break;
                            case "ChannelOrder": orderChannel = Integer.parseInt(xmlPullParser.nextText());break;
                            case "ChannelName": channelName = xmlPullParser.nextText();break;
                            default:  break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if(xmlPullParser.getName().equals("Device")) {
                            Device device;
                            // The brand ordinal is an index into the enum: a value of -1 (no Brand
                            // tag seen) or one past the last constant throws
                            // ArrayIndexOutOfBoundsException, which makes the import fail. Valid
                            // brands without a dedicated case become UnknownDevice.
                            switch (Device.Brand.values()[brand]) {
                                case XSECURITY:
                                    device = new XSecurityDevice(name,
                                            localAddress,
                                            externalAddress,
                                            localPort,
                                            externalPort,
                                            username,
                                            password,
                                            numberOfChannels);
                                    break;
                                case SAFIRE:
                                    device = new SafireDevice(name,
                                            localAddress,
                                            externalAddress,
                                            localPort,
                                            externalPort,
                                            username,
                                            password,
                                            numberOfChannels);
                                    break;
                                case UNIVIEW:
                                    device = new UniviewDevice(name,
                                            localAddress,
                                            externalAddress,
                                            localPort,
                                            externalPort,
                                            username,
                                            password,
                                            numberOfChannels);
                                    break;
                                case EZVIZ:
                                    device = new EZVIZDevice(name,
                                            localAddress,
                                            externalAddress,
                                            localPort,
                                            externalPort,
                                            username,
                                            password,
                                            numberOfChannels);
                                    break;
                                default:
                                    device = new UnknownDevice(name,
                                            localAddress,
                                            externalAddress,
                                            localPort,
                                            externalPort,
                                            username,
                                            password,
                                            numberOfChannels);
                                    break;
                            }
                            // The id from the file is kept on the device so that the
                            // FavoriteChannel entries below can refer to it and createDevice can
                            // store it.
                            device.setId(id);
                            deviceList.add(device);
                        }
                        else if(xmlPullParser.getName().equals("FavoriteChannel")){
                            if(favoriteDevice != null){
                                // Matching is done only against devices parsed so far, so favorite
                                // channels must come after their devices, as they do in exported
                                // files. A DeviceID that matches no device adds nothing.
                                for(Device d : deviceList) {
                                    if (d.getId() == deviceId) {//Favorite channel for this device
                                        FavoriteChannel favoriteChannel = new FavoriteChannel(orderChannel,
                                                d,
                                                originalChannelNumber,
                                                channelName);
                                        favoriteDevice.getChannelList().add(favoriteChannel);
                                    }
                                }
                            }
                        }
                        break;
                }
            }

            //Proceed to save imported made list
            mDataSource.open();
            for(final Device d : deviceList){
                // Devices are saved with the ids read from the file, such as 99901 from an export,
                // rather than new ones.
                mDataSource.createDevice(d, d.getId());
            }
            if(favoriteDevice != null) {
                // The favorite device is updated once, with every matched channel already added to
                // its list.
                mDataSource.updateDevice(favoriteDevice);
            }
            mDataSource.close();
        } catch (Exception e) {
            return false;
        } finally {
            try {
                // The finally block closes the input stream on both success and failure.
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException ignored) {
            }
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_FILE_PICK && resultCode ==
                Activity.RESULT_OK && data!=null){
            Uri fileUri;
            fileUri = data.getData();//Get URI of file
            // On success, DeviceManager fetches devices again so that other screens see the
            // imported devices; a cancelled chooser or a null intent does nothing.
            if(importDevicesFromXML(fileUri)) {
                Toast.makeText(this, R.string.success_import,
                        Toast.LENGTH_LONG).show();
                DeviceManager.getInstance(SettingsActivity.this).fetchDevices();
            }
            else{
                Toast.makeText(this, R.string.error_import_export,
                    Toast.LENGTH_LONG).show();
            }
        }
    }
}
