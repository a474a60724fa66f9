/*
 * Stand-in for the EZVIZ SDK's com.videogo.openapi.EZGlobalSDK (the EZVIZ cloud account and its devices), with only
 * the members EasyView calls. It answers for the EZVIZ account and devices of stubs/devices.properties (read through
 * simulated.SimulatedDevices): the login page signs in ezviz.user and broadcasts OAUTH_SUCCESS_ACTION to the
 * application; the device list, add and delete act on that account's devices for the run (from initLib on). It opens
 * no connection. Not the maker's code.
 */
package com.videogo.openapi;

import android.app.Application;
import android.content.Intent;

import com.videogo.exception.BaseException;
import com.videogo.exception.ErrorCode;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZUserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import simulated.SimulatedActivity;
import simulated.SimulatedDevices;

public class EZGlobalSDK {
    /** The broadcast the SDK sends once the login page has signed an account in. */
    public static final String OAUTH_SUCCESS_ACTION = "com.videogo.action.OAUTH_SUCCESS_ACTION";

    private static final EZGlobalSDK INSTANCE = new EZGlobalSDK();
    private static final String SDK = "ezviz";

    private Application mApplication;
    private String mUser;
    /** Serial numbers of the devices in the account. */
    private final Set<String> mAccountDevices = new LinkedHashSet<>();

    private EZGlobalSDK() {
    }

    /**
     * Initialises the SDK with the application (which receives its broadcasts) and the application's key. The
     * stand-in checks the key against nothing. It signs out and reads the account's devices from the file anew.
     */
    public static boolean initLib(Application application, String appKey) {
        synchronized (INSTANCE) {
            INSTANCE.mApplication = application;
            INSTANCE.mUser = null;
            INSTANCE.mAccountDevices.clear();
            String ids = SimulatedDevices.get("ezviz.accountDevices");
            if (ids != null) {
                for (String id : ids.split(",")) {
                    SimulatedDevices.Device d = byId(id.trim());
                    if (d != null) INSTANCE.mAccountDevices.add(d.serial());
                }
            }
        }
        return application != null;
    }

    public static EZGlobalSDK getInstance() {
        return INSTANCE;
    }

    synchronized boolean isInitialised() {
        return mApplication != null;
    }

    /** Opens the sign-in page of that area: the stand-in signs in the file's account and sends OAUTH_SUCCESS_ACTION. */
    public void openLoginPage(int areaId) {
        Application app;
        synchronized (this) {
            if (mApplication == null) throw new IllegalStateException("EZGlobalSDK.initLib was not called");
            mUser = SimulatedDevices.get("ezviz.user");
            app = mApplication;
        }
        app.sendBroadcast(new Intent(OAUTH_SUCCESS_ACTION));
    }

    public synchronized void logout() {
        mUser = null;
    }

    public synchronized boolean isLogin() {
        return mUser != null;
    }

    public synchronized EZUserInfo getUserInfo() throws BaseException {
        checkSession();
        return new EZUserInfo(mUser);
    }

    /** The account's devices, {@code pageSize} per page. */
    public synchronized List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        checkSession();
        List<EZDeviceInfo> out = new ArrayList<>();
        int i = 0;
        for (String serial : mAccountDevices) {
            if (i >= pageIndex * pageSize && i < (pageIndex + 1) * pageSize) out.add(info(bySerial(serial)));
            i++;
        }
        return out;
    }

    /** The device of the account with that serial number. */
    public synchronized EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        return info(accountDevice(deviceSerial));
    }

    /** Adds the device with that serial number to the account, if the verification code is the device's. */
    public synchronized boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
        checkSession();
        SimulatedDevices.Device d = bySerial(deviceSerial);
        if (d == null) throw new BaseException("Device does not exist", ErrorCode.ERROR_DEVICE_NOT_EXIST);
        if (!d.get("code").equals(verifyCode))
            throw new BaseException("Wrong verification code", ErrorCode.ERROR_VERIFY_CODE);
        if (mAccountDevices.contains(deviceSerial))
            throw new BaseException("Device already added", ErrorCode.ERROR_DEVICE_ADDED);
        mAccountDevices.add(deviceSerial);
        return true;
    }

    /** Removes the device with that serial number from the account. */
    public synchronized boolean deleteDevice(String deviceSerial) throws BaseException {
        accountDevice(deviceSerial);
        return mAccountDevices.remove(deviceSerial);
    }

    /** A player of that camera (1-based) of the device. */
    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }

    /** Moves (START) or stops (STOP) the camera in the command's direction, shown in SimulatedActivity. */
    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        SimulatedDevices.Device d = camera(deviceSerial, cameraNo);
        if (command == null || action == null || speed <= 0) return false;
        SimulatedActivity.set(d.id + ".ptz." + cameraNo,
                action == EZConstants.EZPTZAction.EZPTZActionSTOP ? "stopped" : command.name());
        return true;
    }

    /** The recordings stored on the device for that camera that overlap [startTime, endTime], in order. */
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar startTime,
                                                               Calendar endTime) throws BaseException {
        SimulatedDevices.Device d = camera(deviceSerial, cameraNo);
        List<EZDeviceRecordFile> out = new ArrayList<>();
        for (long[] r : d.records(cameraNo, startTime.getTimeInMillis(), endTime.getTimeInMillis())) {
            EZDeviceRecordFile file = new EZDeviceRecordFile();
            GregorianCalendar start = new GregorianCalendar();
            start.setTimeInMillis(r[0]);
            GregorianCalendar stop = new GregorianCalendar();
            stop.setTimeInMillis(r[1]);
            file.setStartTime(start);
            file.setStopTime(stop);
            out.add(file);
        }
        return out;
    }

    /** The simulated device of the account with that camera, or the error the SDK gives. */
    synchronized SimulatedDevices.Device camera(String deviceSerial, int cameraNo) throws BaseException {
        SimulatedDevices.Device d = accountDevice(deviceSerial);
        if (cameraNo < 1 || cameraNo > d.channels())
            throw new BaseException("Camera does not exist", ErrorCode.ERROR_CAMERA_NOT_EXIST);
        return d;
    }

    private SimulatedDevices.Device accountDevice(String deviceSerial) throws BaseException {
        checkSession();
        SimulatedDevices.Device d = bySerial(deviceSerial);
        if (d == null) throw new BaseException("Device does not exist", ErrorCode.ERROR_DEVICE_NOT_EXIST);
        if (!mAccountDevices.contains(deviceSerial))
            throw new BaseException("Device not in the account", ErrorCode.ERROR_NO_PERMISSION);
        return d;
    }

    private void checkSession() throws BaseException {
        if (mApplication == null) throw new BaseException("SDK not initialised", ErrorCode.ERROR_SDK_NOT_INIT);
        if (mUser == null) throw new BaseException("Not signed in", ErrorCode.ERROR_SESSION_EXPIRED);
    }

    private static EZDeviceInfo info(SimulatedDevices.Device d) {
        List<EZCameraInfo> cameras = new ArrayList<>();
        for (int i = 1; i <= d.channels(); i++) cameras.add(new EZCameraInfo(i, d.channelName(i)));
        return new EZDeviceInfo(d.serial(), d.get("name"), cameras, d.get("code") != null ? 1 : 0);
    }

    private static SimulatedDevices.Device bySerial(String serial) {
        return SimulatedDevices.findBy(SDK, "serial", serial);
    }

    private static SimulatedDevices.Device byId(String id) {
        for (SimulatedDevices.Device d : SimulatedDevices.all()) {
            if (d.id.equals(id) && SDK.equals(d.sdk())) return d;
        }
        return null;
    }
}
