/*
 * Drives FusionLifecycleDelegate and the app object under Robolectric and reads the outcome from
 * three places: the method names a proxy callback records, the lines logged under tags such as
 * "ActivityTracker", "FusionSDK" and "_65User", and the events the game's receiver collects. JUnit
 * builds a new test instance per test, so each test starts with a fresh delegate, receiver and
 * call list. The channel singleton is reset through TestHost where a test needs it.
 */
package fusiontest;

import static fusiontest.TestHost.activity;
import static fusiontest.TestHost.field;
import static fusiontest.TestHost.idle;
import static fusiontest.TestHost.initChannel;
import static fusiontest.TestHost.logs;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Process;

import com.facebook.soloader.SoLoader;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.delegate.FusionLifecycleDelegate;
import com.galsavan.android.fusion.open.iface.IActivityCallback;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.platform.BridgeApplication;
import com.galsavan.android.fusion.plugin.UserPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The app start, FusionLifecycleDelegate's dispatch and its SDK calls through the plugins. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    private final TestHost.Events events = new TestHost.Events();
    private final FusionLifecycleDelegate delegate = new FusionLifecycleDelegate();
    private final List<String> calls = new ArrayList<>();
    /**
     * equals is answered by identity, so only this very object counts as equal to it; any other
     * call is recorded by name in calls and answered with null.
     */
    private final IActivityCallback callback = (IActivityCallback) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {IActivityCallback.class},
            (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0] : calls.add(method.getName()) ? null : null);
    private Activity activity;

    @Before
    public void setUp() {
        activity = activity();
    }

    private void dispatchAll() {
        delegate.dispatchCreate(activity, null);
        delegate.dispatchStart(activity);
        delegate.dispatchResume(activity);
        delegate.dispatchPause(activity);
        delegate.dispatchStop(activity);
        delegate.dispatchDestroy(activity);
    }

    /**
     * Each expected ActivityTracker line ends with the activity's toString, so "add" becomes "#
     * >>> [F] add " followed by the activity.
     */
    private List<String> tracked(String... events) {
        List<String> lines = new ArrayList<>();
        for (String event : events) {
            lines.add("# >>> [F] " + event + " " + activity);
        }
        return lines;
    }

    private static void sendAppEvents(Application app) {
        app.onCreate();
        app.onConfigurationChanged(new Configuration());
        app.onLowMemory();
        app.onTrimMemory(20);
        app.onTerminate();
    }

    @Test
    public void appStartsAsBridgeApplication() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BridgeApplication);
        assertFalse(logs("MultiDex").isEmpty());
        assertTrue(SoLoader.isInitialized());
        assertEquals("707", FusionSDK.getInstance().getSDKParameter("gameId"));
        assertEquals(null, FusionSDK.getInstance().getSDKParameter("missing"));
        sendAppEvents(app);
        // onAppCreate appears twice because Robolectric created the app once before the test and
        // sendAppEvents calls onCreate again; attachBaseContext only ran at that first start.
        assertEquals(asList("# >>> [F] onAppAttachBaseContext", "# >>> [F] onAppCreate", "# >>> [F] onAppCreate",
                "# >>> [F] onAppConfigurationChanged", "# >>> [F] onLowMemory", "# >>> [F] onTrimMemory: 20",
                "# >>> [F] onTerminate"), logs("FusionSDK"));
    }

    @Test
    public void otherProcessKeepsOnlyTheMemoryEvents() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.processName = app.getPackageName() + ":remote";
        // The current pid now looks like a ":remote" process of the package, and the log is
        // cleared so startup lines don't count; in such a process, create, configuration change
        // and terminate log nothing.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(asList(info));
        ShadowLog.clear();
        sendAppEvents(app);
        assertEquals(asList("# >>> [F] onLowMemory", "# >>> [F] onTrimMemory: 20"), logs("FusionSDK"));
    }

    @Test
    public void initReplaysCreateForLateCallback() {
        // Create happens before any callback exists, so the late callback sees onCreate only
        // through init, and the second init adds no second onCreate, while the tracker logs add
        // and created twice over the create and the two inits.
        delegate.dispatchCreate(activity, null);
        delegate.addCallback(callback);
        delegate.init(activity);
        delegate.init(activity);
        assertEquals(asList("onCreate"), calls);
        assertEquals(tracked("add", "created", "add", "created"), logs("ActivityTracker"));
    }

    @Test
    public void replayOnlyAfterCreateWithoutCallbacks() {
        // The repeated add and the null add leave one callback, which gets onCreate from the
        // dispatch itself; since a callback was there at create, init replays nothing.
        delegate.addCallback(callback);
        delegate.addCallback(callback);
        delegate.addCallback(null);
        delegate.dispatchCreate(activity, null);
        delegate.addCallback(callback);
        delegate.init(activity);
        assertEquals(asList("onCreate"), calls);
    }

    @Test
    public void dispatchReachesTrackerAndCallbacks() {
        delegate.addCallback(callback);
        dispatchAll();
        delegate.dispatchRestart(activity);
        delegate.dispatchBackPressed(activity);
        delegate.dispatchActivityResult(activity, 1, 2, null);
        delegate.dispatchRequestPermissionsResult(activity, 3, new String[0], new int[0]);
        delegate.dispatchNewIntent(activity, new Intent());
        delegate.dispatchConfigurationChanged(activity, new Configuration());
        assertEquals(asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy", "onRestart",
                "onBackPressed", "onActivityResult", "onRequestPermissionsResult", "onNewIntent",
                "onConfigurationChanged"), calls);
        // Every dispatch reaches the callback in call order, but the tracker logs only the six
        // lifecycle steps between "add" and "remove"; restart, back press, results, new intent and
        // configuration change leave no tracker line.
        assertEquals(tracked("add", "created", "started", "resumed", "paused", "stopped", "destroyed", "remove"),
                logs("ActivityTracker"));
    }

    @Test
    public void trackingDisabledStillCallsBack() {
        delegate.setTrackingDisabled(true);
        delegate.addCallback(callback);
        dispatchAll();
        assertTrue(logs("ActivityTracker").isEmpty());
        assertEquals(6, calls.size());
    }

    @Test
    public void sdkCallsGoThroughThePluginsToTheChannel() throws Exception {
        TestHost.startChannel(activity);
        delegate.dispatchCreate(activity, null);
        delegate.init(activity);
        delegate.onUserPluginInit(activity);
        // idle runs what was posted to the main looper, so answers to the steps before it arrive
        // before the next step.
        idle();
        delegate.onUserPluginStart(activity);
        delegate.onUserPluginStop(activity);
        delegate.login(activity);
        idle();
        delegate.onUserPluginLogin(activity);
        idle();
        delegate.logout(activity);
        delegate.switchAccount(activity);
        ExtraParameters role = new ExtraParameters();
        role.setDataType(2);
        delegate.submitExtraData(activity, role);
        delegate.pay(activity, new PaymentParameters());
        delegate.exit(activity);
        delegate.callAny(activity, "any", null);
        assertFalse(delegate.hasAny(activity, "any"));

        assertEquals(asList("# >>> [F] onStart", "# >>> [F] onStop"), logs("FusionPluginUserHelper"));
        assertTrue(logs("PlatformSDK").contains("# >>> [P] PlatformSDK initialize"));
        // The two logins, one from login and one from onUserPluginLogin, each give "login result:
        // 4" with the account text; logout and switchAccount both give code 8 with one fixed
        // message instead of the channel's "logout" text; the first event is not checked.
        assertEquals(6, events.got.size());
        assertTrue(events.got.get(1).startsWith("login result: 4 "));
        assertTrue(events.got.get(2).startsWith("login result: 4 "));
        assertEquals(asList("logout result: 8 注销成功", "logout result: 8 注销成功", "exit result: true"),
                events.got.subList(3, 6));
        // switchAccount also ends in _65User.logout, which is why the channel logs logout twice.
        assertEquals(asList("login", "login", "logout", "logout"), logs("_65User").subList(0, 4));
        assertTrue(logs("_65User").get(4).startsWith("submitExtraData "));
        // FusionCore is the tag ShadowBugly logs native crash handler calls under; exactly one
        // such line is expected.
        assertEquals(1, logs("FusionCore").size());
        assertEquals("exit", logs("_65User").get(5));
    }

    @Test
    public void finishingActivityAndExitWithoutPlugin() throws Exception {
        initChannel(activity);
        delegate.init(activity);
        // getUserPlugin is private and static, so it is invoked by reflection with a null target;
        // the plugin field is put back in finally so the object is left as it was even if exit
        // throws.
        Method getUserPlugin = FusionLifecycleDelegate.class.getDeclaredMethod("getUserPlugin");
        getUserPlugin.setAccessible(true);
        UserPlugin users = (UserPlugin) getUserPlugin.invoke(null);
        Object plugin = field(users, "plugin");
        TestHost.setField(users, "plugin", null);
        try {
            delegate.exit(activity);
        } finally {
            TestHost.setField(users, "plugin", plugin);
        }
        // Once the activity is finishing, login, exit and pay give no event and reach no _65User
        // call; the two events seen come from initChannel and from the exit run without a plugin.
        activity.finish();
        delegate.login(activity);
        delegate.exit(activity);
        delegate.pay(activity, new PaymentParameters());
        idle();
        assertEquals(asList("init result: 1", "exit result: true"), events.got);
        assertTrue(logs("_65User").isEmpty());
    }
}
