/*
 * Hands the context to the AndroidX MultiDex library so that its extra dex files get installed.
 */
package com.galsavan.android.base.multidex;

import android.content.Context;

import androidx.multidex.MultiDex;

public class MultiDexInstaller {
    public static void install(Context context) {
        MultiDex.install(context);
    }
}
