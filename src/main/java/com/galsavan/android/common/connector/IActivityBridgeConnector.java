/*
 * Declares hooks that a host activity calls around each of its lifecycle and input callbacks, and
 * around attachBaseContext. Each hook takes a context as its first argument, followed by the
 * callback's own arguments. The pre hook runs before the activity's own handling and the post hook
 * after it. Only activity result, back press, key down and save-instance-state have boolean pre
 * hooks.
 */
package com.galsavan.android.common.connector;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The host activity's events, each before (onPre*) and after (onPost*) the activity's own
 * handling. An onPre* that answers true marks the event as handled.
 */
public interface IActivityBridgeConnector {
    void onPostActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onPostBackPressed(Context context);

    void onPostConfigurationChanged(Context context, Configuration configuration);

    void onPostCreate(Context context, Bundle savedInstanceState);

    void onPostDestroy(Context context);

    /**
     * The only post hook that returns a value; the other post hooks return nothing.
     */
    boolean onPostKeyDown(Context context, int keyCode, KeyEvent event);

    void onPostNewIntent(Context context, Intent intent);

    void onPostPause(Context context);

    void onPostRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults);

    void onPostRestart(Context context);

    void onPostRestoreInstanceState(Context context, Bundle savedInstanceState);

    void onPostResume(Context context);

    void onPostSaveInstanceState(Context context, Bundle outState);

    void onPostStart(Context context);

    void onPostStop(Context context);

    void onPostWindowFocusChanged(Context context, boolean hasFocus);

    boolean onPreActivityResult(Context context, int requestCode, int resultCode, Intent data);

    boolean onPreBackPressed(Context context);

    void onPreConfigurationChanged(Context context, Configuration newConfig);

    /**
     * Has no result, so create can never be marked as handled before the activity's own onCreate.
     */
    void onPreCreate(Context context, Bundle savedInstanceState);

    void onPreDestroy(Context context);

    boolean onPreKeyDown(Context context, int keyCode, KeyEvent event);

    void onPreNewIntent(Context context, Intent intent);

    void onPrePause(Context context);

    void onPreRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults);

    void onPreRestart(Context context);

    void onPreRestoreInstanceState(Context context, Bundle savedInstanceState);

    void onPreResume(Context context);

    /**
     * Returns a boolean here, while the matching post hook returns nothing.
     */
    boolean onPreSaveInstanceState(Context context, Bundle outState);

    void onPreStart(Context context);

    void onPreStop(Context context);

    void onPreWindowFocusChanged(Context context, boolean hasFocus);

    /**
     * These two bracket attachBaseContext, which Android calls before onCreate, so they are the
     * earliest hooks an activity can call.
     */
    void preAttachBaseContext(Context context, Context newBase);

    void postAttachBaseContext(Context context, Context newBase);
}
