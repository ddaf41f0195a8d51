/*
 * initialize() builds the pay helper once over a new PlatformSDK, and pay() forwards to it;
 * getPlugin() exposes it, null beforehand.
 */
package com.galsavan.android.fusion.plugin;

import android.app.Activity;

import com.galsavan.android.fusion.open.helper.FusionPluginPayHelper;
import com.galsavan.android.fusion.open.iface.IPluginPay;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.universal.platform.PlatformSDK;

/**
 * Holds the pay plugin. Until initialize() a payment is dropped.
 */
public class PayPlugin {
    private IPluginPay plugin;

    /**
     * Synchronized with the null check so that concurrent first calls create only one helper;
     * later calls keep it.
     */
    public synchronized void initialize() {
        if (plugin == null) {
            plugin = new FusionPluginPayHelper(new PlatformSDK());
        }
    }

    public IPluginPay getPlugin() {
        return plugin;
    }

    public void pay(Activity activity, PaymentParameters parameters) {
        if (plugin != null) {
            plugin.pay(activity, parameters);
        }
    }
}
