// Stand-in for the `_65` channel SDK's entry (a sign-in and billing service that is not rebuilt
// here): init always succeeds, and each lifecycle call is logged under the tag "_65SDK".
package com._65.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public class _65SDK {
    private static final String TAG = "_65SDK";
    private static final _65SDK INSTANCE = new _65SDK();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private I65SDKListener listener;

    public static _65SDK getInstance() {
        return INSTANCE;
    }

    public void setSDKListener(I65SDKListener listener) {
        this.listener = listener;
    }

    public I65SDKListener getSDKListener() {
        return listener;
    }

    public void init(Activity activity) {
        Log.i(TAG, "init " + activity);
        listener.onInitResult(1, "init success");
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        Log.i(TAG, "onCreate " + activity);
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart " + activity);
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart " + activity);
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity);
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity);
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop " + activity);
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy " + activity);
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onConfigurationChanged(Configuration configuration) {
        Log.i(TAG, "onConfigurationChanged " + configuration);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }
}
