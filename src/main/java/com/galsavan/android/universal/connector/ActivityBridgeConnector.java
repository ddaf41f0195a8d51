/*
 * Forwards the host Activity's lifecycle callbacks to the _65SDK singleton, almost all from the
 * post-phase hooks. onPostCreate also starts XuYangSDK with a new PlatformSDK.ParameterProvider,
 * so that SDK's parameter lookups go through PlatformSDK's native methods. The pre-phase hooks do
 * nothing, and the boolean ones return false, except the back-press hook, which calls _65User exit
 * and returns true. Most post hooks cast the Context to Activity, so callers must pass an Activity
 * or get a ClassCastException. A native HybridData handle is either made in the constructor or
 * handed in by the native side.
 */
package com.galsavan.android.universal.connector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com._65.sdk._65SDK;
import com._65.sdk.plugin._65User;
import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.common.connector.IActivityBridgeConnector;
import com.galsavan.android.fusion.platform.XuYangSDK;
import com.galsavan.android.jni.HybridData;
import com.galsavan.android.universal.platform.PlatformSDK;

import java.lang.reflect.Method;

@KeepIt
public class ActivityBridgeConnector implements IActivityBridgeConnector {
    private static final String TAG = "ActivityBridgeConnector";

    /**
     * Native peer handle, assigned once by whichever constructor runs; no method in this class
     * reads it.
     */
    @KeepIt
    private final HybridData mHybridData;


    /**
     * Java-side construction: the native initHybrid call creates and returns the handle.
     */
    @KeepIt
    public ActivityBridgeConnector() {
        mHybridData = initHybrid();
    }

    /**
     * Native-side construction: wraps a handle the native code already holds, so initHybrid is not
     * called.
     */
    @KeepIt
    public ActivityBridgeConnector(HybridData hybridData) {
        mHybridData = hybridData;
    }

    @KeepIt
    private static native HybridData initHybrid();

    /**
     * Finds a declared method by exact name and parameter types and invokes it with a null
     * receiver, so only static methods succeed. Any failure, including an exception thrown inside
     * the target, is logged and yields null, so null means either failure or a void or null
     * result.
     */
    private static Object invokeMethod(Class<?> clazz, String name, Class<?>[] parameterTypes, Object[] parameters) {
        Object result = null;
        try {
            Method method = clazz.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            result = method.invoke(null, parameters);
        } catch (Exception exception) {
            Log.e(TAG, "# >>> [P] invokeMethod -> invoke method failed: " + name);
            exception.printStackTrace();
        }
        return result;
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onPostActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onActivityResult");
    }

    @Override
    public void onPostBackPressed(Context context) {

    }

    /**
     * Only this forwarding call needs no Activity cast, so it works with any Context.
     */
    @Override
    public void onPostConfigurationChanged(Context context, Configuration configuration) {
        _65SDK.getInstance().onConfigurationChanged(configuration);
    }

    @Override
    public void onPostCreate(Context context, Bundle savedInstanceState) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onCreate");
        // _65SDK gets onCreate before XuYangSDK is initialised.
        _65SDK.getInstance().onCreate(savedInstanceState, (Activity) context);
        // The provider answers lookups through PlatformSDK's static native containsParameter and
        // getParameter.
        XuYangSDK.getInstance().init2((Activity)context, new PlatformSDK.ParameterProvider());
    }

    @Override
    public void onPostDestroy(Context context) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onDestroy");
        _65SDK.getInstance().onDestroy((Activity) context);
    }

    @Override
    public boolean onPostKeyDown(Context context, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPostNewIntent(Context context, Intent intent) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onNewIntent");
        _65SDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPostPause(Context context) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onPause");
        _65SDK.getInstance().onPause((Activity) context);
    }

    @Override
    public void onPostRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onRequestPermissionsResult requestCode:" + requestCode);
        // The permission result passes through unchanged and without the Context.
        _65SDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPostRestart(Context context) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onRestart");
        _65SDK.getInstance().onRestart((Activity) context);
    }

    @Override
    public void onPostRestoreInstanceState(Context context, Bundle savedInstanceState) {

    }

    @Override
    public void onPostResume(Context context) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onResume");
        _65SDK.getInstance().onResume((Activity) context);
    }

    @Override
    public void onPostSaveInstanceState(Context context, Bundle outState) {

    }

    @Override
    public void onPostStart(Context context) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onStart");
        _65SDK.getInstance().onStart((Activity) context);
    }

    @Override
    public void onPostStop(Context context) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onStop");
        // _65SDK gets onStop before the float-window check.
        _65SDK.getInstance().onStop((Activity) context);
        //如果退出 Activity，取消窗口显示
        Activity activity = (Activity) context;
        // Only a finishing Activity hides the float window; a stop caused by going to the
        // background leaves it in place.
        if (activity.isFinishing()) {
            _65User.getInstance().hideSdkFloatWindow();
        }
    }

    @Override
    public void onPostWindowFocusChanged(Context context, boolean hasFocus) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onWindowFocusChanged");
    }

    /**
     * The boolean pre hooks return false, except onPreBackPressed.
     */
    @Override
    public boolean onPreActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onPreBackPressed(Context context) {
        // Back press goes to _65User exit, and the hook returns true where the other boolean pre
        // hooks return false.
        _65User.getInstance().exit();
        return true;
    }

    @Override
    public void onPreConfigurationChanged(Context context, Configuration newConfig) {

    }

    @Override
    public void onPreCreate(Context context, Bundle savedInstanceState) {

    }

    @Override
    public void onPreDestroy(Context context) {

    }

    @Override
    public boolean onPreKeyDown(Context context, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPreNewIntent(Context context, Intent intent) {

    }

    @Override
    public void onPrePause(Context context) {

    }

    @Override
    public void onPreRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onPreRestart(Context context) {

    }

    @Override
    public void onPreRestoreInstanceState(Context context, Bundle savedInstanceState) {

    }

    @Override
    public void onPreResume(Context context) {

    }

    @Override
    public boolean onPreSaveInstanceState(Context context, Bundle outState) {
        return false;
    }

    @Override
    public void onPreStart(Context context) {

    }

    @Override
    public void onPreStop(Context context) {

    }

    @Override
    public void onPreWindowFocusChanged(Context context, boolean hasFocus) {

    }

    @Override
    public void preAttachBaseContext(Context context, Context newBase) {

    }

    @Override
    public void postAttachBaseContext(Context context, Context newBase) {

    }
}
