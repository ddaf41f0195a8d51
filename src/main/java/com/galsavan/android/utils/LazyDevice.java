/*
 * Process-wide singleton that caches device facts as strings in a SparseArray keyed by the int
 * constants below. initialize(Activity) fills the cache in one pass and starts a background thread
 * that stores the channel ids, sets channelReady and publishes event 65281. Every read and write
 * goes through get and put under the instance lock. OS version, SDK version, model, phone number,
 * Wi-Fi MAC, IMEI and IMSI are fetched from DeviceHelper and stored when missing; the other
 * getters return null, or 0 for the numeric ones, until something has been put. Numeric getters
 * parse the cached strings with Numeric.convertToNumber.
 */
package com.galsavan.android.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.WindowManager;

import com.galsavan.android.common.Numeric;
import com.galsavan.android.event.EventPublisher;
import com.galsavan.android.proguard.annotations.DoNotStrip;

import java.util.concurrent.atomic.AtomicBoolean;

public class LazyDevice {
    private final static String logTag = "LazyDevice";

    //region 获取设备信息的类型
    public static final int ANDROID_ID = 1;
    /**
     * The identity keys 1 to 13 share one SparseArray with the display keys 90 to 94 and the
     * advertising keys 15 to 17, so keys must stay distinct unless they are meant to alias.
     */
    public static final int DEVICE_ID = 2;
    public static final int SUBSCRIBER_ID = 3;
    public static final int DEVICE_UUID = 4;
    public static final int INSTALLATION_ID = 5;
    public static final int CHANNEL_PACKAGE_ID = 6;
    public static final int CHANNEL_FILE_ID = 7;
    public static final int DEVICE_MODEL = 8;
    public static final int DEVICE_PHONE_NUMBER = 9;
    public static final int DEVICE_WIFI_MAC_ADDRESS = 10;
    public static final int DEVICE_BLUE_TOOTH_MAC_ADDRESS = 11;
    public static final int ANDROID_SDK_VERSION = 12;
    public static final int ANDROID_OS_VERSION = 13;
    //endregion

    //region Device 获取设备信息的类型
    public static final int WIDTH_PIXELS = 90;
    public static final int HEIGHT_PIXELS = 91;
    public static final int DENSITY = 92;
    public static final int DENSITY_DPI = 93;
    public static final int SCALED_DENSITY = 94;
    /**
     * IMEI equals DEVICE_ID and IMSI equals SUBSCRIBER_ID, so getIMEI and getIMSI return whatever
     * collectDeviceInfo stored from DeviceIdentity, as stored, and only call encrypt when that
     * entry is empty.
     */
    public static final int IMEI = 2;
    public static final int IMSI = 3;
    //endregion

    //region 获取广告相关信息
    public static final int OAID = 15;
    public static final int VAID = 16;
    public static final int AAID = 17;
    //endregion

    private SparseArray<String> cache = new SparseArray<>();

    /**
     * Set to true by the channel loader thread after both channel ids are stored.
     */
    private AtomicBoolean channelReady = new AtomicBoolean(false);
    private AtomicBoolean initialized = new AtomicBoolean(false);

    @DoNotStrip
    private LazyDevice() {
    }

    /**
     * DeviceIdentity.initialize runs before its getters are read. getInstance() returns this same
     * object, because the private constructor is only called by InstanceHolder.
     */
    private void collectDeviceInfo(Activity context) {
        DeviceIdentity.initialize(context);
        getInstance().put(DEVICE_UUID, DeviceIdentity.getDeviceUuid());
        getInstance().put(INSTALLATION_ID, DeviceIdentity.getInstallationId());
        getInstance().put(ANDROID_ID, DeviceIdentity.getAndroidId());
        getInstance().put(DEVICE_ID, DeviceIdentity.getDeviceId());
        getInstance().put(SUBSCRIBER_ID, DeviceIdentity.getSubscriberId());
        getInstance().put(DEVICE_MODEL, DeviceHelper.getDeviceModel());
        getInstance().put(DEVICE_PHONE_NUMBER, DeviceHelper.getPhoneNumber(context));
        getInstance().put(DEVICE_WIFI_MAC_ADDRESS, DeviceHelper.getWifiMacAddress(context));
        // The SDK version is stored as a string because the cache holds only strings;
        // getAndroidSDKVersion parses it back.
        getInstance().put(ANDROID_SDK_VERSION, "" + DeviceHelper.getSdkVersion());
        getInstance().put(ANDROID_OS_VERSION, DeviceHelper.getOsVersion());
        if (context instanceof Activity) {
            // Metrics come from the window's default display; only width and height can be
            // refreshed later, by updateDisplayMetrics.
            WindowManager windowManager = context.getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            getInstance().put(WIDTH_PIXELS, "" + metrics.widthPixels);
            getInstance().put(HEIGHT_PIXELS, "" + metrics.heightPixels);
            getInstance().put(DENSITY, "" + metrics.density);
            getInstance().put(DENSITY_DPI, "" + metrics.densityDpi);
            getInstance().put(SCALED_DENSITY, "" + metrics.scaledDensity);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            getInstance().put(WIDTH_PIXELS, "" + metrics.widthPixels);
            getInstance().put(HEIGHT_PIXELS, "" + metrics.heightPixels);
            getInstance().put(DENSITY, "" + metrics.density);
            getInstance().put(DENSITY_DPI, "" + metrics.densityDpi);
            getInstance().put(SCALED_DENSITY, "" + metrics.scaledDensity);
        }

        // Channel ids are loaded last and on another thread, so right after initialize returns
        // getADFileId and getADPackageId may still return "0".
        loadChannelInfo(context);
    }

    private void loadChannelInfo(final Context context) {
        // Each call to loadChannelInfo starts a new thread, so calling initialize again reloads
        // the ids and publishes the event again.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String adPackageId = ADHelper.getChannelIdFormFile(context);
                String adFileId = ADHelper.getChannelFromAsset(context);
                LazyDevice.getInstance().putChannelInfo(adPackageId, adFileId);
                channelReady.set(true);
                // The event is published after both ids are stored and channelReady is set, so a
                // listener can read them at once.
                EventPublisher.instance().publish(65281, "");
            }
        };
        Thread channelInfoLoader = new Thread(task);
        channelInfoLoader.start();
    }

    private void putChannelInfo(String adPackageId, String adFileId) {
        getInstance().put(CHANNEL_PACKAGE_ID, adPackageId);
        getInstance().put(CHANNEL_FILE_ID, adFileId);
    }

    @DoNotStrip
    public static LazyDevice getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @DoNotStrip
    public String get(int key) {
        synchronized (this) {
            return cache.get(key);
        }
    }

    @DoNotStrip
    public String getAAID() {
        return get(AAID);
    }

    @DoNotStrip
    public String getADFileId() {
        // A missing or empty channel file id is reported as "0"; getADPackageId does the same for
        // the package id.
        String fileId = get(CHANNEL_FILE_ID);
        if (TextUtils.isEmpty(fileId)) {
            fileId = "0";
        }
        return fileId;
    }

    @DoNotStrip
    public String getADPackageId() {
        String packageId = get(CHANNEL_PACKAGE_ID);
        if (TextUtils.isEmpty(packageId)) {
            packageId = "0";
        }
        return packageId;
    }

    @DoNotStrip
    public String getAndroidId() {
        return get(ANDROID_ID);
    }

    @DoNotStrip
    public String getAndroidOSVersion() {
        String osVersion = get(ANDROID_OS_VERSION);
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = DeviceHelper.getOsVersion();
            put(ANDROID_OS_VERSION, osVersion);
        }
        return osVersion;
    }

    @DoNotStrip
    public int getAndroidSDKVersion() {
        // On a miss the current SDK_INT is stored as text; a cached "33" comes back as 33.
        String sdkVersion = get(ANDROID_SDK_VERSION);
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = "" + DeviceHelper.getSdkVersion();
            put(ANDROID_SDK_VERSION, sdkVersion);
        }
        if (!TextUtils.isEmpty(sdkVersion)) {
            return Integer.valueOf(sdkVersion);
        }
        return 0;
    }

    @DoNotStrip
    public float getDensity() {
        // Parses the cached text with 0.0f as the fallback; a cached "2.75" gives 2.75f.
        return Numeric.convertToNumber(get(DENSITY), 0.0f);
    }

    @DoNotStrip
    public int getDensityDpi() {
        return Numeric.convertToNumber(get(DENSITY_DPI), 0);
    }

    @DoNotStrip
    public String getDeviceModel() {
        String deviceModel = get(DEVICE_MODEL);
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = DeviceHelper.getDeviceModel();
            put(DEVICE_MODEL, deviceModel);
        }
        return deviceModel;
    }

    @DoNotStrip
    public String getDevicePhoneNumber(Context context) {
        // With a null context the cached value, possibly null, is returned without a lookup. A
        // null result is stored, and because it counts as empty, the next call looks it up again.
        String devicePhoneNumber = get(DEVICE_PHONE_NUMBER);
        if (TextUtils.isEmpty(devicePhoneNumber)) {
            if (context != null) {
                devicePhoneNumber = DeviceHelper.getPhoneNumber(context);
                put(DEVICE_PHONE_NUMBER, devicePhoneNumber);
            }
        }
        return devicePhoneNumber;
    }

    @DoNotStrip
    public String getDeviceUUID() {
        return get(DEVICE_UUID);
    }

    @DoNotStrip
    public int getHeightPixels() {
        return Numeric.convertToNumber(get(HEIGHT_PIXELS), 0);
    }

    @DoNotStrip
    public String getIMEI(Context context) {
        // On a miss, the value from DeviceHelper is encrypted, cached and returned, as a hit
        // returns it. A null result caches "" through encrypt, so the next call queries again.
        String imei = get(IMEI);
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceHelper.encrypt(DeviceHelper.getImei(context));
            put(IMEI, imei);
        }
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    @DoNotStrip
    public String getIMSI(Context context) {
        // Same path as getIMEI: a miss encrypts DeviceHelper's IMSI and caches it, and an empty
        // result is stored as "" so the next call retries.
        String imsi = get(IMSI);
        if (TextUtils.isEmpty(imsi)) {
            imsi = DeviceHelper.encrypt(DeviceHelper.getImsi(context));
            put(IMSI, imsi);
        }
        if (imsi == null) {
            imsi = "";
        }
        return imsi;
    }

    @DoNotStrip
    public String getInstallationId() {
        return get(INSTALLATION_ID);
    }

    @DoNotStrip
    public String getNetworkType(Context context) {
        // Not cached: each call queries connectivity again; getNetworkTypeName returns the same
        // value.
        return DeviceHelper.getNetworkType(context);
    }

    @Deprecated
    @DoNotStrip
    public String getNetworkTypeName(Context context) {
        return DeviceHelper.getNetworkType(context);
    }

    @DoNotStrip
    public String getOAID() {
        return get(OAID);
    }

    @DoNotStrip
    public float getScaledDensity() {
        return Numeric.convertToNumber(get(SCALED_DENSITY), 0.0f);
    }

    @DoNotStrip
    public String getVAID() {
        return get(VAID);
    }


    @DoNotStrip
    public int getWidthPixels() {
        return Numeric.convertToNumber(get(WIDTH_PIXELS), 0);
    }

    @DoNotStrip
    public String getWifiMacAddress(Context context) {
        // Same miss handling as getDevicePhoneNumber: a null context skips the lookup, and a null
        // result is cached and retried.
        String macAddress = get(DEVICE_WIFI_MAC_ADDRESS);
        if (TextUtils.isEmpty(macAddress)) {
            if (context != null) {
                macAddress = DeviceHelper.getWifiMacAddress(context);
                put(DEVICE_WIFI_MAC_ADDRESS, macAddress);
            }
        }
        return macAddress;
    }

    @DoNotStrip
    public void initialize(Activity context) {
        collectDeviceInfo(context);
    }

    @DoNotStrip
    public void put(int key, String value) {
        synchronized (this) {
            cache.put(key, value);
        }
    }

    @DoNotStrip
    public void updateDisplayMetrics(Activity context) {
        WindowManager windowManager = context.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        getInstance().put(WIDTH_PIXELS, "" + metrics.widthPixels);
        getInstance().put(HEIGHT_PIXELS, "" + metrics.heightPixels);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class, and class
     * initialization makes that creation happen once even across threads.
     */
    private static class InstanceHolder {

        private static final LazyDevice INSTANCE = new LazyDevice();
    }

}
