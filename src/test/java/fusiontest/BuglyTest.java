/*
 * Each test points Bugly at a local MockWebServer and watches its crash dir under the external
 * files dir. An uncaught exception becomes a dump that is uploaded as multipart and then deleted,
 * an oversized dump is deleted unsent, a failing server leaves the dump and logs a back-off, and a
 * missing external dir installs no handler. setUp swaps in a fresh executor and clears the failure
 * count by reflection; tearDown restores the default handler and stops the executor and server.
 */
package fusiontest;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import com.sydevo.android.bugly.Bugly;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

/** Bugly's crash capture and upload, with a crash server on this machine. */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class BuglyTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Saved at construction so that tearDown and the last test can restore the handler that was in
     * place before Bugly's init.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Where the tests expect Bugly to keep dump files; they list and fill it directly.
     */
    private final File crashDir = new File(context.getExternalFilesDir(null), "crash/1");
    private final ScheduledExecutorService uploader = Executors.newSingleThreadScheduledExecutor();

    /** Bugly is a singleton whose uploader stops once the dir is empty: each test gets a new one. */
    @Before
    public void setUp() throws Exception {
        TestHost.setField(Bugly.getInstance(), "executor", uploader);
        ((AtomicLong) TestHost.field(Bugly.getInstance(), "failureCount")).set(0);
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(original);
        uploader.shutdownNow();
        server.shutdown();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 100 ms for up to 150 tries, about 15 seconds, then asserts once more so that
        // a timeout fails the test.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void assertPart(String body, String name, String value) {
        // Matches a multipart part whose header names the field, then any further header lines, a
        // blank line, and exactly the value on its own line; the value goes into the regex
        // unquoted.
        assertTrue(name, Pattern.compile("name=\"" + name + "\"\r\n([^\r\n]+\r\n)*\r\n" + value + "\r\n").matcher(body).find());
    }

    @Test
    public void uncaughtExceptionIsUploadedAndDeleted() throws Exception {
        server.enqueue(new MockResponse());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<Throwable> handedOn = new CopyOnWriteArrayList<>();
        // Records what Bugly passes on, so the test can check that the ArithmeticException reached
        // it.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        Bugly.getInstance().init(context, server.url("/crash").toString());
        Thread crashing = new Thread(Bugly::exceptionJava);
        crashing.start();
        crashing.join();
        assertTrue(handedOn.get(0) instanceof ArithmeticException);

        File[] files = crashDir.listFiles();
        assertEquals(1, files.length);
        // Expects a four-digit group, five dash-led two-digit groups, an underscore and a number
        // before .txt.
        assertTrue(files[0].getName().matches("crash_\\d{4}(-\\d\\d){5}_\\d+\\.txt"));
        String dump = new String(Files.readAllBytes(files[0].toPath()));
        assertTrue(dump.contains("versionCode=1\n"));
        assertTrue(dump.contains("java.lang.ArithmeticException: / by zero"));

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        String body = request.getBody().readUtf8();
        assertEquals("/crash", request.getPath());
        assertPart(body, "versionCode", "1");
        assertPart(body, "versionName", "1.0.0");
        assertPart(body, "packageName", "com.galsavan.android.fusion");
        // The extension field is sent even when empty.
        assertPart(body, "extension", "");
        assertTrue(body.contains("name=\"file\"; filename=\"" + files[0].getName() + "\""));
        assertTrue(body.contains("java.lang.ArithmeticException"));
        // Deletion after a successful upload is asynchronous, hence the polling.
        waitFor(() -> crashDir.list().length == 0);
        Bugly.exceptionNative();
        // Expects two core log lines: the breakpad entry naming the crash dir, then the native
        // exception.
        assertEquals(asList("breakpad " + crashDir, "native exception"), TestHost.logs("FusionCore"));
    }

    @Test
    public void fileOverFiveMegabytesIsDeletedUnsent() throws Exception {
        crashDir.mkdirs();
        try (RandomAccessFile large = new RandomAccessFile(new File(crashDir, "crash_large.txt"), "rw")) {
            // One byte over 5 MiB, 5,242,881 bytes, so just past the limit in the test name.
            large.setLength(5 * 1024 * 1024 + 1);
        }
        Bugly.getInstance().init(context, server.url("/crash").toString());
        waitFor(() -> crashDir.list().length == 0);
        // The file must vanish without any request reaching the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void failingServerBacksOffAndNoExternalDirInstallsNothing() throws Exception {
        crashDir.mkdirs();
        File crash = new File(crashDir, "crash_kept.txt");
        Files.write(crash.toPath(), "trace".getBytes());
        // One queued 500 answer makes the first upload fail.
        server.enqueue(new MockResponse().setResponseCode(500));
        ((AtomicLong) TestHost.field(Bugly.getInstance(), "failureCount")).set(2);
        Bugly.getInstance().init(context, server.url("/crash").toString());
        // With the count preset to 2, one failure should log counter 3 and a 90 s delay.
        waitFor(() -> TestHost.logs("Bugly").contains("# >>> [F] bugly upload failed counter 3, delay 90s"));
        assertTrue(crash.exists());

        // Restored first so that the later assertSame shows init left the default handler alone.
        Thread.setDefaultUncaughtExceptionHandler(original);
        Bugly.getInstance().init(new ContextWrapper(context) {
            @Override
            public File getExternalFilesDir(String type) {
                // A null external files dir leaves Bugly no crash dir, and the test expects init
                // to stop there.
                return null;
            }
        }, server.url("/crash").toString());
        assertSame(original, Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(TestHost.logs("Bugly").contains("# >>> [F] bugly init failed!"));
    }
}
