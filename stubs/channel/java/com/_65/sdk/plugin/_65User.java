// Stand-in for the `_65` channel SDK's account service (a sign-in service that is not rebuilt
// here): login signs in a guest account that it makes, and each call is logged under "_65User".
package com._65.sdk.plugin;

import android.util.Log;

import com._65.sdk.UserExtraData;
import com._65.sdk._65SDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class _65User {
    private static final String TAG = "_65User";
    private static final _65User INSTANCE = new _65User();

    public static _65User getInstance() {
        return INSTANCE;
    }

    public void login() {
        Log.i(TAG, "login");
        String guest = UUID.randomUUID().toString().replace("-", "");
        JSONObject account = new JSONObject();
        try {
            account.put("s_uid", "guest_" + guest.substring(0, 12));
            account.put("s_token", UUID.randomUUID().toString());
            account.put("c_uid", guest.substring(12));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        _65SDK.getInstance().getSDKListener().onLoginResult(4, account.toString());
    }

    public void logout() {
        Log.i(TAG, "logout");
        _65SDK.getInstance().getSDKListener().onLogoutResult(8, "logout");
    }

    public void exit() {
        Log.i(TAG, "exit");
        _65SDK.getInstance().getSDKListener().onExit(8, "exit");
    }

    public void submitExtraData(UserExtraData data) {
        Log.i(TAG, "submitExtraData " + data);
    }

    public void hideSdkFloatWindow() {
        Log.i(TAG, "hideSdkFloatWindow");
    }
}
