/*
 * Registers every receiver in a static list of weak references and lets callers visit the live
 * ones, dropping collected entries on the way. Each receiver scans a target object for @Subscriber
 * methods and files one invoker per method under that method's event number. handle then runs
 * every invoker for an event with the event's arguments. The list and the invoker map each have
 * their own lock, and callbacks and invokers run outside those locks on copies.
 */
package com.galsavan.android.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A receiver registers itself, weakly, when it is created, so a receiver that is no longer used
 * is passed over and dropped.
 */
public abstract class BaseReceiver {
    public interface ReceiverCallback<T extends BaseReceiver> {
        void onVisit(T receiver, int event, Object... params);
    }

    /**
     * Guarded by its own monitor; entries whose referent is gone are removed only during visit.
     */
    private static final List<WeakReference<BaseReceiver>> receivers = new ArrayList<>();

    private final Map<Integer, List<Invoker>> invokers = new HashMap<>();
    /**
     * Set once a scan has finished; volatile so that hasScaned on another thread sees it without
     * taking the invoker lock.
     */
    private volatile boolean scaned = false;

    protected BaseReceiver() {
        synchronized (receivers) {
            receivers.add(new WeakReference<>(this));
        }
    }

    /**
     * Visits a copy of the live receivers, so a receiver created during a visit waits for the
     * next event.
     */
    public static void visit(ReceiverCallback<BaseReceiver> callback, int event, Object... params) {
        List<BaseReceiver> live = new ArrayList<>();
        synchronized (receivers) {
            Iterator<WeakReference<BaseReceiver>> iterator = receivers.iterator();
            while (iterator.hasNext()) {
                // A cleared reference means the receiver was collected; removing it here keeps
                // dead entries from piling up.
                BaseReceiver receiver = iterator.next().get();
                if (receiver == null) {
                    iterator.remove();
                } else {
                    live.add(receiver);
                }
            }
        }
        // Callbacks run after the lock is released, so a receiver created by a callback does not
        // touch the list being walked.
        for (BaseReceiver receiver : live) {
            callback.onVisit(receiver, event, params);
        }
    }

    public boolean hasScaned() {
        return scaned;
    }

    /**
     * Keeps an invoker for each method of the target's class and superclasses marked with
     * {@link Subscriber}, under its event.
     */
    public void scanSubscriber(Object target) {
        synchronized (invokers) {
            // Walks up to but not including Object, so subscriber methods declared in superclasses
            // are found too; getDeclaredMethods includes private ones.
            for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
                for (Method method : cls.getDeclaredMethods()) {
                    Subscriber subscriber = method.getAnnotation(Subscriber.class);
                    if (subscriber == null) {
                        continue;
                    }
                    List<Invoker> list = invokers.get(subscriber.value());
                    if (list == null) {
                        list = new ArrayList<>();
                        invokers.put(subscriber.value(), list);
                    }
                    // A second scan of the same target adds another invoker for each method, and
                    // that method then runs twice per event.
                    list.add(new WeakMethodInvoker(target, method));
                }
            }
            scaned = true;
        }
    }

    /**
     * Answers whether any subscriber method was called.
     */
    protected boolean handle(int event, Object... args) {
        List<Invoker> list;
        synchronized (invokers) {
            list = invokers.get(event);
            // The list is copied under the lock and invoked outside it, so a subscriber may
            // trigger a scan without blocking on the map.
            list = list == null ? null : new ArrayList<>(list);
        }
        boolean handled = false;
        if (list != null) {
            for (Invoker invoker : list) {
                // |= keeps going after the first true, so every invoker runs; e.g. results false,
                // true, false give true.
                handled |= invoker.invoke(args);
            }
        }
        return handled;
    }
}
