/*
 * Decides, for each application event, whether the current process is other than the main one. It
 * finds this process's pid in the running-process list and compares that process's name with the
 * package name. A single shared instance answers every handle* call the same way in a given
 * process, since each one just repeats that check. The application, configuration and base
 * arguments serve only as a context.
 */
package com.galsavan.android.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;
import android.util.Log;

import java.util.List;

/**
 * Takes over the application's events in every process but the app's main one, so the fusion
 * layer starts only there. Each handle* call answers true when it took the event over.
 */
public class ApplicationInterceptor {
    private static final String TAG = "ApplicationInterceptor";

    private static class InstanceHolder {
        private static final ApplicationInterceptor INSTANCE = new ApplicationInterceptor();
    }

    public static ApplicationInterceptor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ApplicationInterceptor() {}

    /**
     * The main process is named after the package. A process that can't be found is taken as the
     * main one.
     */
    private boolean isOtherProcess(Context context) {
        // A missing service or process list counts as the main process, so interception happens
        // only when this process is positively found under another name.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == Process.myPid()) {
                // E.g. in package com.example.app a process named com.example.app:remote is
                // intercepted, while one named com.example.app is not.
                boolean other = !context.getPackageName().equals(info.processName);
                Log.i(TAG, "# >>> [F] process: " + info.processName + ", intercepted: " + other);
                return other;
            }
        }
        return false;
    }

    public boolean handleAttachBaseContext(Application application, Context base) {
        // Uses the base context because the application's own context is not attached yet while
        // attachBaseContext runs.
        return isOtherProcess(base);
    }

    public boolean handleOnConfigurationChanged(Application application, Configuration newConfig) {
        return isOtherProcess(application);
    }

    public boolean handleOnCreate(Application application) {
        return isOtherProcess(application);
    }

    public boolean handleOnTerminate(Application application) {
        return isOtherProcess(application);
    }
}
