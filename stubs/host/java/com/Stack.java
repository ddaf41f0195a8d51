// Stand-in for the host app's privacy-API gateway: it makes the Android calls directly.
package com;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class Stack {
    public static String secureGetString(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }

    @SuppressWarnings("deprecation")
    public static String getDeviceId(TelephonyManager manager) {
        return manager.getDeviceId();
    }
}
