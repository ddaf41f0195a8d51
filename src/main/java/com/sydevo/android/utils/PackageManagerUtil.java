/*
 * Each getter looks up this app's PackageInfo with no flags and maps a failed lookup, after
 * printing its stack trace, to 0 or null.
 */
package com.sydevo.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own package data: 0 or null when it can't be read.
 */
public class PackageManagerUtil {
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // getLongVersionCode joins versionCode and versionCodeMajor into one long and needs API
        // level 28 or later.
        return info == null ? 0 : info.getLongVersionCode();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static String getPackageName(Context context) {
        // Read straight from the Context, with no package lookup.
        return context.getPackageName();
    }
}
