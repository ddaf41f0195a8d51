/*
 * Adapts the fusion layer's init, login, pay, logout, exit and role-data calls to the _65SDK,
 * _65User and _65Pay singletons, and turns their listener callbacks back into FusionSDK results.
 * init2 parses SdkConfig and starts the SDK. The init result is reported only once both the SDK
 * init callback and onListenerReady have arrived, in either order. One state value, ordered by
 * SdkState, gates login and pay, and the callbacks move it forward or back. The login and pay
 * extensions are JSON strings carrying the game id from config, so init2 must have parsed a config
 * before they are built.
 */
package com.galsavan.android.fusion.platform;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com._65.sdk.I65SDKListener;
import com._65.sdk.PayParams;
import com._65.sdk.UserExtraData;
import com._65.sdk._65SDK;
import com._65.sdk.plugin._65Pay;
import com._65.sdk.plugin._65User;
import com.galsavan.android.common.Numeric;
import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.helper.InitResponseHelper;
import com.galsavan.android.fusion.open.iface.IParameterProvider;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.open.response.InitResponse;
import com.galsavan.android.fusion.open.utils.FusionTools;
import com.sydevo.android.utils.PackageManagerUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class XuYangSDK {
    private static final String TAG = "Fusion_" + XuYangSDK.class.getSimpleName();

    /**
     * Set by onListenerReady; it is one of the two conditions checkInitComplete waits for.
     */
    private AtomicBoolean listenerReady = new AtomicBoolean(false);
    /**
     * Set by the SDK init callback on both success and failure, and by init2 when no config could
     * be parsed.
     */
    private AtomicBoolean initFinished = new AtomicBoolean(false);

    /**
     * Compared by ordinal, so any state at or past STATE_INITED counts as initialized.
     */
    private SdkState state = SdkState.STATE_DEFAULT;

    // activity of the last login request, used when the login callback arrives
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    /**
     * Meaningful only once initFinished is set; checkInitComplete chooses result code 1 or 2 from
     * it.
     */
    private AtomicBoolean initSuccess = new AtomicBoolean(false);

    /**
     * Kept across calls: data types 2 and 3 store it, and a later type 4 submission reuses the
     * last stored value, or 0 if none was stored yet.
     */
    private long roleCreateTime = 0L;
    /**
     * Null until init2 parses it; pay, login success and getGameId read the game id from it.
     */
    private SdkConfig config;

    /**
     * When login2 finds this set, it clears it and replays the newest pending login instead of
     * starting a new one.
     */
    private AtomicBoolean loginBlocked = new AtomicBoolean(false);

    /**
     * Only the last entry is used; login2 clears the whole list after taking it.
     */
    private LinkedList<LoginInfo> pendingLogins = new LinkedList<>();

    private XuYangSDK() {}

    /**
     * Account fields parsed from the SDK login message and rewrapped for the fusion login result.
     */
    private static class LoginInfo {
        protected String serverUid;
        protected String serverToken;
        protected String clientUid;
    }

    private PayParams buildPayParams(String orderId, String serverId, String serverName, String roleId, String roleName, PaymentParameters parameters) {
        PayParams params = null;
        try {
            String realPayParam = orderId;
            // Kept only if serverName is not JSON: price divided by 100 times the default ratio
            // 10, so a price of 600 gives 60 coins.
            int coins = (int) (parameters.getPrice() / 100 * 10);  // default

            String productNameNoCount = "";
            int ratio = 10, buyNum = 1;

            // serverName is read as a JSON object describing the product; its count, ratio, coin
            // and name fields replace the defaults, and a missing coin becomes price/100 times the
            // parsed ratio, e.g. 600 with ratio 20 gives 120.
            try {
                JSONObject productJ = new JSONObject(serverName);
                buyNum = productJ.optInt("count", 1);
                ratio = productJ.optInt("ratio", 10);
                coins = productJ.optInt("coin", (int) (parameters.getPrice() / 100 * ratio));
                productNameNoCount = productJ.optString("productnamenocount", "钻石");
            } catch (JSONException e) {
                productNameNoCount = "";
                e.printStackTrace();
            }
            Log.i(TAG, "# >>> [P] Count: " + buyNum);
            Log.i(TAG, "# >>> [P] Ratio: " + ratio);
            Log.i(TAG, "# >>> [P] Coin: " + coins);
            Log.i(TAG, "# >>> [P] ProductNameNoCount: " + productNameNoCount);
            Log.i(TAG, "# >>> [P] ProductId: " + parameters.getProductId());

            // The extension sent to the SDK is JSON holding the order id and game id; if building
            // it throws, the bare order id set above is sent instead.
            JSONObject object = new JSONObject();
            try {
                object.put("orderid", orderId);
                object.put("gameid", config.getGameId());
                realPayParam = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            params = new PayParams();
            params.setAppName(config.getGameName());
            params.setBuyNum(buyNum);
            params.setCoinNum(coins);
            params.setExtension(realPayParam);
            // The price is divided by 100 and truncated, so 650 is passed as 6.
            params.setPrice((int) (parameters.getPrice() / 100));
            params.setProductName(parameters.getProductName());
            params.setProductDesc(parameters.getProductDesc());
            params.setRoleId(parameters.getRoleId());
            params.setRoleLevel(Numeric.convertToNumber(parameters.getRoleLevel(), 1));
            params.setRoleName(parameters.getRoleName());
            params.setServerId(parameters.getServerId());
            params.setServerName(parameters.getServerName());
            params.setVip(parameters.getRoleVip());
            params.setProductId(parameters.getProductId());
            params.setRatio(ratio);
            params.setOrderID(orderId);

        } catch (Exception e) {
            // Any failure yields null, which pay2 reports as code 11.
            e.printStackTrace();
            params = null;
        }
        return params;
    }

    private void startPay(Activity activity, PayParams params) {
        // The outcome arrives later through sdkListener.onPayResult.
        _65Pay.getInstance().pay(params);
    }

    /**
     * Marks the user as logged in and reports code 4 with a JSON extension holding the three
     * account fields plus the game id.
     */
    private void handleLoginSuccess(Activity activity, final LoginInfo info) {
        state = SdkState.STATE_LOGINED;
        String extension = "";
        JSONObject object = new JSONObject();
        try {
            object.put("s_uid", info.serverUid);
            object.put("s_token", info.serverToken);
            object.put("c_uid", info.clientUid);
            object.put("gameid", config.getGameId());
            extension = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the extension carries the login token, so only its length is logged
        Log.i(TAG, "# >>> [P] extension length: " + extension.length());
        FusionSDK.getInstance().onLoginResult(4, "登录成功", extension);
    }

    private void checkInitComplete() {
        // reports the result only once both the init callback and the listener are ready
        if (initFinished.get() && listenerReady.get()) {
            // Runs 50 ms later. Success sets STATE_INITED and reports code 1; failure resets to
            // STATE_DEFAULT and reports code 2, which lets init2 accept a new attempt. Both
            // branches send the same response object, built with true.
            FusionSDK.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        InitResponse response = InitResponseHelper.ZoneInitResponseFactory(true);
                        if (initSuccess.get()) {
                            state = SdkState.STATE_INITED;
                            Log.i(TAG, "# >>> [P] Initialize success");
                            FusionSDK.getInstance().onInitResponse(1, response);
                        } else {
                            state = SdkState.STATE_DEFAULT;
                            Log.i(TAG, "# >>> [P] Initialize fail");
                            FusionSDK.getInstance().onInitResponse(2, response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 50L);
        }
    }

    /**
     * Single listener registered by initSdk; each callback translates the SDK's numeric codes into
     * FusionSDK calls.
     */
    private I65SDKListener sdkListener = new I65SDKListener() {
        @Override
        public void onInitResult(final int code, final String msg) {
            // Switches to the main thread before setting the init flags and checking for
            // completion.
            _65SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Code 1 is success. Any other code is a failure, but it still marks init as
                    // finished so that the failure gets reported.
                    if (code == 1) {
                        Log.i(TAG, "# >>> [P] InitNotifier onSuccess: " + msg);
                        initFinished.set(true);
                        initSuccess.set(true);
                    } else {
                        Log.w(TAG, "# >>> [P] InitNotifier onFailed: " + msg);
                        initFinished.set(true);
                        initSuccess.set(false);
                    }
                    checkInitComplete();
                }
            });
        }

        @Override
        public void onLoginResult(int code, String msg) {
            // Only code 4 is a success. The message must be JSON with s_uid, s_token and c_uid,
            // and a missing field becomes an empty string. A malformed message is only logged, and
            // no login result is sent.
            if (code == 4) {
                Log.i(TAG, "# >>> [P] LoginNotifier onSuccess");
                if (!TextUtils.isEmpty(msg)) {
                    try {
                        JSONObject obj = new JSONObject(msg);
                        LoginInfo info = new LoginInfo();
                        info.serverUid = obj.optString("s_uid", "");
                        info.serverToken = obj.optString("s_token", "");
                        info.clientUid = obj.optString("c_uid", "");

                        handleLoginSuccess(activityRef.get(), info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else Log.i(TAG, "# >>> [P] LoginNotifier onSuccess userInfo = null");
            } else {
                Log.i(TAG, "# >>> [P] LoginNotifier onFailed: " + code + " msg: " + msg);
            }
        }

        @Override
        public void onPayResult(int code, String msg) {
            int val;
            // maps the channel's pay codes to fusion pay codes
            switch (code) {
            case 10:
                val = 10; break;
            case 11:
                val = 11; break;
            // For example, 33 is reported as 502, and an unlisted code such as 12 becomes 11.
            case 33:
                val = 502; break;
            default:
                val = 11; break;
            }
            FusionSDK.getInstance().onPayResult(val, msg);
        }

        @Override
        public void onAntiAddiction(int code, String msg) {
            Log.i(TAG, "# >>> [P] onAntiAddiction:" + msg + "(" + code + ")");
        }

        @Override
        public void onExit(int code, String msg) {
            // Only code 8 counts as a confirmed exit.
            FusionSDK.getInstance().onExitResult(code == 8);
        }

        @Override
        public void onLogoutResult(int code, String msg) {
            if (code == 8) {
                // Only code 8 is handled; it returns any initialized state, including LOGIN and
                // LOGINED, to STATE_INITED.
                state = isInited() ? SdkState.STATE_INITED : SdkState.STATE_DEFAULT;
                Log.i(TAG, "# >>> [P] LogoutNotifier onSuccess");
                FusionSDK.getInstance().onLogout(8, "注销成功");
            }
        }

        @Override
        public void onSwitchAccount(int code, String msg) {
            // Only code 35 with a non-empty message is forwarded, and it is reported as a logout
            // with code 8.
            if (code == 35) {
                Log.i(TAG, "# >>> [P] SwitchAccountNotifier onSuccess:" + msg + "(" + code + ")");
                if (!TextUtils.isEmpty(msg)) {
                    Log.i(TAG, "# >>> [P] Post logout event");
                    FusionSDK.getInstance().onLogout(8, "切换账号");
                } else Log.i(TAG, "# >>> [P] SwitchAccountNotifier onSuccess data = null");
            } else {
                Log.i(TAG, "# >>> [P] SwitchAccountNotifier onFailed: " + msg + "(" + code + ")");
            }
        }

        @Override
        public void onResult(int code, String msg) {
        }
    };

    private void startInit(Activity activity) {
        Log.i(TAG, "# >>> [P] Configuration orientation: " + activity.getResources().getConfiguration().orientation);

        Log.i(TAG, "# >>> [P] SDK call init");
        Log.i(TAG, "# >>> [P] GameID: " + config.getGameId());

        PackageManagerUtil.getVersionName(activity);
        initSdk(activity);
    }

    private void startLogin(Activity activity) {
        // STATE_LOGIN still counts as initialized, so isInited and pay2 keep working while the
        // login request is pending.
        state = SdkState.STATE_LOGIN;
        doLogin(activity);
    }

    @KeepIt
    public static XuYangSDK getInstance() {
        // The holder class defers creation until the first getInstance call, and JVM class
        // initialization yields a single instance across threads.
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final XuYangSDK INSTANCE = new XuYangSDK();
    }

    private void logout2(Activity activity) {
        // The outcome comes back through sdkListener.onLogoutResult.
        _65User.getInstance().logout();
    }

    private void doExit(Activity activity) {
        exit2(activity);
    }

    private void initSdk(Activity activity) {
        // The listener is set before init, so the init callback can reach it.
        _65SDK.getInstance().setSDKListener(sdkListener);
        // 初始化65SDK，传入当前activity实例
        _65SDK.getInstance().init(activity);
    }

    public void login2(Activity activity) {
        // Stored before any check, so a later login callback can pass this activity to
        // handleLoginSuccess.
        activityRef = new WeakReference<>(activity);
        // getAndSet clears the flag in the same step, so only one call takes the replay path.
        if (loginBlocked.getAndSet(false)) {
            Log.d(TAG, "# >>> [P] login blocked");
            if (pendingLogins.size() > 0) {
                final LoginInfo info = pendingLogins.getLast();
                pendingLogins.clear();
                handleLoginSuccess(activityRef.get(), info);
            }
            return;
        }
        // Below STATE_INITED the call only logs, and no login result is sent back.
        if (state.ordinal() < SdkState.STATE_INITED.ordinal()) {
            String errmsg = "SDK未初始化";
            Log.e(TAG, "# EE: " + errmsg);
            return;
        }
        if (!FusionTools.isNetworkAvailable(activity)) {
            // Code 5 reports the failure with an empty extension.
            FusionSDK.getInstance().onLoginResult(5, "网络不可用", "");
            return;
        }
        startLogin(activity);
    }

    public void init2(Activity activity, IParameterProvider provider) {
        // Only STATE_DEFAULT gets past this check; a repeated call during or after init is
        // ignored.
        if (state == SdkState.STATE_INITING
                || state == SdkState.STATE_INITED
                || isInited()) {
            return;
        }

        state = SdkState.STATE_INITING;

        // The GameID for SdkConfig comes from this properties file in the app's assets.
        Map<String, String> initConfig = FusionTools.getAssetPropConfig(activity, "_65_developer_config.properties");
        try {
            // On a parse failure config keeps its previous value and init still starts. With no
            // previous value, the init is reported as failed, so init2 may be retried.
            config = new SdkConfig.ConfigParser().parse(provider, initConfig);
        } catch (Exception e) {
            Log.e(TAG, "# >>> [P] parameters parse failed!");
            if (config == null) {
                initFinished.set(true);
                initSuccess.set(false);
                checkInitComplete();
                return;
            }
        }
        startInit(activity);
    }

    public void onExtraData(Activity activity, ExtraParameters parameters) {
        Log.i(TAG, "# II: Extra Data: " + parameters.getDataType() + " - " + parameters.toString());  // debug-info
        submitExtraData2(activity, parameters);
    }

    public void pay2(Activity activity, String orderId, String serverId, String serverName, String roleId, String roleName, PaymentParameters parameters) {
        // Every failure path reports code 11, with a message for not initialized, no network, or
        // parameters that could not be built.
        if (isInited()) {
            String errmsg = "";
            if (FusionTools.isNetworkAvailable(activity)) {
                PayParams params = buildPayParams(orderId, serverId, serverName, roleId, roleName, parameters);
                if (params != null) {
                    startPay(activity, params);
                } else {
                    errmsg = "支付参数错误";
                    FusionSDK.getInstance().onPayResult(11, errmsg);
                }
            } else {
                errmsg = "网络不可用！";
                FusionSDK.getInstance().onPayResult(11, errmsg);
            }
        } else {
            String errmsg = "SDK未初始化！";
            FusionSDK.getInstance().onPayResult(11, errmsg);
        }
    }

    public boolean isInited() {
        return state.ordinal() >= SdkState.STATE_INITED.ordinal();
    }

    public void onListenerReady() {
        Log.i(TAG, "# >>> [P] Listener ready");
        listenerReady.set(true);
        checkInitComplete();
    }

    public void logoutSdk(Activity activity) {
        // Clears any login block, so the next login2 starts a fresh login instead of replaying a
        // pending one.
        loginBlocked.set(false);
        logout2(activity);
    }

    public void submitExtraData2(Activity activity, ExtraParameters parameters) {
        int dataType = parameters.getDataType();
        // Types outside 1 to 5 are dropped here. Types 1 and 5 pass this check but return in the
        // switch below, so only 2, 3 and 4 are submitted.
        if (dataType < 1 || dataType > 5) return;   // skip other invalid types

        // store time, for later submit
        if (dataType == 2 || dataType == 3) {
            roleCreateTime = parameters.getRoleCreateTime();
            Log.i(TAG, "# >>> [P] RoleCreateTime: " + roleCreateTime);
        }

        UserExtraData data = new UserExtraData();
        data.setRoleLevel(parameters.getRoleLevel());
        data.setRoleName(parameters.getRoleName());
        data.setServerID(Numeric.convertToNumber(parameters.getServerId(), 1));
        data.setRoleID(parameters.getRoleId());
        data.setServerName(parameters.getServerName());
        data.setRolePartyName(parameters.getRoleSociaty());
        data.setCreateRoleTime(roleCreateTime);
        switch (dataType) {
        case 1:
            return;
        case 2:
            data.setDataType(2);
            break;
        case 3:
            data.setDataType(3);
            break;
        case 4:
            data.setDataType(4);
            break;
        default:
            return;  // skip other types
        }

        _65User.getInstance().submitExtraData(data);
    }

    public void requestExit(Activity activity) {
        doExit(activity);
    }

    public void doLogin(final Activity activity) {
        // The login starts 500 ms later through FusionSDK's delayed post, and its result returns
        // through sdkListener.onLoginResult.
        FusionSDK.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                _65User.getInstance().login();
            }
        }, 500L);
    }

    public void exit2(Activity activity) {
        // The outcome comes back through sdkListener.onExit.
        _65User.getInstance().exit();
    }

    @KeepIt
    public String getGameId() {
        // Reads the config that init2 sets.
        return config.getGameId();
    }

    /**
     * Declaration order matters: isInited, login2 and init2 compare ordinals, so a new state must
     * be placed according to how far along it is.
     */
    enum SdkState {
        STATE_DEFAULT,
        STATE_INITING,
        STATE_INITED,
        STATE_LOGIN,
        STATE_LOGINED
    }
}
