/*
 * Drives the channel layer as the native core would, through PlatformSDK and
 * ActivityBridgeConnector, and watches both ends. events collects the results reported back as
 * strings, while TestHost.logs shows each call that reached _65SDK, _65User, _65Pay or the core.
 * channel() returns the listener those objects call back, so a test can inject a channel answer.
 * Most tests start with initChannel, and idle() runs pending main-looper work, since several
 * answers are posted rather than given at once.
 */
package fusiontest;

import static fusiontest.TestHost.activity;
import static fusiontest.TestHost.idle;
import static fusiontest.TestHost.initChannel;
import static fusiontest.TestHost.logs;
import static fusiontest.TestHost.offline;
import static fusiontest.TestHost.resetChannel;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com._65.sdk.I65SDKListener;
import com._65.sdk._65SDK;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.platform.SdkConfig;
import com.galsavan.android.fusion.platform.XuYangSDK;
import com.galsavan.android.universal.connector.ActivityBridgeConnector;
import com.galsavan.android.universal.platform.PlatformSDK;

import nativecore.ShadowPlatformSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The channel jobs, as the native core calls PlatformSDK and ActivityBridgeConnector. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * Collects each reported result as one string, in arrival order.
     */
    private final TestHost.Events events = new TestHost.Events();
    private final PlatformSDK platform = new PlatformSDK();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = activity();
        // Clears channel state left by an earlier test, since the channel objects are singletons.
        resetChannel();
    }

    private static I65SDKListener channel() {
        return _65SDK.getInstance().getSDKListener();
    }

    /**
     * Price is in hundredths: 1200 reaches the channel as price=12.
     */
    private static PaymentParameters payment(double price) {
        PaymentParameters parameters = new PaymentParameters();
        parameters.setPrice(price);
        parameters.setProductId("p1");
        parameters.setProductName("60钻石");
        parameters.setRoleId("r1");
        parameters.setRoleLevel("12");
        parameters.setRoleVip("3");
        parameters.setServerId("s1");
        return parameters;
    }

    /**
     * Only server id, type and create time are set, so the other role fields reach the channel as
     * null.
     */
    private static ExtraParameters role(int type, long createTime) {
        ExtraParameters parameters = new ExtraParameters();
        parameters.setDataType(type);
        parameters.setRoleCreateTime(createTime);
        parameters.setServerId("9");
        return parameters;
    }

    @Test
    public void bridgeHooksReachTheChannel() {
        ActivityBridgeConnector connector = new ActivityBridgeConnector();
        connector.onPostCreate(activity, null);
        connector.onPostStart(activity);
        connector.onPostResume(activity);
        connector.onPostPause(activity);
        connector.onPostStop(activity);
        connector.onPostRestart(activity);
        connector.onPostDestroy(activity);
        // onPostCreate yields both onCreate and the channel init, giving eight entries for seven
        // hooks.
        assertEquals(asList("onCreate " + activity, "init " + activity, "onStart " + activity,
                "onResume " + activity, "onPause " + activity, "onStop " + activity,
                "onRestart " + activity, "onDestroy " + activity), logs("_65SDK"));
        connector.onPostNewIntent(activity, new Intent("x"));
        connector.onPostConfigurationChanged(activity, new Configuration());
        connector.onPostRequestPermissionsResult(activity, 7, new String[] {"p"}, new int[] {0});
        // Three more hooks add three entries; the eleventh is the permission result with its code
        // and arrays.
        assertEquals(11, logs("_65SDK").size());
        assertTrue(logs("_65SDK").get(10).startsWith("onRequestPermissionsResult 7 [p] [0]"));

        platform.initialize(activity);
        idle();
        assertEquals(asList("init result: 1"), events.got);
        // Back is consumed and turned into an exit that reports true.
        assertTrue(connector.onPreBackPressed(activity));
        assertEquals("exit result: true", events.got.get(1));

        assertFalse(logs("_65User").contains("hideSdkFloatWindow"));
        activity.finish();
        connector.onPostStop(activity);
        // Only a finished activity's stop hides the float window, after the exit call from the
        // back press.
        assertEquals(asList("exit", "hideSdkFloatWindow"), logs("_65User"));
    }

    @Test
    public void initAnswersOnceInEitherOrder() throws Exception {
        new ActivityBridgeConnector().onPostCreate(activity, null);
        idle();
        // onPostCreate alone answers nothing; the result comes once initialize() has also run.
        assertTrue(events.got.isEmpty());
        platform.initialize(activity);
        idle();
        assertEquals(asList("init result: 1"), events.got);
        assertTrue(XuYangSDK.getInstance().isInited());

        resetChannel();
        // Reversed order, initialize first and then onPostCreate, still gives one more result.
        platform.initialize(activity);
        new ActivityBridgeConnector().onPostCreate(activity, null);
        idle();
        assertEquals(asList("init result: 1", "init result: 1"), events.got);
    }

    @Test
    public void initFailureAllowsAnotherInit() {
        ActivityBridgeConnector connector = new ActivityBridgeConnector();
        connector.onPostCreate(activity, null);
        idle();
        // The channel's failure, 2, arrives before initialize() and is reported once it runs.
        channel().onInitResult(2, "failed");
        idle();
        platform.initialize(activity);
        idle();
        assertEquals(asList("init result: 2"), events.got);
        assertFalse(XuYangSDK.getInstance().isInited());

        // After a failure the same hook starts a new init, which now succeeds with 1.
        connector.onPostCreate(activity, null);
        idle();
        assertEquals(asList("init result: 2", "init result: 1"), events.got);
    }

    @Test
    public void unreadableParametersFailTheInit() {
        // A provider that throws on any read makes the init report 2 instead of throwing out.
        XuYangSDK.getInstance().init2(activity, new PlatformSDK.ParameterProvider() {
            @Override
            public String getString(int key, String name, String defaultValue) {
                throw new IllegalStateException("no parameter store");
            }
        });
        platform.initialize(activity);
        idle();
        assertEquals(asList("init result: 2"), events.got);
        assertFalse(XuYangSDK.getInstance().isInited());
    }

    @Test
    public void loginAnswersWithTheGuestAccount() throws Exception {
        initChannel(activity);
        events.got.clear();
        platform.login(activity);
        // The answer is delayed past 499 ms, so nothing has arrived yet; idle() then runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(events.got.isEmpty());
        idle();
        String login = events.got.get(0);
        // Code 4 with the channel's message, then the extension JSON, which the test parses from
        // the first brace.
        assertTrue(login.startsWith("login result: 4 登录成功 {"));
        JSONObject extension = new JSONObject(login.substring(login.indexOf('{')));
        assertTrue(extension.getString("s_uid").startsWith("guest_"));
        assertFalse(extension.getString("s_token").isEmpty());
        assertFalse(extension.getString("c_uid").isEmpty());
        // 707 is the game id the config parser falls back to when none is set, as
        // configParserGameIdAndName shows.
        assertEquals("707", extension.getString("gameid"));
    }

    @Test
    public void loginErrors() throws Exception {
        // Before init, login reports nothing and never calls the channel's user object.
        platform.login(activity);
        idle();
        assertTrue(events.got.isEmpty());
        assertTrue(logs("_65User").isEmpty());

        initChannel(activity);
        offline(activity);
        platform.login(activity);
        // Offline login is refused at once with code 5, without idle().
        assertEquals(asList("init result: 1", "login result: 5 网络不可用 "), events.got);
    }

    @Test
    public void logoutAndSwitchAccount() throws Exception {
        initChannel(activity);
        platform.logout(activity);
        platform.switchAccount(activity);
        // A switch with account data and one without both come back as logout results with code 8;
        // the non-empty one repeats logout's message, while the empty one gets a different
        // message.
        channel().onSwitchAccount(35, "{\"uid\":\"2\"}");
        channel().onSwitchAccount(35, "");
        assertEquals(asList("init result: 1", "logout result: 8 注销成功", "logout result: 8 注销成功",
                "logout result: 8 切换账号"), events.got);
        platform.login(activity);
        idle();
        // Login still works after logout and switching.
        assertTrue(events.got.get(4).startsWith("login result: 4 "));
    }

    @Test
    public void payHandsTheOrderToTheCoreAndTheChannel() throws Exception {
        initChannel(activity);
        // A stale signature extra put beforehand is expected to be gone, leaving only
        // plat_extension.
        FusionSDK.getInstance().putOrderSignatureExtraParameter("stale", "1");
        // This first form only hands the order to the core; the channel's pay is not called yet.
        platform.pay(activity, payment(600));
        assertEquals(asList("order currency=RMB sign= extra={} signatureExtra={plat_extension=707}"
                + " productId=p1 price=600.0"), logs("FusionCore"));

        // what the core calls once it has the order
        platform.pay(activity, "o1", "", "{\"count\":2,\"ratio\":20,\"coin\":240}", "", "", payment(1200));
        // The JSON extension gives buyNum 2, coinNum 240 and ratio 20, and 12 × 20 = 240; the
        // order id goes into the channel's extension beside the game id.
        assertEquals(asList("pay {appName=Demo, buyNum=2, coinNum=240, extension={\"orderid\":\"o1\",\"gameid\":\"707\"},"
                + " price=12, productName=60钻石, productDesc=null, roleId=r1, roleLevel=12, roleName=null,"
                + " serverId=s1, serverName=null, vip=3, productId=p1, ratio=20, orderID=o1}"), logs("_65Pay"));
        // The pay answer comes back as code 11.
        assertEquals("pay result: 11 unpaid", events.got.get(1));

        platform.pay(activity, "o2", "", "60钻石", "", "", payment(600));
        // A non-JSON extension falls back to one item at ratio 10: 600 gives price 6 and coinNum
        // 60.
        assertTrue(logs("_65Pay").get(1).startsWith("pay {appName=Demo, buyNum=1, coinNum=60, "));
        assertTrue(logs("_65Pay").get(1).contains("ratio=10"));
    }

    @Test
    public void payResultsAndErrors() throws Exception {
        // Before init the pay is refused with code 11 and never reaches _65Pay.
        platform.pay(activity, "o1", "", "{}", "", "", payment(600));
        initChannel(activity);
        offline(activity);
        platform.pay(activity, "o1", "", "{}", "", "", payment(600));
        for (int code : new int[] {10, 11, 33, 99}) {
            // 10 and 11 pass through, 33 becomes 502, and any other code, such as 99, becomes 11.
            channel().onPayResult(code, "c" + code);
        }
        assertEquals(asList("pay result: 11 SDK未初始化！", "init result: 1", "pay result: 11 网络不可用！",
                "pay result: 10 c10", "pay result: 11 c11", "pay result: 502 c33", "pay result: 11 c99"), events.got);
        assertTrue(logs("_65Pay").isEmpty());
    }

    @Test
    public void roleDataOfTypesTwoToFour() throws Exception {
        initChannel(activity);
        // Types 0, 1, 5 and 6 are dropped; the type 4 entry reuses the create time 1002 from type
        // 2 rather than its own 1004.
        for (int type : new int[] {0, 1, 2, 4, 5, 6}) {
            platform.submitExtraData(activity, role(type, 1000 + type));
        }
        platform.submitExtraData(activity, role(3, 2000));
        // Type 3 resets the kept create time to 2000, which the following type 4 entry repeats
        // even though it passes 0.
        platform.submitExtraData(activity, role(4, 0));
        String data = "submitExtraData {roleLevel=null, roleName=null, serverID=9, roleID=null, serverName=null,"
                + " rolePartyName=null, createRoleTime=";
        assertEquals(asList(data + "1002, dataType=2}", data + "1002, dataType=4}", data + "2000, dataType=3}",
                data + "2000, dataType=4}"), logs("_65User"));
    }

    @Test
    public void exitConfirmsOnlyTheChannelsEight() throws Exception {
        initChannel(activity);
        platform.exit(activity);
        channel().onExit(9, "cancelled");
        // The exit call is answered true, while a channel answer of 9 reports false.
        assertEquals(asList("init result: 1", "exit result: true", "exit result: false"), events.got);
    }

    @Test
    public void parameterProviderDefaults() {
        PlatformSDK.ParameterProvider provider = new PlatformSDK.ParameterProvider();
        String[][] values = {{"null", null}, {"empty", ""}, {"upper", "TRUE"}, {"yes", "yes"}, {"n", "12"}};
        for (String[] value : values) {
            ShadowPlatformSDK.setParameter(3, value[0], value[1]);
        }
        // Missing and null values take the default.
        assertTrue(provider.getBoolean(3, "missing", true));
        assertTrue(provider.getBoolean(3, "null", true));
        // An empty value is read as false, not as the default.
        assertFalse(provider.getBoolean(3, "empty", true));
        // Parsing ignores case, and any other word, such as "yes", is false.
        assertTrue(provider.getBoolean(3, "upper", false));
        assertFalse(provider.getBoolean(3, "yes", true));
        assertEquals(5, provider.getInteger(3, "missing", 5));
        assertEquals(12, provider.getInteger(3, "n", 5));
        // A value that isn't a number gives the default.
        assertEquals(5, provider.getInteger(3, "yes", 5));
        assertEquals("d", provider.getString(3, "missing", "d"));
        // Unlike a missing value, an empty string is returned as is.
        assertEquals("", provider.getString(3, "empty", "d"));
    }

    @Test
    public void configParserGameIdAndName() {
        SdkConfig.ConfigParser parser = new SdkConfig.ConfigParser();
        PlatformSDK.ParameterProvider provider = new PlatformSDK.ParameterProvider();
        ShadowPlatformSDK.setParameter(2, "game_name", null);
        Map<String, String> trimmed = new HashMap<>(Collections.singletonMap("GameID", " 808 "));
        // The game id is trimmed; a blank value or a null map falls back to 707.
        assertEquals("808", parser.parse(provider, trimmed).getGameId());
        assertEquals("707", parser.parse(provider, Collections.singletonMap("GameID", "  ")).getGameId());
        assertEquals("707", parser.parse(provider, null).getGameId());
        ShadowPlatformSDK.clearParameters();
        // With no parameters stored, the game name is empty rather than null.
        assertEquals("", parser.parse(provider, null).getGameName());
    }
}
