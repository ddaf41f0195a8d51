/*
 * A singleton that becomes the process's default uncaught-exception handler. On a crash it writes
 * a text report to a timestamped file in the dump directory: the cached device and package
 * properties first, then the stack trace of the exception and of each cause. It then notifies an
 * optional listener and passes the exception on to the handler installed before it. init must run
 * first, because it stores the context, directory, listener and previous handler, registers this
 * handler and collects device info. The device info is gathered once and reused for every report.
 */
package com.sydevo.android.bugly;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BuglyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * dump is the path returned by writeDumpFile, and it is null when writing threw.
     */
    public interface OnUncaughtExceptionListener {
        void onUncaughtException(String dump, Throwable ex);
    }

    public static BuglyUncaughtExceptionHandler getInstance() {
        return FusionUncaughtExceptionHandlerHolder.instance;
    }

    private BuglyUncaughtExceptionHandler() {

    }

    private static class FusionUncaughtExceptionHandlerHolder {
        private static final BuglyUncaughtExceptionHandler instance = new BuglyUncaughtExceptionHandler();
    }

    private static final String LOG_TAG = BuglyUncaughtExceptionHandler.class.getSimpleName();
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String dumpDirectory;
    private Context context;
    /**
     * Filled by collectDeviceInfo. Once it holds any entry, later collection calls return
     * immediately.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private OnUncaughtExceptionListener listener;

    /**
     * Produces "crash_<yyyy-MM-dd-HH-mm-ss>_<epoch millis>.txt". The millisecond suffix keeps two
     * crashes in the same second apart. A missing directory is created, and the mkdirs result is
     * ignored.
     */
    private String createDumpFilePath() {
        long timestamp = System.currentTimeMillis();
        String time = dateFormat.format(new Date());
        String path = dumpDirectory + "/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = "crash_"
                + time + "_"
                + timestamp
                + ".txt";
        return path + filename;
    }

    /**
     * Writes one key=value line per map entry, in HashMap order, which has no fixed sequence. Then
     * it prints each throwable in the cause chain in turn, outermost first.
     */
    private String writeDumpFile(Throwable ex, String filename) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("\n");
        }

        StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        Throwable cause = ex;
        do {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        } while (cause != null);

        String result = info.toString();
        printWriter.close();
        sb.append(result);
        try {
            String state = Environment.getExternalStorageState();

            // The file is written only when external storage is mounted. The path is returned
            // whenever no exception occurs, and null only after an exception.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                try (FileOutputStream fos = new FileOutputStream(filename)) {
                    fos.write(sb.toString().getBytes());
                }
            }
            return filename;
        } catch (Exception e) {
            Log.e(LOG_TAG, "an error occured while writing file...", e);
        }
        return null;
    }

    /**
     * Joins with commas inside brackets, so {"a","b"} gives "[a,b]", and a null or empty array
     * gives "[]".
     */
    private String formatArray(String[] array) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                sb.append(i < array.length - 1 ? array[i] + "," : array[i]);
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * 自定义错误处理,收集错误信息并写入文件.
     *
     * @param ex 未捕获的异常
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        // A null throwable writes nothing and reports not handled.
        if (ex == null) {
            return false;
        }

        try {

            String filename = createDumpFilePath();

            Log.i(LOG_TAG, "===============ExceptionHandler================");
            Log.i(LOG_TAG, "Dump path: " + filename);
            String file = writeDumpFile(ex, filename);

            if (listener != null) {
                listener.onUncaughtException(file, ex);
            }

            // Reports handled as long as no exception escaped, even if the listener received a
            // null path.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Records versionName (the string "null" when absent) and versionCode. It then reads each
     * field declared on Build with get(null), which suits its static fields. A field that can't be
     * read, or whose value is null, is logged and skipped, and the loop goes on.
     */
    public void collectDeviceInfo(Context context) {
        if (this.deviceInfo.size() != 0) {
            return;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                this.deviceInfo.put("versionName", versionName);
                this.deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "an error occured when collect package info", e);
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                Object obj = field.get(null);
                String name = field.getName();
                String value = obj instanceof String[] ? formatArray((String[]) obj) : obj.toString();
                this.deviceInfo.put(name, value);
            } catch (Exception e) {
                Log.e(LOG_TAG, "an error occured when collect crash info", e);
            }
        }
    }

    public void init(Context context, String dumpDirectory, OnUncaughtExceptionListener listener) {
        // Keeps the application-wide context, which lives as long as the process-wide handler that
        // holds it.
        this.context = context.getApplicationContext();
        // The previous handler is saved before this one replaces it, so uncaughtException can pass
        // each crash on to it.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.listener = listener;
        this.dumpDirectory = dumpDirectory;
        Thread.setDefaultUncaughtExceptionHandler(this);
        collectDeviceInfo(this.context);
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        // The dump is written first. The previous handler then runs, so the process ends as it
        // would without this handler. Without one the exception is just logged.
        handleException(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, ex);
        } else {
            Log.e(LOG_TAG, "uncaughtException: ", ex);
        }
    }
}
