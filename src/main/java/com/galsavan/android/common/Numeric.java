/*
 * Parses trimmed text into an int or a float, falling back to the caller's default.
 */
package com.galsavan.android.common;

import android.text.TextUtils;

/**
 * Null, empty or unparsable text gives the default value.
 */
public class Numeric {
    public static int convertToNumber(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // Trims first, so " 42 " gives 42, while "4.2" or "abc" gives the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float convertToNumber(String value, float defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // " 1.5 " gives 1.5f; Float.parseFloat also accepts text such as "NaN" or "Infinity".
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
