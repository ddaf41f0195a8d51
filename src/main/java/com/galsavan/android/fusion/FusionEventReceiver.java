/*
 * BaseReceiver subclass whose handle override just defers to the base behaviour.
 */
package com.galsavan.android.fusion;

import com.galsavan.android.event.BaseReceiver;

public class FusionEventReceiver extends BaseReceiver {
    @Override
    protected boolean handle(int event, Object... args) {
        return super.handle(event, args);
    }
}
