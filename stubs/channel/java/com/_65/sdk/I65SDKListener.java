// Stand-in for the `_65` channel SDK's listener type: how the channel answers the game.
package com._65.sdk;

public interface I65SDKListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, String msg);

    void onPayResult(int code, String msg);

    void onAntiAddiction(int code, String msg);

    void onExit(int code, String msg);

    void onLogoutResult(int code, String msg);

    void onSwitchAccount(int code, String msg);

    void onResult(int code, String msg);
}
