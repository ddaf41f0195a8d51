/*
 * Checks LazyDevice, a singleton cache that the tests read and write through put() and get().
 * initialize() fills it and starts the channel lookup, encrypted fields are compared after
 * decrypt(), and an empty cached IMEI or IMSI is looked up again on the next read. Robolectric
 * shadows supply the telephony, connectivity and secure-settings values.
 */
package fusiontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.galsavan.android.event.Subscriber;
import com.galsavan.android.fusion.FusionEventReceiver;
import com.galsavan.android.fusion.core.config.CipherConfig;
import com.galsavan.android.utils.ADHelper;
import com.galsavan.android.utils.LazyDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.ref.Reference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** LazyDevice's cache, as the native core fills and reads it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private final LazyDevice device = LazyDevice.getInstance();
    private final Activity activity = TestHost.activity();

    /**
     * Reverses the cache's encryption: Base64 decoding without line wraps, then DES in CBC mode
     * with PKCS5 padding, key and IV from CipherConfig, so tests compare plain values.
     */
    private static String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(
                new DESKeySpec(CipherConfig.DES_KEY.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(CipherConfig.DES_IV.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    @Test
    public void initializeFillsTheCacheAndLoadsTheChannel() throws Exception {
        // Written to the files dir, where ADHelper.getChannelIdFormFile reads it; the trailing
        // newline is trimmed away.
        Files.write(new File(activity.getFilesDir(), ADHelper.CHANNEL_FILE).toPath(), "1234\n".getBytes());
        CountDownLatch channelReady = new CountDownLatch(1);
        FusionEventReceiver receiver = new FusionEventReceiver() {
            @Subscriber(65281)
            void onChannel(String unused) {
                // Counts the latch down when the subscribed event arrives; the test waits on it
                // instead of reading the channel id at once.
                channelReady.countDown();
            }
        };
        device.initialize(activity);
        String installationId = device.getInstallationId();
        assertNotNull(device.getDeviceUUID());
        assertEquals(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID),
                device.getAndroidId());
        // The model is cached encrypted, unlike the Android id above.
        assertEquals(Build.MODEL, decrypt(device.getDeviceModel()));
        assertEquals(35, device.getAndroidSDKVersion());
        assertEquals(Build.VERSION.RELEASE, device.getAndroidOSVersion());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, device.getWidthPixels());
        assertTrue(device.getHeightPixels() > 0);
        assertEquals(activity.getResources().getDisplayMetrics().density, device.getDensity(), 0.001f);

        // Waits up to five seconds for that event before reading the channel ids.
        assertTrue(channelReady.await(5, TimeUnit.SECONDS));
        assertEquals("1234", device.getADPackageId());
        // The files-dir value comes back as the package id, and the file id falls back to "0".
        assertEquals("0", device.getADFileId());
        device.initialize(activity);
        // A second initialize() keeps the installation id.
        assertEquals(installationId, device.getInstallationId());
        // Keeps the receiver reachable until here so it cannot be collected while the test waits.
        Reference.reachabilityFence(receiver);
    }

    @Test
    public void networkTypes() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        int[][] cases = {{ConnectivityManager.TYPE_WIFI, 0}, {ConnectivityManager.TYPE_MOBILE, 13},
                {ConnectivityManager.TYPE_ETHERNET, 0}};
        // Wi-Fi gives "1-WIFI"; mobile gives "0-", its subtype 13 and null; any other type, or no
        // network at all, gives "0-UNKNOWN".
        String[] expected = {"1-WIFI", "0-13-null", "0-UNKNOWN"};
        for (int i = 0; i < cases.length; i++) {
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    cases[i][0], cases[i][1], true, NetworkInfo.State.CONNECTED));
            assertEquals(expected[i], device.getNetworkType(activity));
        }
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("0-UNKNOWN", device.getNetworkType(activity));
    }

    @Test
    public void imeiAndImsiRefill() throws Exception {
        // Empty cached values make the next getter look the id up again.
        device.put(LazyDevice.IMEI, "");
        device.put(LazyDevice.IMSI, "");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // without the phone-state permission the lookup throws, and the Android ID stands in
        assertEquals("a1b2c3", decrypt(device.getIMEI(activity)));

        device.put(LazyDevice.IMEI, "");
        // Granting the permission lets the telephony lookup succeed, so the shadow's device id is
        // used.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
        String imei = device.getIMEI(activity);
        assertEquals("356938035643809", decrypt(imei));
        // The encrypted IMEI is stored under the IMEI key and returned again on the next call.
        assertEquals(imei, device.get(LazyDevice.IMEI));
        assertEquals(imei, device.getIMEI(activity));
        shadowOf(telephony).setSubscriberId(null);
        // A null subscriber id yields "", which the next call retries, picking up the value set
        // below.
        assertEquals("", device.getIMSI(activity));
        shadowOf(telephony).setSubscriberId("460001234567890");
        String imsi = device.getIMSI(activity);
        assertEquals("460001234567890", decrypt(imsi));
        assertEquals(imsi, device.getIMSI(activity));
    }

    @Test
    public void emptyChannelIdsAndDisplayRefresh() {
        device.put(LazyDevice.CHANNEL_FILE_ID, "");
        device.put(LazyDevice.CHANNEL_PACKAGE_ID, null);
        // Empty and null channel ids both read as "0".
        assertEquals("0", device.getADFileId());
        assertEquals("0", device.getADPackageId());

        device.put(LazyDevice.WIDTH_PIXELS, "1");
        device.put(LazyDevice.DENSITY, "9.5");
        device.updateDisplayMetrics(activity);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, device.getWidthPixels());
        // updateDisplayMetrics rewrites the width from the resources but leaves the cached density
        // of 9.5 alone.
        assertEquals(9.5f, device.getDensity(), 0.001f);
    }
}
