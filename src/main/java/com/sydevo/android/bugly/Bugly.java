/*
 * Captures crashes and uploads the reports. init reads the app's version and package data, builds
 * a crash directory for this version under the app's external files directory, and points both the
 * Java uncaught-exception handler and the native breakpad handler at it. It then starts an upload
 * loop on one background thread. Each pass posts a single file as a multipart form, deletes it on
 * success, backs off on failure, and shuts the executor down once the directory is empty. The
 * static initializer loads the native library before any native method can run.
 */
package com.sydevo.android.bugly;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.soloader.SoLoader;
import com.galsavan.android.common.annotation.KeepIt;
import com.sydevo.android.utils.PackageManagerUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 崩溃信息捕获和处理。
 */
public class Bugly {

    /**
     * The holder class is initialised on the first call, so the instance is created lazily, and
     * the JVM's class initialisation guarantees only one instance exists.
     */
    @KeepIt
    public static Bugly getInstance() {
        return BuglyHolder.instance;
    }

    @KeepIt
    private Bugly() {

    }

    private static class BuglyHolder {
        private static final Bugly instance = new Bugly();
    }

    private static final String LOG_TAG = Bugly.class.getSimpleName();
    /**
     * These fields are filled by init and read by each upload; extension starts as an empty string
     * so that its form field has a value until setExtension is called.
     */
    private String uploadUrl;
    private String crashDir = null;
    private long versionCode;
    private String versionName;
    private String packageName;
    private String extension = "";

    static {
        // Loading the library in the static block makes the native methods resolvable as soon as
        // the class is initialised.
        SoLoader.loadLibrary("fusion-jni");
    }

    /**
     * With versionCode 42 this gives "<external files dir>/crash/42", so each app version keeps
     * its own reports. It returns null when no external path is available, and init treats that as
     * failure.
     */
    private String getCrashDir(Context context) {
        String externalFilesPath = getExternalFilesPath(context);
        Log.i(LOG_TAG, "# >>> [F] ExternalFilesDir: " + externalFilesPath);
        if (TextUtils.isEmpty(externalFilesPath)) {
            return null;
        }

        String crashDirName = "crash" + File.separator + this.versionCode;
        return new File(externalFilesPath, crashDirName).getAbsolutePath();
    }

    /**
     * Counts consecutive failed uploads. A success resets it to 0, and each failure squares it to
     * set the retry delay.
     */
    private AtomicLong failureCount = new AtomicLong(0);

    /**
     * Handles one file per pass and then reschedules itself. listFiles gives no order, so files[0]
     * is whichever entry the file system lists first.
     */
    private void uploadCrashFiles() {
        File dir = new File(crashDir);
        File[] files = dir.listFiles();
        long delayUpload = 10;
        if (files.length > 0) {
            File crashFile = files[0];
            try {
                // The limit is 5 * 1024 * 1024 = 5,242,880 bytes. A larger file is deleted without
                // uploading, and the next pass runs after 5 s.
                if (crashFile.length() <= 1024 * 1024 * 5) {
                    if (uploadFile(crashFile.getAbsolutePath())) {
                        failureCount.set(0);
                        Log.i(LOG_TAG, "# >>> [F] bugly upload finished, delete " + crashFile.getAbsolutePath());
                        deleteFile(crashFile);
                        Log.i(LOG_TAG, "# >>> [F] bugly upload reset failed counter");
                    }
                } else {
                    Log.i(LOG_TAG, "# >>> [F] bugly upload file too large, ignoring");
                    delayUpload = 5;
                    deleteFile(crashFile);
                }
            } catch (IOException e) {
                // Quadratic backoff: the 1st failure waits 10 s, the 2nd 40 s and the 3rd 90 s.
                // The file is kept so the same one is retried.
                long count = failureCount.addAndGet(1);
                delayUpload = 10 * (count * count);
                e.printStackTrace();
                Log.i(LOG_TAG, "# >>> [F] bugly upload failed counter " + count + ", delay " + delayUpload + "s");
            }
        } else {
            // An empty directory ends the loop. No further pass is scheduled, and the executor
            // accepts no new tasks.
            Log.i(LOG_TAG, "# >>> [F] bugly scheduled shutdown");
            executor.shutdown();
            return;
        }

        // After a successful upload the delay stays at its default of 10 s. An exception other
        // than IOException skips this line, so no further pass is scheduled.
        scheduleUpload(delayUpload);
    }

    /**
     * A single thread means upload passes never overlap, so only one file is in flight at a time.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, LOG_TAG);
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    });

    /**
     * A delay of zero or less runs the pass at once, otherwise after that many seconds. The catch
     * prints any unchecked exception, which would otherwise stay hidden inside the task's Future.
     */
    private void scheduleUpload(long delaySeconds) {
        if (delaySeconds <= 0) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        uploadCrashFiles();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            executor.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    uploadCrashFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delaySeconds, TimeUnit.SECONDS);}

    }

    /**
     * Returns false and logs a warning when the file can't be removed. Exceptions such as a
     * SecurityException are caught and also give false.
     */
    private static boolean deleteFile(File file) {
        try {
            boolean ret = file.delete();
            if (!ret) {
                Log.w(LOG_TAG, "# >>> [F] Unable to delete " + file.getAbsolutePath());
            }

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a new client for each call, with 45 s connect, 45 s read and 90 s write timeouts. It
     * sends the version, package and extension fields plus the file under the part name "file". A
     * non-2xx reply throws IOException, so callers see failure only as an exception, which feeds
     * the backoff.
     */
    private boolean uploadFile(String file) throws IOException {
        Log.i(LOG_TAG, "# >>> [F] bugly upload file " + file);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(45, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .writeTimeout(90, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        String filename = new File(file).getName();
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("versionCode", "" + versionCode)
                .addFormDataPart("versionName", versionName)
                .addFormDataPart("packageName", packageName)
                .addFormDataPart("extension", extension)
                .addFormDataPart("file", filename,
                        RequestBody.create(MediaType.parse("multipart/form-data"), new File(file)))
                .build();

        Request request = new Request.Builder()
                .url(uploadUrl)
                .post(requestBody)
                .build();

        // Synchronous call; it blocks the upload thread until the server replies or a timeout
        // fires.
        Response response = client.newCall(request).execute();
        // The success flag is read before the response is closed; closing releases the connection.
        boolean ret = response.isSuccessful();
        try {
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!ret) {
            throw new IOException("Unexpected code " + response);
        }
        return true;
    }

    /**
     * Returns "" for a null context, an unavailable external files directory or any exception, and
     * getCrashDir treats "" as no directory.
     */
    private String getExternalFilesPath(Context context) {
        try {
            if (context == null) {
                Log.e(LOG_TAG, "# >>> [F] context is null");
                return "";
            }
            File dir = context.getExternalFilesDir(null);
            if (dir != null) {
                return dir.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns true if the path already exists, otherwise whatever mkdirs reports.
     */
    private boolean ensureDirectory(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                return true;
            }

            return file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 初始化Fusion捕获异常模块。
     *
     * @param context   程序上下文。
     * @param uploadUrl 崩溃信息上传的URL地址。
     */
    @KeepIt
    public void init(Context context, String uploadUrl) {
        Log.i(LOG_TAG, "# >>> [F] bugly init");
        // Order matters: the version fields must be set before getCrashDir, which uses versionCode
        // in the path. If the directory can't be created, init returns before any handler is
        // installed or upload scheduled.
        this.uploadUrl = uploadUrl;

        versionCode = PackageManagerUtil.getVersionCode(context);
        versionName = PackageManagerUtil.getVersionName(context);
        packageName = PackageManagerUtil.getPackageName(context);

        crashDir = getCrashDir(context);
        Log.i(LOG_TAG, "# >>> [F] crash path: " + crashDir);

        if (TextUtils.isEmpty(crashDir) || !ensureDirectory(crashDir)) {
            Log.w(LOG_TAG, "# >>> [F] bugly init failed!");

            return;
        }

        // No listener is passed, so Java crashes only produce the dump file.
        BuglyUncaughtExceptionHandler.getInstance().init(context, crashDir, null);

        // The native handler writes its dumps into the same directory, so the upload loop sends
        // both kinds of report.
        nativeInitBreakpad(crashDir);

        // The first upload pass runs 5 s after init.
        scheduleUpload(5);

        Log.i(LOG_TAG, "# >>> [F] bugly active");
    }

    private static native void nativeInitBreakpad(String path);

    /**
     * The value is read at each upload, so a change applies to every upload that follows.
     */
    @KeepIt
    public void setExtension(String extension) {
        this.extension = extension;
    }

    private static native void nativeException();

    public static void exceptionNative() {
        nativeException();
    }

    /**
     * Dividing by zero throws ArithmeticException on the calling thread; if nothing catches it,
     * the installed uncaught-exception handler writes a dump.
     */
    public static void exceptionJava() {
        int zero = 0;
        System.out.println(1 / zero);
    }
}
