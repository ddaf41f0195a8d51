/*
 * Declares the native calls into the core library, which is loaded once, when the class is first
 * initialized. Subclasses reach these calls as protected methods and can check nativeIsActivated
 * before sending SDK calls to the core.
 */
package com.galsavan.android.fusion;

import android.app.Activity;
import android.content.Context;

import com.facebook.soloader.SoLoader;
import com.galsavan.android.common.HashMapParcelable;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;

/**
 * The native core's side of the lifecycle delegate. Once the core is activated, the SDK calls
 * go to it.
 */
public class FusionSDKDelegate {
    static {
        // Runs in the static initializer: if the library cannot be loaded, the class fails to
        // initialize and none of its native methods can be called.
        SoLoader.loadLibrary("fusion-jni");
    }

    protected native boolean nativeIsActivated();

    protected native void nativeInitialize(Activity activity);

    protected native void nativeSubmitExtraData(Activity activity, ExtraParameters parameters);

    protected native void nativePay(Activity activity, PaymentParameters parameters);

    protected native void nativeAny(Context context, String command, HashMapParcelable parameters);

    protected native boolean nativeHasAny(Context context, String command);

    protected native void nativeLogin(Activity activity);

    protected native void nativeLogout(Activity activity);

    protected native void nativeSwitch(Activity activity);

    protected native void nativeExit(Activity activity);
}
