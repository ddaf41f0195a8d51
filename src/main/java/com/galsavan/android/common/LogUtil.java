/*
 * Formats the message with String.format and logs it at info level under one fixed tag.
 */
package com.galsavan.android.common;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "Fusion";

    public static void i(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }
}
