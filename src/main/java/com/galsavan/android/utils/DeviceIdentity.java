/*
 * initialize() must run before any getter, which otherwise returns null; each call refreshes every
 * static field except an installation id already stored.
 */
package com.galsavan.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The device's identifiers, read through DeviceHelper by initialize(). The device and subscriber
 * ids are kept encrypted. The installation id is made once and kept across runs of the app.
 */
public class DeviceIdentity {
    private static final String PREFERENCES = "fusion_device_identity";
    private static final String KEY_INSTALLATION_ID = "installation_id";

    private static String deviceUuid;
    private static String installationId;
    private static String androidId;
    private static String deviceId;
    private static String subscriberId;

    public static synchronized void initialize(Context context) {
        androidId = DeviceHelper.getAndroidId(context);
        deviceId = DeviceHelper.encrypt(DeviceHelper.getImei(context));
        subscriberId = DeviceHelper.encrypt(DeviceHelper.getImsi(context));
        // A name-based UUID of the Android id and the build fingerprint: the same pair always
        // gives the same id, so it lasts across reinstalls but changes when either part does. A
        // null Android id is concatenated as "null".
        deviceUuid = UUID.nameUUIDFromBytes((androidId + "/" + Build.FINGERPRINT)
                .getBytes(StandardCharsets.UTF_8)).toString();
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Read back from private preferences, so the id stays stable until the app's data is
        // cleared.
        installationId = preferences.getString(KEY_INSTALLATION_ID, null);
        if (installationId == null) {
            installationId = UUID.randomUUID().toString();
            // apply() writes in the background; the static field already holds the value for this
            // run.
            preferences.edit().putString(KEY_INSTALLATION_ID, installationId).apply();
        }
    }

    public static String getDeviceUuid() {
        return deviceUuid;
    }

    public static String getInstallationId() {
        return installationId;
    }

    public static String getAndroidId() {
        return androidId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getSubscriberId() {
        return subscriberId;
    }
}
