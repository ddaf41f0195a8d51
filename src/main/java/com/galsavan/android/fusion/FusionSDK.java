/*
 * Single shared instance that links the application and the SDK to the game. Result callbacks such
 * as onLoginResult pack their arguments in the order documented on each event constant and hand
 * them to EventPublisher. The application hooks keep the Application at one of two points chosen
 * by setOnCreateCompatible, and getSDKParameter reads manifest meta-data through it. Two string
 * maps gather extra order and signature parameters; PurchaseHelper passes them on with an order,
 * and the cleanup calls empty them. The plugin helpers are stored statically by setPluginHelpers.
 */
package com.galsavan.android.fusion;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galsavan.android.common.HashMapParcelable;
import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.event.EventPublisher;
import com.galsavan.android.fusion.open.helper.FusionPluginPayHelper;
import com.galsavan.android.fusion.open.helper.FusionPluginUserHelper;
import com.galsavan.android.fusion.open.response.InitResponse;

/**
 * The fusion layer's entry: keeps the application, publishes the SDK results to the game on
 * EventPublisher and holds the extra parameters of the next order.
 */
public class FusionSDK {
    private static final String TAG = "FusionSDK";

    /** params: int code, InitResponse response */
    public static final int EVENT_INIT_RESULT = 1;
    /** params: int code, String message, String extension */
    public static final int EVENT_LOGIN_RESULT = 2;
    /** params: int code, String message */
    public static final int EVENT_LOGOUT_RESULT = 3;
    /** params: int code, String message */
    public static final int EVENT_PAY_RESULT = 4;
    /** params: boolean confirmed */
    public static final int EVENT_EXIT_RESULT = 5;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final FusionSDK INSTANCE = new FusionSDK();
    }

    @KeepIt
    public static FusionSDK getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static FusionPluginUserHelper userHelper;
    private static FusionPluginPayHelper payHelper;

    /**
     * Bound to the main looper, so postDelayed runs its task on the main thread whichever thread
     * calls it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both maps live as long as the instance and are handed out by reference, so a caller's puts
     * through the getters are what the next order carries.
     */
    private final HashMapParcelable orderExtraParameters = new HashMapParcelable();
    private final HashMapParcelable orderSignatureExtraParameters = new HashMapParcelable();
    /**
     * False by default, so unless told otherwise the application is kept from onCreate.
     */
    private boolean onCreateCompatible = false;
    private Application application;

    private FusionSDK() {}

    public static void setPluginHelpers(FusionPluginUserHelper user, FusionPluginPayHelper pay) {
        userHelper = user;
        payHelper = pay;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    private void publish(int event, Object... params) {
        Log.i(TAG, "# >>> [F] publish event " + event);
        // The params go out as one varargs array in the order given, the order that the example
        // receiver's methods declare; e.g. login sends code, msg, extension.
        EventPublisher.instance().publish(event, params);
    }

    public void onInitResponse(int code, InitResponse response) {
        // The int code is boxed to an Integer inside the varargs array.
        publish(EVENT_INIT_RESULT, code, response);
    }

    public void onLoginResult(int code, String msg, String extension) {
        publish(EVENT_LOGIN_RESULT, code, msg, extension);
    }

    public void onLogout(int code, String msg) {
        publish(EVENT_LOGOUT_RESULT, code, msg);
    }

    public void onPayResult(int code, String msg) {
        publish(EVENT_PAY_RESULT, code, msg);
    }

    public void onExitResult(boolean confirmed) {
        publish(EVENT_EXIT_RESULT, confirmed);
    }

    public HashMapParcelable getOrderExtraParameters() {
        return orderExtraParameters;
    }

    public HashMapParcelable getOrderSignatureExtraParameters() {
        return orderSignatureExtraParameters;
    }

    /**
     * Clears in place rather than replacing the map, so references handed out earlier see it empty
     * too.
     */
    public void cleanupOrderExtraParameters() {
        orderExtraParameters.clear();
    }

    public void cleanupOrderSignatureExtraParameters() {
        orderSignatureExtraParameters.clear();
    }

    /**
     * A second put with the same key replaces the earlier value.
     */
    public void putOrderSignatureExtraParameter(String key, String value) {
        orderSignatureExtraParameters.put(key, value);
    }

    /**
     * The application's manifest meta-data of that name as text, or null.
     */
    public String getSDKParameter(String name) {
        // Stays null until the application hook chosen by setOnCreateCompatible has run, so an
        // earlier call gets null.
        if (application == null) {
            return null;
        }
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // Numbers and booleans in meta-data come back as text; e.g. an integer value 3 gives
            // "3".
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * When compatible, the application is kept from attachBaseContext, else from onCreate.
     */
    public void setOnCreateCompatible(boolean compatible) {
        onCreateCompatible = compatible;
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        Log.i(TAG, "# >>> [F] onAppAttachBaseContext");
        // Only one of the two hooks stores the application, so the flag must be set before
        // attachBaseContext; changing it between the two hooks leaves the application unset.
        if (onCreateCompatible) {
            application = app;
        }
    }

    public void onAppCreate(Application app) {
        Log.i(TAG, "# >>> [F] onAppCreate");
        if (!onCreateCompatible) {
            application = app;
        }
    }

    /**
     * Only logs; the new configuration is not read.
     */
    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        Log.i(TAG, "# >>> [F] onAppConfigurationChanged");
    }

    public void onLowMemory(Application app) {
        Log.i(TAG, "# >>> [F] onLowMemory");
    }

    public void onTerminate(Application app) {
        Log.i(TAG, "# >>> [F] onTerminate");
    }

    public void onTrimMemory(Application app, int level) {
        Log.i(TAG, "# >>> [F] onTrimMemory: " + level);
    }
}
