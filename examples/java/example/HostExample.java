/*
 * Runs the host side under Robolectric. It seeds two platform parameters into the native-core
 * shadow and keeps a printing receiver alive. It then builds a plain activity and drives the
 * lifecycle delegate and bridge connector through create, init and login. Between steps it
 * advances the main looper so that work posted there runs before the next call. Whatever the
 * receiver's subscriber methods get is printed to standard out.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galsavan.android.event.Subscriber;
import com.galsavan.android.fusion.FusionEventReceiver;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.delegate.FusionLifecycleDelegate;
import com.galsavan.android.fusion.open.response.InitResponse;
import com.galsavan.android.universal.connector.ActivityBridgeConnector;

import nativecore.ShadowPlatformSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.Reference;
import java.time.Duration;

/**
 * Does the host's part: the app starts as BridgeApplication from the manifest, then this plays
 * the game activity and the native core. Run: mvn -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /** The game's receiver: prints each event that it gets. */
    public static class PrintingReceiver extends FusionEventReceiver {
        /**
         * Every subscriber method ends here, so a subclass can override just this one method to
         * collect events instead of printing them.
         */
        protected void got(String event) {
            System.out.println(event);
        }

        @Subscriber(FusionSDK.EVENT_INIT_RESULT)
        void onInit(int code, InitResponse response) {
            got("init result: " + code);
        }

        @Subscriber(FusionSDK.EVENT_LOGIN_RESULT)
        void onLogin(int code, String message, String extension) {
            got("login result: " + code + " " + message + " " + extension);
        }

        @Subscriber(FusionSDK.EVENT_LOGOUT_RESULT)
        void onLogout(int code, String message) {
            got("logout result: " + code + " " + message);
        }

        @Subscriber(FusionSDK.EVENT_PAY_RESULT)
        void onPay(int code, String message) {
            got("pay result: " + code + " " + message);
        }

        @Subscriber(FusionSDK.EVENT_EXIT_RESULT)
        void onExit(boolean confirmed) {
            got("exit result: " + confirmed);
        }
    }

    /**
     * Runs the main looper's queued tasks and those due within the next second of its clock, so
     * delayed posts get their turn before the test moves on.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void run() {
        // Both parameters go under key 2 before any delegate call, so they are present from the
        // first step on.
        ShadowPlatformSDK.setParameter(2, "orientation", "Portrait");
        ShadowPlatformSDK.setParameter(2, "game_name", "Demo Game");
        PrintingReceiver receiver = new PrintingReceiver();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FusionLifecycleDelegate delegate = new FusionLifecycleDelegate();
        ActivityBridgeConnector connector = new ActivityBridgeConnector();
        // The create events go out first; the idle after them lets what they posted run before
        // init starts.
        delegate.dispatchCreate(activity, null);
        connector.onPostCreate(activity, null);
        idle();
        delegate.init(activity);
        delegate.onUserPluginInit(activity);
        idle();
        delegate.login(activity);
        idle();
        // Keeps the receiver reachable up to this point, since nothing else in the test refers to
        // it after it is built.
        Reference.reachabilityFence(receiver);
    }
}
