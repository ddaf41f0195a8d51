// Stand-in for the `_65` channel SDK's billing service (not rebuilt here): it logs the order under
// "_65Pay" and always answers unpaid (11).
package com._65.sdk.plugin;

import android.util.Log;

import com._65.sdk.PayParams;
import com._65.sdk._65SDK;

public class _65Pay {
    private static final String TAG = "_65Pay";
    private static final _65Pay INSTANCE = new _65Pay();

    public static _65Pay getInstance() {
        return INSTANCE;
    }

    public void pay(PayParams params) {
        Log.i(TAG, "pay " + params);
        _65SDK.getInstance().getSDKListener().onPayResult(11, "unpaid");
    }
}
