/*
 * Adapts one IPlatformSDK to IPluginUser. The calls without an activity argument fetch the current
 * top activity from ActivityTracker each time. onInit and onLogin use the activity they are given.
 * onStart and onStop only log, and isSupported answers from a fixed list of five names.
 */
package com.galsavan.android.fusion.open.helper;

import android.app.Activity;
import android.util.Log;

import com.galsavan.android.fusion.open.iface.IPlatformSDK;
import com.galsavan.android.fusion.open.iface.IPluginUser;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.sydevo.android.utils.ActivityTracker;

import java.util.Arrays;
import java.util.List;

/**
 * Forwards the user calls to the platform, with the activity on top where a call has none.
 */
public class FusionPluginUserHelper implements IPluginUser {
    private static final String TAG = "FusionPluginUserHelper";
    /**
     * Matched exactly and case-sensitively, so "login" is supported but "Login" and "pay" are not.
     */
    private static final List<String> SUPPORTED = Arrays.asList(
            "login", "logout", "switchAccount", "exit", "submitExtraData");

    private final IPlatformSDK platform;

    public FusionPluginUserHelper(IPlatformSDK platform) {
        this.platform = platform;
    }

    private static Activity top() {
        // Read afresh on every call rather than kept, so each call uses whatever activity is on
        // top at that moment.
        return ActivityTracker.get().getTopActivity();
    }

    @Override
    public void login() {
        platform.login(top());
    }

    @Override
    public void logout() {
        platform.logout(top());
    }

    @Override
    public void switchAccount() {
        platform.switchAccount(top());
    }

    @Override
    public void exit() {
        platform.exit(top());
    }

    @Override
    public boolean isSupported(String name) {
        return SUPPORTED.contains(name);
    }

    @Override
    public void submitExtraData(ExtraParameters parameters) {
        platform.submitExtraData(top(), parameters);
    }

    @Override
    public void onStart() {
        Log.i(TAG, "# >>> [F] onStart");
    }

    @Override
    public void onStop() {
        Log.i(TAG, "# >>> [F] onStop");
    }

    @Override
    public void onInit(Activity activity) {
        platform.initialize(activity);
    }

    @Override
    public void onLogin(Activity activity) {
        platform.login(activity);
    }
}
