/*
 * Two static helpers over a Context: one checks for a connected active network, and the other
 * copies a properties asset into a plain String map. Neither throws for a missing service, network
 * or asset; they fall back to false or an empty map.
 */
package com.galsavan.android.fusion.open.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FusionTools {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network, as when nothing is connected, reports false.
        return info != null && info.isConnected();
    }

    /**
     * The properties of the named asset, empty when there is no such asset or it is malformed.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String name) {
        Map<String, String> config = new HashMap<>();
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(name)) {
            properties.load(in);
        } catch (IOException | IllegalArgumentException e) {
            // Loading goes into a separate Properties first, so a failure returns an empty map,
            // never a partly filled one.
            return config;
        }
        for (String key : properties.stringPropertyNames()) {
            config.put(key, properties.getProperty(key));
        }
        return config;
    }
}
