/*
 * Adapts one IPlatformSDK to IPluginPay: pay passes the activity, as a context, and the order
 * straight to the platform without checks.
 */
package com.galsavan.android.fusion.open.helper;

import android.app.Activity;

import com.galsavan.android.fusion.open.iface.IPlatformSDK;
import com.galsavan.android.fusion.open.iface.IPluginPay;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;

/**
 * Forwards the pay call to the platform.
 */
public class FusionPluginPayHelper implements IPluginPay {
    private final IPlatformSDK platform;

    public FusionPluginPayHelper(IPlatformSDK platform) {
        this.platform = platform;
    }

    @Override
    public void pay(Activity activity, PaymentParameters parameters) {
        platform.pay(activity, parameters);
    }
}
