/*
 * Gathers what an order needs and passes it to the native core in one static call. That call
 * carries the currency, a sign content from an optional delegate, FusionSDK's two order maps and
 * the order itself.
 */
package com.galsavan.android.fusion.open.helper;

import android.content.Context;

import com.galsavan.android.common.HashMapParcelable;
import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;

/**
 * Hands an order to the native core, which creates it and then calls the platform's channel pay.
 */
public class PurchaseHelper {
    public interface IPurchaseHelperDelegate {
        String getSignContent(PaymentParameters parameters);
    }

    private IPurchaseHelperDelegate delegate;

    public void setDelegate(IPurchaseHelperDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The order carries FusionSDK's two order maps as they are now.
     */
    public void payPrepar(Context context, String currency, PaymentParameters parameters) {
        // With no delegate set, the sign content is empty rather than null.
        String signContent = delegate == null ? "" : delegate.getSignContent(parameters);
        // Neither copies nor clears the maps, so entries left from earlier go with this order
        // unless FusionSDK's cleanup methods were called first.
        nativePayPrepar(context, currency, signContent,
                FusionSDK.getInstance().getOrderExtraParameters(),
                FusionSDK.getInstance().getOrderSignatureExtraParameters(), parameters);
    }

    @KeepIt
    private static native void nativePayPrepar(Context context, String currency, String signContent,
            HashMapParcelable orderExtraParameters, HashMapParcelable orderSignatureExtraParameters,
            PaymentParameters parameters);
}
