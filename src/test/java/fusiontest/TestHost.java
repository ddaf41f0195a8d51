/*
 * Shared helpers for building a resumed activity, draining the main looper, reading logged
 * messages by tag and reading and writing private fields by reflection. They also take the channel
 * singleton from its first state through start to a finished init. These channel steps build on
 * each other: initChannel runs startChannel, which runs resetChannel first.
 */
package fusiontest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.galsavan.android.fusion.platform.XuYangSDK;
import com.galsavan.android.universal.connector.ActivityBridgeConnector;
import com.galsavan.android.universal.platform.PlatformSDK;

import example.HostExample;
import nativecore.ShadowPlatformSDK;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/** What the tests share: the host's steps, and what the game and the stand-ins saw. */
final class TestHost {
    /** The game's receiver, keeping each event it gets. */
    static class Events extends HostExample.PrintingReceiver {
        /**
         * A copy-on-write list, so events added from any thread can be read by the test without
         * locking.
         */
        final List<String> got = new CopyOnWriteArrayList<>();

        @Override
        protected void got(String event) {
            got.add(event);
        }
    }

    static void idle() {
        // Runs the main-looper work due within one second of fake time; answers that are posted
        // only arrive once this runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Activity activity() {
        // setup takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the target's own class, so a field declared in a
        // superclass throws NoSuchFieldException; setField below works the same way.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** XuYangSDK is a process-wide singleton: this puts it back to its first state. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void resetChannel() throws Exception {
        XuYangSDK sdk = XuYangSDK.getInstance();
        // The enum type is read from the field itself, and STATE_DEFAULT must be one of its
        // constants or valueOf throws IllegalArgumentException.
        Class state = sdk.getClass().getDeclaredField("state").getType();
        setField(sdk, "state", Enum.valueOf(state, "STATE_DEFAULT"));
        setField(sdk, "config", null);
        for (String flag : new String[] {"listenerReady", "initFinished", "initSuccess"}) {
            ((AtomicBoolean) field(sdk, flag)).set(false);
        }
    }

    /** The host's start: the activity's create reaches the channel, which starts its init. */
    static void startChannel(Activity activity) throws Exception {
        resetChannel();
        ShadowPlatformSDK.setParameter(2, "game_name", "Demo");
        new ActivityBridgeConnector().onPostCreate(activity, null);
    }

    /** Then the platform comes up, and init answers 1. */
    static void initChannel(Activity activity) throws Exception {
        startChannel(activity);
        new PlatformSDK().initialize(activity);
        // Draining the looper lets the init answer of 1 reach the receiver before the test goes
        // on.
        idle();
    }
}
