/*
 * Wraps one user helper that initialize() builds over a new PlatformSDK, and passes each account,
 * lifecycle and extra-data call to it unchanged. Every forward checks the field first, so nothing
 * fails before initialize(); the helper is created once and never replaced.
 */
package com.galsavan.android.fusion.plugin;

import android.app.Activity;

import com.galsavan.android.fusion.open.helper.FusionPluginUserHelper;
import com.galsavan.android.fusion.open.iface.IPluginUser;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.universal.platform.PlatformSDK;

/**
 * Holds the user plugin. Until initialize() the calls are dropped and nothing is supported.
 */
public class UserPlugin {
    private IPluginUser plugin;

    /**
     * Synchronized with the null check so that concurrent first calls build only one helper;
     * repeat calls change nothing.
     */
    public synchronized void initialize() {
        if (plugin == null) {
            plugin = new FusionPluginUserHelper(new PlatformSDK());
        }
    }

    /**
     * Null until initialize() has run, so callers of this getter must check it.
     */
    public IPluginUser getPlugin() {
        return plugin;
    }

    public void login() {
        if (plugin != null) {
            plugin.login();
        }
    }

    public void logout() {
        if (plugin != null) {
            plugin.logout();
        }
    }

    public void switchAccount() {
        if (plugin != null) {
            plugin.switchAccount();
        }
    }

    public void exit() {
        if (plugin != null) {
            plugin.exit();
        }
    }

    /**
     * Before initialize() any name gives false.
     */
    public boolean isSupported(String name) {
        return plugin != null && plugin.isSupported(name);
    }

    public void submitExtraData(ExtraParameters parameters) {
        if (plugin != null) {
            plugin.submitExtraData(parameters);
        }
    }

    public void onStart() {
        if (plugin != null) {
            plugin.onStart();
        }
    }

    public void onStop() {
        if (plugin != null) {
            plugin.onStop();
        }
    }

    public void onInit(Activity activity) {
        if (plugin != null) {
            plugin.onInit(activity);
        }
    }

    public void onLogin(Activity activity) {
        if (plugin != null) {
            plugin.onLogin(activity);
        }
    }
}
