// Stand-in for the native core (libfusion-jni, a host that is not rebuilt here): a Robolectric
// shadow that serves PlatformSDK's host parameter lookups from a table that the host fills.
package nativecore;

import com.galsavan.android.universal.platform.PlatformSDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Implements(PlatformSDK.class)
public class ShadowPlatformSDK {
    private static final Map<String, String> parameters = Collections.synchronizedMap(new HashMap<>());

    public static void setParameter(int key, String name, String value) {
        parameters.put(key + ":" + name, value);
    }

    public static void clearParameters() {
        parameters.clear();
    }

    @Implementation
    protected static boolean containsParameter(int key, String name) {
        return parameters.containsKey(key + ":" + name);
    }

    @Implementation
    protected static String getParameter(int key, String name) {
        return parameters.get(key + ":" + name);
    }
}
