/*
 * A single pay operation that takes the activity and the order.
 */
package com.galsavan.android.fusion.open.iface;

import android.app.Activity;

import com.galsavan.android.fusion.open.parameters.PaymentParameters;

public interface IPluginPay {
    void pay(Activity activity, PaymentParameters parameters);
}
