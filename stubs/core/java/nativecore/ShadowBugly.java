// Stand-in for the native core (libfusion-jni, a host that is not rebuilt here): a Robolectric
// shadow that logs, under the tag "FusionCore", Bugly's calls to the native crash handler.
package nativecore;

import android.util.Log;

import com.sydevo.android.bugly.Bugly;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Bugly.class)
public class ShadowBugly {
    @Implementation
    protected static void nativeInitBreakpad(String path) {
        Log.i("FusionCore", "breakpad " + path);
    }

    @Implementation
    protected static void nativeException() {
        Log.i("FusionCore", "native exception");
    }
}
