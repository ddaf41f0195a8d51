/*
 * Offers a no-argument constructor and a callback taking a minidump path and success flag; the
 * callback body is empty.
 */
package com.sydevo.android.bugly;

import com.galsavan.android.common.annotation.KeepIt;

public class BuglyMinidumpCallback {
    public static final String LOG_TAG = BuglyMinidumpCallback.class.getSimpleName();

    @KeepIt
    public BuglyMinidumpCallback() {
    }

    @KeepIt
    public void onMinidumpCallback(String pathname, boolean succeeded) {

    }
}
