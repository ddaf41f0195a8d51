/*
 * Checks that results reported through FusionSDK or published on EventPublisher reach a game
 * receiver in order. It also checks how a FusionEventReceiver's handle matches an event number and
 * argument types against @Subscriber methods: static ones on the receiver, and instance ones on an
 * object scanned in and held only weakly.
 */
package fusiontest;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galsavan.android.event.EventPublisher;
import com.galsavan.android.event.Subscriber;
import com.galsavan.android.fusion.FusionEventReceiver;
import com.galsavan.android.fusion.FusionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** EventPublisher delivers to the FusionEventReceiver subscribers. */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    /**
     * Only onStatic adds to this list and nothing clears it, so the last check counts every value
     * that got through.
     */
    static final List<String> staticGot = new ArrayList<>();

    static class Probe extends FusionEventReceiver {
        @Subscriber(77)
        static void onStatic(String value) {
            staticGot.add(value);
        }

        boolean deliver(int event, Object... args) {
            return handle(event, args);
        }
    }

    public static class Target {
        @Subscriber(78)
        void on() {
        }
    }

    @Test
    public void receiverGetsThePublishedEvent() {
        TestHost.Events events = new TestHost.Events();
        FusionSDK.getInstance().onPayResult(10, "paid");
        EventPublisher.instance().publish(FusionSDK.EVENT_LOGOUT_RESULT, 8, "bye");
        assertEquals(asList("pay result: 10 paid", "logout result: 8 bye"), events.got);
    }

    @Test
    public void handleRules() throws Exception {
        Probe probe = new Probe();
        EventPublisher.instance().publish(77, "a");
        assertEquals(asList("a"), staticGot);
        assertTrue(probe.hasScaned());
        assertTrue(probe.deliver(77, "b"));
        // An Integer does not fit onStatic's String parameter, so handle reports false and nothing
        // is added.
        assertFalse(probe.deliver(77, 5));
        assertFalse(probe.deliver(79, "c"));

        Target target = new Target();
        probe.scanSubscriber(target);
        assertTrue(probe.deliver(78));
        WeakReference<Target> gone = new WeakReference<>(target);
        target = null;
        // The loop can only end once target is collected, so it also proves the probe keeps no
        // strong reference to it; afterwards event 78 finds no subscriber.
        while (gone.get() != null) {
            System.gc();
            Thread.sleep(10);
        }
        assertFalse(probe.deliver(78));
        assertEquals(asList("a", "b"), staticGot);
    }
}
