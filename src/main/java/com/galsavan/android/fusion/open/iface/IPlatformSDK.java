/*
 * Operations a channel platform implements, each taking a context. any and hasAny carry commands
 * by name with string parameters, for calls outside the fixed set.
 */
package com.galsavan.android.fusion.open.iface;

import android.content.Context;

import com.galsavan.android.common.HashMapParcelable;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;

/**
 * A channel platform. Its results reach the game as FusionSDK events.
 */
public interface IPlatformSDK {
    void initialize(Context context);

    void login(Context context);

    void logout(Context context);

    void switchAccount(Context context);

    void exit(Context context);

    void pay(Context context, PaymentParameters parameters);

    void submitExtraData(Context context, ExtraParameters parameters);

    void any(Context context, String command, HashMapParcelable parameters);

    /**
     * Lets a caller check that a command is known before sending it through any.
     */
    boolean hasAny(Context context, String command);
}
