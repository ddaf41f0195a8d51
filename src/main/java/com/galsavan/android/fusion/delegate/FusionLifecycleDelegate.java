/*
 * Routes an activity's lifecycle events and SDK requests to one of two back ends, chosen once in
 * init by nativeIsActivated: the inherited native calls, or the process-wide user and pay plugins.
 * Lifecycle dispatch methods forward each event to ActivityTracker unless tracking is disabled,
 * then to every registered IActivityCallback in registration order. initState links
 * dispatchCreate, addCallback and initPlugin, so a callback added after the activity was created
 * still receives onCreate. Requests such as pay and login must follow init, since activated stays
 * false until then.
 */
package com.galsavan.android.fusion.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.galsavan.android.common.HashMapParcelable;
import com.galsavan.android.common.LogUtil;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.FusionSDKDelegate;
import com.galsavan.android.fusion.open.helper.FusionPluginPayHelper;
import com.galsavan.android.fusion.open.helper.FusionPluginUserHelper;
import com.galsavan.android.fusion.open.iface.IActivityCallback;
import com.galsavan.android.fusion.open.iface.IPluginPay;
import com.galsavan.android.fusion.open.iface.IPluginUser;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.plugin.PayPlugin;
import com.galsavan.android.fusion.plugin.UserPlugin;
import com.sydevo.android.utils.ActivityTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class FusionLifecycleDelegate extends FusionSDKDelegate {
    private static final String TAG = "FusionLifecycleDelegate";

    /**
     * Holder class: the UserPlugin is built on the first getUserPlugin call, with JVM class
     * initialisation making that happen once, and it is static so every delegate instance shares
     * it.
     */
    private static class UserPluginHolder {
        private static final UserPlugin instance = new UserPlugin();
    }

    private static UserPlugin getUserPlugin() {
        return UserPluginHolder.instance;
    }

    /**
     * Same lazy holder pattern for the shared PayPlugin.
     */
    private static class PayPluginHolder {
        private static final PayPlugin instance = new PayPlugin();
    }

    private static PayPlugin getPayPlugin() {
        return PayPluginHolder.instance;
    }

    /**
     * Observers for activity events; addCallback keeps this list free of nulls and duplicates, and
     * every dispatch method walks it in insertion order.
     */
    private List<IActivityCallback> callbacks;
    /**
     * Set only by init; false routes requests to the plugins, true to the native methods.
     */
    private AtomicBoolean activated = new AtomicBoolean(false);
    /**
     * When true, lifecycle events skip ActivityTracker but still reach the callbacks.
     */
    private AtomicBoolean trackingDisabled = new AtomicBoolean(false);
    // 0: initial, 1: created without callbacks, 3: callback added after creation, -1: create replayed
    private AtomicInteger initState = new AtomicInteger(0);

    public FusionLifecycleDelegate() {
        callbacks = new ArrayList<>(1);
    }

    /**
     * Plugin path of init: initializes both plugins, passes them to FusionSDK only if both are
     * helper types, then replays onCreate when needed. Any exception is printed and swallowed, so
     * init returns normally even if plugin setup fails.
     */
    private void initPlugin(Activity activity) {
        LogUtil.i("Life cycle tracking: %s:%s", TAG, "initPlugin");
        try {
            getUserPlugin().initialize();
            getPayPlugin().initialize();

            IPluginUser pluginUser = getUserPlugin().getPlugin();
            IPluginPay pluginPay = getPayPlugin().getPlugin();
            if (pluginUser instanceof FusionPluginUserHelper && pluginPay instanceof FusionPluginPayHelper) {
                FusionSDK.setPluginHelpers((FusionPluginUserHelper)pluginUser, (FusionPluginPayHelper)pluginPay);
            }
            // Replay onCreate for callbacks registered after the activity was created
            if (initState.compareAndSet(3, -1)) {
                dispatchCreate(activity, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(Activity activity) {
        // Caches the native check; every later request reads activated rather than asking again.
        activated.set(nativeIsActivated());
        if (activated.get()) {
            // The native path hands FusionSDK null helpers instead of plugin ones.
            FusionSDK.setPluginHelpers(null, null);
            nativeInitialize(activity);
        } else {
            initPlugin(activity);
        }
    }

    /**************   EVENTS DELEGATE CALL START  **************/
    public void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (callbacks != null) {
            for (IActivityCallback callback : callbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void dispatchRequestPermissionsResult(
            Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (callbacks != null) {
            for (IActivityCallback callback : callbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void dispatchNewIntent(Activity activity, Intent intent) {
        if (callbacks != null) {
            for (IActivityCallback callback : callbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    public void dispatchConfigurationChanged(Activity activity, Configuration newConfig) {
        if (callbacks != null) {
            for (IActivityCallback callback : callbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * The tracker gets add before onActivityCreated, and dispatchDestroy calls onActivityDestroyed
     * before remove, so the activity is registered while both tracker events run.
     */
    public void dispatchCreate(Activity activity, Bundle savedInstanceState) {
        if (!trackingDisabled.get()) {
            ActivityTracker.get().add(activity);
            ActivityTracker.get().onActivityCreated(activity, savedInstanceState);
        }
        if (callbacks != null) {
            for (IActivityCallback callback : callbacks) {
                callback.onCreate();
            }
            // Moves to state 1 only from 0, marking a create seen with no callbacks yet, which
            // lets a later addCallback ask for a replay.
            if (callbacks.size() <= 0) {
                initState.compareAndSet(0, 1);
            }
        }
    }

    public void dispatchDestroy(Activity activity) {
        if (!trackingDisabled.get()) {
            ActivityTracker.get().onActivityDestroyed(activity);
            ActivityTracker.get().remove(activity);
        }
        if (callbacks != null) {
            for (IActivityCallback callback : callbacks) {
                callback.onDestroy();
            }
        }
    }

    public void dispatchStart(Activity activity) {
        if (!trackingDisabled.get()) {
            ActivityTracker.get().onActivityStarted(activity);
        }
        if (callbacks != null) {
            for (IActivityCallback callback : callbacks) {
                callback.onStart();
            }
        }
    }

    public void dispatchStop(Activity activity) {
        if (!trackingDisabled.get()) {
            ActivityTracker.get().onActivityStopped(activity);
        }
        if (callbacks != null) {
            for (IActivityCallback callback : callbacks) {
                callback.onStop();
            }
        }
    }

    public void dispatchPause(Activity activity) {
        if (!trackingDisabled.get()) {
            ActivityTracker.get().onActivityPaused(activity);
        }
        if (callbacks != null) {
            for (IActivityCallback callback : callbacks) {
                callback.onPause();
            }
        }
    }

    public void dispatchResume(Activity activity) {
        if (!trackingDisabled.get()) {
            ActivityTracker.get().onActivityResumed(activity);
        }
        if (callbacks != null) {
            for (IActivityCallback callback : callbacks) {
                callback.onResume();
            }
        }
    }

    /**
     * Restart, back press, result, permission, intent and configuration events go only to
     * callbacks, never to ActivityTracker.
     */
    public void dispatchRestart(Activity activity) {
        if (callbacks != null) {
            for (IActivityCallback callback : callbacks) {
                callback.onRestart();
            }
        }
    }

    public void dispatchBackPressed(Activity activity) {
        Log.i(TAG, "# >>> [F] onBackPressed");
        if (callbacks != null) {
            for (IActivityCallback callback : callbacks) {
                callback.onBackPressed();
            }
        }
    }
    /**************   EVENTS DELEGATE CALL END  **************/

    /**************   FUSION SDK DELEGATE CALL START  **************/
    public void submitExtraData(Activity activity, ExtraParameters extraParameters) {
        // Requests for a finishing activity are logged and dropped with no result delivered; pay,
        // login, logout, switchAccount and exit follow the same rule.
        if (activity.isFinishing()) {
            Log.i(TAG, "# >>> isFinishing: " + activity.getClass().getName() + ", " + activity.isFinishing());
            return;
        }
        if (activated.get()) {
            nativeSubmitExtraData(activity, extraParameters);
        } else {
            getUserPlugin().submitExtraData(extraParameters);
        }
    }

    public void pay(Activity activity, PaymentParameters params) {
        if (activity.isFinishing()) {
            Log.i(TAG, "# >>> isFinishing: " + activity.getClass().getName() + ", " + activity.isFinishing());
            return;
        }
        if (activated.get()) {
            nativePay(activity, params);
        } else {
            getPayPlugin().pay(activity, params);
        }
    }

    /**
     * Works only on the native path; with plugins active the command is silently ignored.
     */
    public void callAny(Context context, String cmd, HashMapParcelable params) {
        if (activated.get()) {
            nativeAny(context, cmd, params);
        }
    }

    /**
     * Reports false whenever the native path is not active, whatever cmd is.
     */
    public boolean hasAny(Context context, String cmd) {
        boolean result = false;
        if (activated.get()) {
            result = nativeHasAny(context, cmd);
        }
        return result;
    }

    /**
     * Moves state 1 to 3 on every call, even when cb is null or already present, so a replay is
     * requested whenever a callback is offered after a callback-less create.
     */
    public void addCallback(IActivityCallback cb) {
        initState.compareAndSet(1, 3);
        // Duplicates are found with contains, so equals decides them; null is rejected.
        if (!callbacks.contains(cb) && cb != null) {
            callbacks.add(cb);
        }
    }

    public void setTrackingDisabled(boolean value) {
        trackingDisabled.set(value);
    }
    /**************   FUSION SDK DELEGATE CALL END  **************/

    /**************   USER PLUGIN CALL START  **************/
    public void login(Activity activity) {
        if (activity.isFinishing()) {
            Log.i(TAG, "# >>> isFinishing: " + activity.getClass().getName() + ", " + activity.isFinishing());
            return;
        }
        if (activated.get()) {
            nativeLogin(activity);
        } else {
            getUserPlugin().login();
        }
    }

    public void logout(Activity activity) {
        if (activity.isFinishing()) {
            Log.i(TAG, "# >>> isFinishing: " + activity.getClass().getName() + ", " + activity.isFinishing());
            return;
        }
        if (activated.get()) {
            nativeLogout(activity);
        } else {
            getUserPlugin().logout();
        }
    }

    public void switchAccount(Activity activity) {
        if (activity.isFinishing()) {
            Log.i(TAG, "# >>> isFinishing: " + activity.getClass().getName() + ", " + activity.isFinishing());
            return;
        }
        if (activated.get()) {
            nativeSwitch(activity);
        } else {
            getUserPlugin().switchAccount();
        }
    }

    public void exit(Activity activity) {
        if (activity.isFinishing()) {
            Log.i(TAG, "# >>> isFinishing: " + activity.getClass().getName() + ", " + activity.isFinishing());
            return;
        }
        if (activated.get()) {
            nativeExit(activity);
        } else {
            // When the user plugin cannot exit, success is reported to FusionSDK directly so
            // callers of exit still receive a result.
            if (getUserPlugin().isSupported("exit")) {
                getUserPlugin().exit();
            } else {
                // 否则回调
                FusionSDK.getInstance().onExitResult(true);
            }
        }
    }

    /**
     * These four forward straight to the user plugin whatever activated says, and only onInit and
     * onLogin use the activity argument.
     */
    public void onUserPluginStart(Activity activity) {
        getUserPlugin().onStart();
    }

    public void onUserPluginStop(Activity activity) {
        getUserPlugin().onStop();
    }

    public void onUserPluginInit(Activity activity) {
        getUserPlugin().onInit(activity);
    }

    public void onUserPluginLogin(Activity activity) {
        getUserPlugin().onLogin(activity);
    }
    /**************   USER PLUGIN CALL END  **************/
}
