/*
 * Maps the fusion IPlatformSDK interface onto XuYangSDK: initialise, login, logout, switch
 * account, exit, extra data and the seven-argument pay all forward to XuYangSDK. The interface pay
 * does not call XuYangSDK; it resets the order's extra and signature parameters, tags the
 * signature set with the gameId SDK parameter, and hands the order to PurchaseHelper with the
 * currency "RMB". Login, logout, switch and channel pay skip a non-Activity Context silently,
 * while exit and submitExtraData cast it unconditionally. The nested ParameterProvider turns the
 * native containsParameter and getParameter pair into typed getters with defaults.
 */
package com.galsavan.android.universal.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galsavan.android.common.HashMapParcelable;
import com.galsavan.android.common.Numeric;
import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.helper.PurchaseHelper;
import com.galsavan.android.fusion.open.iface.IParameterProvider;
import com.galsavan.android.fusion.open.iface.IPlatformSDK;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.platform.XuYangSDK;
import com.galsavan.android.jni.HybridData;

public class PlatformSDK implements IPlatformSDK {
    private static final String logTag = "PlatformSDK";
    /**
     * One helper is shared by every pay call; its delegate is set again on each call.
     */
    private PurchaseHelper purchaseHelper = new PurchaseHelper();
    /**
     * The signing delegate returns an empty string for every payment, so this class supplies no
     * sign content.
     */
    private PurchaseHelper.IPurchaseHelperDelegate purchaseCallback = new PurchaseHelper.IPurchaseHelperDelegate() {
        @Override
        public String getSignContent(PaymentParameters parameters) {
            return "";
        }
    };

    @KeepIt
    private final HybridData mHybridData;

    @KeepIt
    public PlatformSDK() {
        Log.i(logTag, "# >>> [P] PlatformSDK java");
        mHybridData = initHybrid();
    }

    @KeepIt
    public PlatformSDK(HybridData hybridData) {
        Log.i(logTag, "# >>> [P] PlatformSDK native");
        this.mHybridData = hybridData;
    }

    /**
     * Static natives keyed by an int group and a name; in this class ParameterProvider is their
     * only caller.
     */
    @KeepIt
    private static native boolean containsParameter(int key, String name);

    @KeepIt
    private static native String getParameter(int key, String name);

    @KeepIt
    private static native HybridData initHybrid();


    /**
     * No commands are handled: any ignores its input and hasAny always returns false.
     */
    @Override
    public void any(Context context, String command, HashMapParcelable hashMapParcelable) {
    }

    @Override
    public void exit(Context context) {
        Log.i(logTag, "# >>> [P] PlatformSDK exit");
        // Unlike login and logout, there is no instanceof check, so a non-Activity Context throws
        // ClassCastException.
        XuYangSDK.getInstance().requestExit((Activity) context);
    }

    @Override
    protected void finalize() throws Throwable {
        Log.i(logTag, "# >>> [P] PlatformSDK finalize");
        super.finalize();
    }

    @Override
    public boolean hasAny(Context context, String command) {
        return false;
    }

    @Override
    public void initialize(Context context) {
        Log.i(logTag, "# >>> [P] PlatformSDK initialize");
        // The Context is not passed on; XuYangSDK is only told its listener is ready.
        XuYangSDK.getInstance().onListenerReady();
    }

    @Override
    public void login(Context context) {
        Log.i(logTag, "# >>> [P] PlatformSDK login");
        if(context instanceof  Activity){
            XuYangSDK.getInstance().login2((Activity) context);
        }
    }

    @Override
    public void logout(Context context) {
        Log.i(logTag, "# >>> [P] PlatformSDK logout");
        if(context instanceof Activity){
            XuYangSDK.getInstance().logoutSdk((Activity) context);
        }
    }

    @Override
    public void pay(Context context, PaymentParameters parameters) {
        Log.i(logTag, "# >>> [P] PlatformSDK pay");
        // Both order maps are cleared first so that values put for an earlier order do not carry
        // into this one.
        FusionSDK.getInstance().cleanupOrderExtraParameters();
        FusionSDK.getInstance().cleanupOrderSignatureExtraParameters();
        String gameId = FusionSDK.getInstance().getSDKParameter("gameId");
        // The gameId SDK parameter is sent as the signature extra parameter plat_extension.
        FusionSDK.getInstance().putOrderSignatureExtraParameter("plat_extension",gameId);
        purchaseHelper.setDelegate(purchaseCallback);
        purchaseHelper.payPrepar(context,"RMB",parameters);
    }


    @KeepIt
    public void pay(Context context, String productId, String productName, String productDesc, String productPrice, String productCount, PaymentParameters paymentParameters) {
        Log.i(logTag, "# >>> [P] PlatformSDK channel pay");
        if(context instanceof  Activity){
            XuYangSDK.getInstance().pay2((Activity)context,productId,productName,productDesc,productPrice,productCount,paymentParameters);
        }
    }

    @Override
    public void submitExtraData(Context context, ExtraParameters parameters) {
        // Casts without checking, so a non-Activity Context throws here.
        XuYangSDK.getInstance().onExtraData((Activity) context, parameters);
    }

    @Override
    public void switchAccount(Context context) {
        // Switching account only logs the user out of XuYangSDK; no new login is started here.
        Log.i(logTag, "# >>> [P] PlatformSDK switch");
        if(context instanceof  Activity){
            XuYangSDK.getInstance().logoutSdk((Activity)context);
        }
    }

    /**
     * Typed reader over the native parameter store; each getter checks containsParameter before
     * calling getParameter.
     */
    public static class ParameterProvider implements IParameterProvider {
        @Override
        public boolean containsParameter(int key, String name) {
            return PlatformSDK.containsParameter(key, name);
        }

        @Override
        public Boolean getBoolean(int key, String name, boolean defaultValue) {
            // A missing key, or a present key whose value is null, gives the default. An empty
            // value gives false. Otherwise Boolean.parseBoolean decides, so "TRUE" gives true and
            // "yes" or "1" gives false.
            String result = containsParameter(key, name) ? getParameter(key, name) : null;
            if (result == null) {
                return defaultValue;
            } else {
                return !TextUtils.isEmpty(result) && Boolean.parseBoolean(result);
            }
        }

        @Override
        public int getInteger(int key, String name, int defaultValue) {
            String result = containsParameter(key, name) ? getParameter(key, name) : null;
            if (result == null) {
                return defaultValue;
            } else {
                // A present value is parsed by Numeric.convertToNumber, with the default passed as
                // its fallback argument.
                return Numeric.convertToNumber(result, defaultValue);
            }
        }

        @Override
        public String getParameter(int key, String name) {
            return PlatformSDK.getParameter(key, name);
        }

        @Override
        public String getString(int key, String name, String defaultValue) {
            String result = containsParameter(key, name) ? getParameter(key, name) : null;
            if (result == null) {
                return defaultValue;
            } else {
                // An empty string is returned as is, whereas getBoolean turns it into false.
                return result;
            }
        }
    }
}
