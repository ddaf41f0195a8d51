/*
 * A lazily created singleton: add() and remove() maintain the list, onActivityResumed() reorders
 * it, and getTopActivity() reads its last live entry; the other lifecycle callbacks only log. All
 * list access goes through synchronized methods, and drop() prunes cleared references on every
 * pass.
 */
package com.sydevo.android.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the app's activities, weakly, in the order they came to the front. The last one is on
 * top.
 */
public class ActivityTracker {
    private static final String TAG = "ActivityTracker";

    /**
     * The holder class defers creating the instance to the first get(), and class initialization
     * makes that happen once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final ActivityTracker INSTANCE = new ActivityTracker();
    }

    public static ActivityTracker get() {
        return InstanceHolder.INSTANCE;
    }

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityTracker() {}

    /**
     * Drops the activity and every collected entry.
     */
    private void drop(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity tracked = iterator.next().get();
            // With a null argument only cleared entries match, which is how getTopActivity()
            // prunes without removing a live activity.
            if (tracked == null || tracked == activity) {
                iterator.remove();
            }
        }
    }

    public synchronized void add(Activity activity) {
        Log.i(TAG, "# >>> [F] add " + activity);
        // Dropping before appending keeps each activity in the list at most once, so adding it
        // again moves it to the top instead of duplicating it.
        drop(activity);
        activities.add(new WeakReference<>(activity));
    }

    public synchronized void remove(Activity activity) {
        Log.i(TAG, "# >>> [F] remove " + activity);
        drop(activity);
    }

    public synchronized Activity getTopActivity() {
        drop(null);
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "# >>> [F] created " + activity);
    }

    public void onActivityStarted(Activity activity) {
        Log.i(TAG, "# >>> [F] started " + activity);
    }

    /**
     * A resumed activity that is tracked comes to the top.
     */
    public synchronized void onActivityResumed(Activity activity) {
        Log.i(TAG, "# >>> [F] resumed " + activity);
        // An activity never passed to add() is ignored here.
        for (WeakReference<Activity> tracked : activities) {
            if (tracked.get() == activity) {
                drop(activity);
                activities.add(new WeakReference<>(activity));
                // Returning at once matters: drop() and add() have changed the list, and
                // continuing this for-each loop would throw ConcurrentModificationException.
                return;
            }
        }
    }

    public void onActivityPaused(Activity activity) {
        Log.i(TAG, "# >>> [F] paused " + activity);
    }

    public void onActivityStopped(Activity activity) {
        Log.i(TAG, "# >>> [F] stopped " + activity);
    }

    public void onActivityDestroyed(Activity activity) {
        Log.i(TAG, "# >>> [F] destroyed " + activity);
    }
}
