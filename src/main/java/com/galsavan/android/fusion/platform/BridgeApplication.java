/*
 * Application entry point that passes each process lifecycle callback to the FusionSDK singleton
 * after the base class has handled it. For attach, configuration change, create and terminate,
 * ApplicationInterceptor is asked first, and a true result ends the method before FusionSDK sees
 * the event.
 */
package com.galsavan.android.fusion.platform;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com._65.sdk._65Application;
import com.facebook.soloader.SoLoader;
import com.galsavan.android.base.multidex.MultiDexInstaller;
import com.galsavan.android.common.ApplicationInterceptor;
import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;

@KeepIt
public class BridgeApplication extends _65Application {

    private static final String TAG = "BridgeApplication";

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        Log.i(TAG, "# >>> [P] attachBaseContext");
        if (ApplicationInterceptor.getInstance().handleAttachBaseContext(this, base)) {
            return;
        }
        // Multidex must be installed before any class from a secondary dex is touched, and
        // SoLoader must be initialized before native libraries load, so both run ahead of the
        // FusionSDK calls.
        MultiDexInstaller.install(this);
        SoLoader.init(this, false);
        FusionSDK.getInstance().setOnCreateCompatible(true);
        FusionSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (ApplicationInterceptor.getInstance().handleOnConfigurationChanged(this, newConfig)) {
            return;
        }
        FusionSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "# >>> [P] onCreate");
        if (ApplicationInterceptor.getInstance().handleOnCreate(this)) {
            return;
        }
        FusionSDK.getInstance().onAppCreate(this);
    }

    /**
     * Neither this method nor onTrimMemory asks the interceptor, so memory events always reach
     * FusionSDK.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        FusionSDK.getInstance().onLowMemory(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        if (ApplicationInterceptor.getInstance().handleOnTerminate(this)) {
            return;
        }
        FusionSDK.getInstance().onTerminate(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        FusionSDK.getInstance().onTrimMemory(this, level);
    }
}
