/*
 * User account operations: onInit and onLogin take an activity, while the other calls leave
 * choosing one to the implementation.
 */
package com.galsavan.android.fusion.open.iface;

import android.app.Activity;

import com.galsavan.android.fusion.open.parameters.ExtraParameters;

public interface IPluginUser {
    void login();

    void logout();

    void switchAccount();

    void exit();

    boolean isSupported(String name);

    void submitExtraData(ExtraParameters parameters);

    void onStart();

    void onStop();

    void onInit(Activity activity);

    void onLogin(Activity activity);
}
