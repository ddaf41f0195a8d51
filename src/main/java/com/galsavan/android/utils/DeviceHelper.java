/*
 * Static helpers that read the Android ID, device id, IMSI, phone number, Wi-Fi MAC, model, OS and
 * SDK version, and network type from Android system services. Most lookups catch their exceptions
 * and return null, or "0-UNKNOWN" for the network type, instead of throwing. The device model, and
 * anything passed to encrypt, is returned DES-encrypted with the key and IV from CipherConfig, or
 * as "" when the input or the cipher output is empty. The Android ID and device id are read
 * through Stack methods rather than the platform calls.
 */
package com.galsavan.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.Stack;
import com.galsavan.android.base.crypto.CipherDES;
import com.galsavan.android.fusion.core.config.CipherConfig;

public class DeviceHelper {

    /**
     * 获取设备 Android ID
     *
     * @return 设备id
     */
    public static String getAndroidId(Context context) {

        String androidId = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // Any exception is printed and the method returns null.
            androidId = Stack.secureGetString(cr, Secure.ANDROID_ID);
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return androidId;
    }

    /**
     * 获取设备型号（加密）
     */
    public static String getDeviceModel() {
        String deviceModel = Build.MODEL;
        // Callers receive the model only in encrypted form, or "" when Build.MODEL is empty.
        if (!TextUtils.isEmpty(deviceModel)) {
            return encrypt(deviceModel);
        } else {
            return "";
        }
    }

    /**
     * 带密钥 加密
     */
    static String encrypt(final String s) {
        // Package-private so LazyDevice can encrypt IMEI and IMSI with it. Null or empty input
        // returns "" without calling the cipher, and an empty cipher result also becomes "", so
        // the result is never null.
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        String encryptData = CipherDES.encrypt(s, CipherConfig.DES_KEY, CipherConfig.DES_IV);
        if (TextUtils.isEmpty(encryptData)) {
            return "";
        } else {
            return encryptData;
        }
    }

    /**
     * 获取设备安卓 SDK 版本
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT; // Build.VERSION_CODES.*
    }

    /**
     * 获取手机IMEI，取不到时使用 Android ID
     */
    public static String getImei(Context context) {
        // ANDROID_ID is used when the device id lookup returns null or throws. A missing
        // TelephonyManager returns null with no fallback.
        String deviceImei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                deviceImei = Stack.getDeviceId(telephonyManager);
            } else {
                return deviceImei;
            }
        } catch (Exception ignored) {
        }
        if (deviceImei == null) {
            try {
                ContentResolver resolver = context.getContentResolver();
                deviceImei = Stack.secureGetString(resolver, Secure.ANDROID_ID);
            } catch (Exception ignored) {
            }
        }
        return deviceImei;
    }

    /**
     * 获取系统版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取SIM卡IMSI码
     */
    public static String getImsi(Context context) {
        String deviceIMSI = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // An exception here, for example when the permission is missing, is printed and
                // null is returned.
                deviceIMSI = telephonyManager.getSubscriberId();
            } else {
                return deviceIMSI;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceIMSI;
    }

    /**
     * 获取手机电话号码
     */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // A null line number passes through unchanged.
                return telephonyManager.getLine1Number();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取Wifi Mac
     */
    public static String getWifiMacAddress(Context context) {
        try {
            // The WifiManager is taken from the application context, not from the caller's
            // context.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;
            if (wifiManager != null) {
                wifiInfo = wifiManager.getConnectionInfo();
            }
            if (wifiInfo != null) {
                // The MAC address returned by WifiInfo is passed through as is; a null manager or
                // connection info gives null.
                return wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取网络类型
     */
    public static String getNetworkType(Context context) {
        // Any exception thrown while querying is caught and mapped to "0-UNKNOWN".
        String result = "0-UNKNOWN";
        try {
            result = queryNetworkType(context);
        } catch (Exception e) {
            e.printStackTrace();
            result = "0-UNKNOWN";
        }
        return result;
    }

    /**
     * 查看网络类型
     */
    private static String queryNetworkType(Context context) {
        if (context == null) {
            return "0-UNKNOWN";
        }
        // A null context, a missing manager or no active network each give "0-UNKNOWN".
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "0-UNKNOWN";
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return "0-UNKNOWN";
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile networks report "0-", then the numeric subtype and its name; an LTE
                // connection with subtype 13 gives "0-13-LTE".
                return "0-" + networkInfo.getSubtype() + "-" + networkInfo.getSubtypeName();
            case ConnectivityManager.TYPE_WIFI:
                // Wi-Fi gives "1-WIFI", and any other type, such as Ethernet, falls through to
                // "0-UNKNOWN".
                return "1-WIFI";
        }
        return "0-UNKNOWN";
    }
}
